package cc.evdedor.c2

import cc.evdedor.c1.ui.BaseActivity

/**
 * Base of the C2 camera's screens.
 */
open class C2BaseActivity : BaseActivity()
