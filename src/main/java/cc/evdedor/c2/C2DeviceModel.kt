package cc.evdedor.c2

/**
 * The C2 camera's models, by the name the cloud gives them.
 */
enum class C2DeviceModel(val value: String) {
    C2L("C2L"), C2L_FRONT("C2L-F");

    companion object {
        @JvmStatic
        fun of(value: String?) = values().firstOrNull { it.value.equals(value, true) }

        fun isNoRear(model: C2DeviceModel) = model == C2L_FRONT
    }
}
