/*
 * Names device settings and sub-settings and offers a static lookup for each, all delegating to
 * getSettingByName and getSubSettingByName from SettingsParser. Top-level settings are found by
 * name in a SettingsResponse. Sub-settings are found by first finding their parent setting, so
 * brightness is read under auto_brightness, and time_lapse and record_duration under park_monitor.
 * What a lookup returns when a name is absent is decided by SettingsParser.
 */
package cc.evdedor.c1.device.settings;

public class DeviceSettingsParser extends SettingsParser {
    /**
     * Top-level setting names as matched in a SettingsResponse.
     */
    public static final String name_speaker_volume = "speaker_volume";
    public static final String name_operation_sound = "operation_sound";
    public static final String name_startup_sound = "startup_sound";
    public static final String name_record_voice = "record_voice";
    public static final String name_auto_brightness = "auto_brightness";
    public static final String name_screen_mode = "screen_mode";
    public static final String name_voice_control = "voice_control";
    public static final String name_resolution = "resolution";
    public static final String name_watermark = "watermark";
    public static final String name_park_monitor = "park_monitor";

    /**
     * Sub-setting names, matched inside a parent setting rather than at the top level.
     */
    public static final String sub_name_end_time = "end_time";
    public static final String sub_name_start_time = "start_time";
    public static final String sub_name_time_lapse = "time_lapse";
    public static final String sub_name_record_duration = "record_duration";

    public static final String sub_name_brightness = "brightness";

    /**
     * Two-step lookup: the named setting is found first, then its sub-setting. For example,
     * (settings, name_park_monitor, sub_name_start_time) reads start_time under park_monitor.
     */
    public static SettingsResponse.SubSetting getSubSettingByName(SettingsResponse settings,
                                                                  String settingName, String subSettingName) {
        SettingsResponse.Setting setting = getSettingByName(settings, settingName);
        // Calls the overload that takes a Setting, which comes from SettingsParser since this
        // class declares none.
        return getSubSettingByName(setting, subSettingName);
    }

    /**
     * 编码分辨率
     */
    public static SettingsResponse.Setting getResolutionSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_resolution);
    }

    /**
     * 水印
     */
    public static SettingsResponse.Setting getWatermarkSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_watermark);
    }

    /**
     * 语音控制开关
     */
    public static SettingsResponse.Setting getVoiceControl(SettingsResponse settings) {
        return getSettingByName(settings, name_voice_control);
    }

    /**
     * 扬声器音量
     */
    public static SettingsResponse.Setting getSpeakerVolumeSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_speaker_volume);
    }

    /**
     * 操作提示音
     */
    public static SettingsResponse.Setting getOperationSoundSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_operation_sound);
    }

    /**
     * 是否开机启动记录仪语音
     */
    public static SettingsResponse.Setting getStartupSoundSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_startup_sound);
    }

    /**
     * 自动亮度
     */
    public static SettingsResponse.Setting getAutoBrightnessSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_auto_brightness);
    }

    /**
     * 屏幕亮度
     */
    public static SettingsResponse.SubSetting getBrightnessSubSetting(SettingsResponse settings) {
        // Brightness has no top-level entry here; it is reached through the auto_brightness
        // setting.
        return getSubSettingByName(getAutoBrightnessSetting(settings), sub_name_brightness);
    }

    /**
     * 设置停车监控的setting
     */
    public static SettingsResponse.Setting getParkMonitorSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_park_monitor);
    }

    /**
     * 延时摄影
     */
    public static SettingsResponse.SubSetting getTimeLapseSubSetting(SettingsResponse settings) {
        // Time lapse lives under park_monitor, so it is looked up through getParkMonitorSetting.
        return getSubSettingByName(getParkMonitorSetting(settings), sub_name_time_lapse);
    }

    /**
     * 停车录像时长
     */
    public static SettingsResponse.SubSetting getRecordDurationSubSetting(SettingsResponse settings) {
        // Also nested under park_monitor.
        return getSubSettingByName(getParkMonitorSetting(settings), sub_name_record_duration);
    }

    /**
     * 录音设置
     */
    public static SettingsResponse.Setting getRecordVoiceSetting(SettingsResponse settings) {
        return getSettingByName(settings, name_record_voice);
    }
}
