/*
 * Groups constants for ADAS settings: check types, sensitivity levels 0 to 4 and car sizes.
 */
package cc.evdedor.c2.business.adas

class AdasSettingConstant {
    enum class SensitivityType(val value: String) {
        /**
         * 所有规库都一样和敏感度也一样
         */
        ALL("ALL"),

        /**
         * 单独设置
         */
        FCW("FCW"),
        SAG("SAG"),
        LDW("LDW"),
        ECW("ECW"),
        HMW("HMW")
    }

    enum class SensitivityLevel(val value: Int) {
        CLOSE(0), LOW(1), MEDIUM(2), HIGH(3), SUPER_HIGH(4);
    }

    enum class CarType(val value: String) {
        /**
         * AdasConverter compares AdasBean.carSize against these strings to pick a 1.8 m or 1.85 m
         * width.
         */
        SMALL("Small"), LARGE("Large");
    }
}
