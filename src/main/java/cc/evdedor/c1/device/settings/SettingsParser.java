package cc.evdedor.c1.device.settings;

/**
 * Finds a setting or sub-setting by name; null when there is none (or nothing to look in).
 */
public class SettingsParser {

    public static SettingsResponse.Setting getSettingByName(SettingsResponse settings, String name) {
        if (settings == null || settings.settings == null) return null;
        for (SettingsResponse.Setting setting : settings.settings) {
            if (name.equals(setting.name)) return setting;
        }
        return null;
    }

    public static SettingsResponse.SubSetting getSubSettingByName(SettingsResponse.Setting setting, String name) {
        if (setting == null || setting.sub_settings == null) return null;
        for (SettingsResponse.SubSetting subSetting : setting.sub_settings) {
            if (name.equals(subSetting.name)) return subSetting;
        }
        return null;
    }
}
