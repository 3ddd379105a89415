package cc.evdedor.c2.business.adas

/**
 * The ADAS licence serial of the connected C2 camera, which its ADAS configuration carries.
 */
class SnManager private constructor() {
    var licenseSn: String = ""

    companion object {
        private val instance = SnManager()

        @JvmStatic
        fun get() = instance
    }
}
