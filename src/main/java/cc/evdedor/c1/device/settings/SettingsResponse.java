package cc.evdedor.c1.device.settings;

import java.util.List;

/**
 * A camera's settings: each has a name, its current value and the values it takes; some have
 * sub-settings of the same form.
 */
public class SettingsResponse {
    public List<Setting> settings;

    public static class Option {
        public String name;
        public int value;
    }

    public static class SubSetting {
        public String name;
        public int cur_val;
        public List<Option> options;
    }

    public static class Setting {
        public String name;
        public int cur_val;
        public List<Option> options;
        public List<SubSetting> sub_settings;
    }
}
