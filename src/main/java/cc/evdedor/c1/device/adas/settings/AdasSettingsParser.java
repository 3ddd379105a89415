/*
 * Finds the ringtone sub-setting of each ADAS alert in a settings response. The private helper
 * first finds the alert's setting by name and then, inside it, the sub-setting named "ringtone",
 * using SettingsParser's lookups. AdasSettingsViewModel writes with these same name constants, so
 * reads and writes address the same entries.
 */
package cc.evdedor.c1.device.adas.settings;

import cc.evdedor.c1.device.settings.SettingsParser;
import cc.evdedor.c1.device.settings.SettingsResponse;

/**
 * The ADAS alerts' settings by name, and their ringtone sub-settings.
 */
public class AdasSettingsParser extends SettingsParser {
    /**
     * Each name must match the setting name in the response exactly, or both the lookup and the
     * write miss it.
     */
    public static final String name_ecw = "ecw";
    public static final String name_fcw = "fcw";
    public static final String name_haw_hcw_hdw = "haw_hcw_hdw";
    public static final String name_ldw = "ldw";
    public static final String name_pcw = "pcw";
    public static final String name_sag = "sag";
    public static final String name_ufcw = "ufcw";
    public static final String sub_name_ringtone = "ringtone";

    private static SettingsResponse.SubSetting ringtone(SettingsResponse settings, String name) {
        // Two-step lookup; e.g. for name_fcw it yields the "ringtone" sub-setting of the "fcw"
        // setting.
        return getSubSettingByName(getSettingByName(settings, name), sub_name_ringtone);
    }

    public static SettingsResponse.SubSetting getEcwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_ecw);
    }

    public static SettingsResponse.SubSetting getFcwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_fcw);
    }

    public static SettingsResponse.SubSetting getHawHcwHdwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_haw_hcw_hdw);
    }

    public static SettingsResponse.SubSetting getLdwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_ldw);
    }

    public static SettingsResponse.SubSetting getPcwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_pcw);
    }

    public static SettingsResponse.SubSetting getSagRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_sag);
    }

    public static SettingsResponse.SubSetting getUfcwRingtoneSubSetting(SettingsResponse settings) {
        return ringtone(settings, name_ufcw);
    }
}
