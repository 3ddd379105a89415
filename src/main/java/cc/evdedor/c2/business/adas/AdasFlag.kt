/*
 * Holds one ADAS configuration under the key names of the device's config text, defaulting to
 * every check enabled at level 4 with the device centred on a 1.8 m car. Its toString writes the
 * "--key=value" lines that AdasConverter parses and encodes.
 */
package cc.evdedor.c2.business.adas

data class AdasFlag(
    var enable_vehicle: Boolean = true,
    // 默认车宽度应该归一化为1.8m小型车
    var vehicle_width: String = "1.8",

    var enable_ufcw: Boolean = true,
    var ufcw_level: Int = 4,

    // 设备距离车辆左侧距离
    var left_vehicle_edge_dist: String = "0.900",

    // 设备距离车辆右侧距离
    var right_vehicle_edge_dist: String = "0.900",

    var enable_sag: Boolean = true,
    var sag_level: Int = 4,

    // 危险车距报警
    var enable_hmw: Boolean = true,
    var hmw_level: Int = 4,

    // FCW前向碰撞预警
    var enable_fcw: Boolean = true,
    var fcw_level: Int = 4,

    // 序列号 16位字符串
    var license_sn: String = "unknown",
) {
    /**
     * Compares the four per-check flags and levels but not enable_vehicle; AdasConverter reports
     * "same" only when all four match.
     */
    fun isSame(): Boolean {
        val enableSame = enable_ufcw == enable_sag && enable_sag == enable_hmw && enable_hmw == enable_fcw
        val levelSame =
            (ufcw_level == sag_level) && (sag_level == hmw_level) && (hmw_level == fcw_level)
        return enableSame && levelSame
    }

    /**
     * Thirteen lines joined by "\n" with no trailing newline; because this replaces the data class
     * default, logging an AdasFlag also prints this form.
     */
    override fun toString(): String {
        return "--enable_vehicle=$enable_vehicle\n" +
                "--vehicle_width=$vehicle_width\n" +
                "--enable_ufcw=$enable_ufcw\n" +
                "--ufcw_level=$ufcw_level\n" +
                "--left_vehicle_edge_dist=$left_vehicle_edge_dist\n" +
                "--right_vehicle_edge_dist=$right_vehicle_edge_dist\n" +
                "--enable_sag=$enable_sag\n" +
                "--sag_level=$sag_level\n" +
                "--enable_hmw=$enable_hmw\n" +
                "--hmw_level=$hmw_level\n" +
                "--enable_fcw=$enable_fcw\n" +
                "--fcw_level=$fcw_level\n" +
                "--license_sn=$license_sn"
    }
}
