/*
 * Holds pitch and yaw in degrees. isLegal requires both to be strictly under 10 in magnitude.
 */
package cc.evdedor.c1.device.calibration

import kotlin.math.abs

class CalibrationData(val pitch: Float, val yaw: Float) {
    val isLegal: Boolean
        get() = abs(yaw) < 10 && abs(pitch) < 10
}
