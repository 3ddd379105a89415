package cc.evdedor.c2

/**
 * Whether a C2 view model is waiting for the camera.
 */
enum class LoadStatus {
    Loading, Unloading
}
