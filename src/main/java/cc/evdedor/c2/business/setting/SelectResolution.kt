package cc.evdedor.c2.business.setting

/**
 * The C2 camera's recording resolutions, by the value of its Camera.Menu.VideoRes.
 */
enum class SelectResolution(val value: String) {
    RES_2160P("2160P30"), RES_1944P("1944P30"), RES_1600P("1600P30"), RES_1440P("1440P30"), RES_1080P("1080P30")
}
