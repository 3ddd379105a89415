/*
 * Calls a settings screen answers: three setting prompts, and the camera's settings as key-value
 * pairs.
 */
package cc.evdedor.c2.business.setting

import cc.evdedor.c2.BaseView

/**
 * The C2 settings screen.
 */
interface SettingView : BaseView {
    fun showVideoResSetting()

    fun showFactoryReset()

    fun showFormatSdcard()

    fun showSettings(map: Map<String, String>)
}
