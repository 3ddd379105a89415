/*
 * Holds an image size and the pixel values cu, cv, fu and fv, and can rescale all of them in
 * place.
 */
package cc.evdedor.c1.device.calibration

import kotlin.math.roundToInt

data class CameraOpticalParameters (var width: Int,
                                    var height: Int,
                                    var cu: Int,
                                    var cv: Int,
                                    var fu: Int,
                                    var fv: Int) {
    /**
     * Values on u follow scaleX and values on v follow scaleY, each rounded to the nearest int.
     * For example, scaleX 0.5 turns width 1280 into 640 and cu 641 into 320.5, which rounds to
     * 321.
     */
    fun scale(scaleX: Float, scaleY: Float) {
        width = (scaleX * width).roundToInt()
        height = (scaleY * height).roundToInt()
        cu = (scaleX * cu).roundToInt()
        cv = (scaleY * cv).roundToInt()
        fu = (scaleX * fu).roundToInt()
        fv = (scaleY * fv).roundToInt()
    }
}
