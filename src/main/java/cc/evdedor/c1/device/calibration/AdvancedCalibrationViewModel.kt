/*
 * Turns two on-screen lane lines into camera pitch and yaw in degrees, and forwards repository
 * calls unchanged. calibrate scales the optical parameters to the screen, intersects the lanes to
 * get a vanishing point, then turns that point's offset from the principal point into angles.
 */
package cc.evdedor.c1.device.calibration

import android.graphics.PointF
import android.util.Log
import android.util.Size

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

import kotlin.math.atan2
import kotlin.math.sqrt

class AdvancedCalibrationViewModel @Inject constructor(val devicesRepository: DevicesRepository) : ViewModel() {

    fun calibrate(lane1Start: PointF, lane1Stop: PointF, lane2Start: PointF, lane2Stop: PointF, opticalParams: CameraOpticalParameters, screenSize: Size) : CalibrationData {
        try {
            // Brings the focal lengths and principal point into screen pixels, which is the space
            // the lane points are in. Example: a width of 1280 on a 1920-pixel-wide screen gives a
            // factor of 1.5.
            opticalParams.scale(screenSize.width.toFloat() / opticalParams.width, screenSize.height.toFloat() / opticalParams.height)
            val vanishPoint = calculateVanishPoint(lane1Start, lane1Stop, lane2Start, lane2Stop)
            // Pitch is measured against the hypotenuse of fv and the horizontal offset, so a large
            // yaw does not skew it.
            val baseF = sqrt(opticalParams.fv * opticalParams.fv + (vanishPoint.x - opticalParams.cu) * (vanishPoint.x - opticalParams.cu)).toFloat()
            val pitch = (atan2((vanishPoint.y - opticalParams.cv).toDouble(), baseF.toDouble()) * 180 / Math.PI).toFloat()
            // The angles are in degrees. A vanishing point below cv gives a positive pitch, and
            // one left of cu gives a positive yaw.
            val yaw = (atan2((opticalParams.cu - vanishPoint.x).toDouble(), opticalParams.fu.toDouble()) * 180 / Math.PI).toFloat()
            Log.d("Calibration", "pitch: $pitch, yaw: $yaw")
            return CalibrationData(pitch, yaw)
        } catch (e : Throwable) {
            e.printStackTrace()
            // The trace is printed and the error is rethrown, so callers still see the failure.
            throw e
        }
    }

    /**
     * Intersects line p1p2 with line p3p4 using k1 and k2, the signed areas of p3 and p4 against
     * p1p2. Example: p1(0,0), p2(1,1), p3(0,2) and p4(2,0) give k1=2, k2=-2 and the point (1,1).
     * Parallel lines make k2-k1 zero and give infinite or NaN coordinates.
     */
    private fun calculateVanishPoint(point1: PointF, point2: PointF, point3: PointF, point4: PointF) : PointF {
        val k1 = crossProduct(point1, point2, point3)
        val k2 = crossProduct(point1, point2, point4)
        return point3.scale(k2, k2).minus(point4.scale(k1, k1)).div(k2 - k1)
    }

    fun getCameraOpticalParameters() : Single<CameraOpticalParameters> = devicesRepository.getCameraOpticalParameters()

    fun setAdvancedCalibrationResult(pitch: Float, yaw: Float) : Completable = devicesRepository.setAdvancedCalibrationResult(pitch, yaw)

    fun baseCalibrationCompleted() : Completable = devicesRepository.baseCalibrationCompleted()
}

/**
 * Is the z-component of (b-a)×(c-a). Its sign tells which side of line ab the point c lies on, and
 * it is zero when the three points are collinear.
 */
fun crossProduct(a: PointF, b: PointF, c: PointF) : Float = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

fun PointF.scale(scaleX: Float, scaleY: Float) = PointF(this.x * scaleX, this.y * scaleY)
fun PointF.minus(point : PointF) = PointF(this.x - point.x, this.y - point.y)
fun PointF.div(scale: Float) = PointF(this.x / scale, this.y / scale)
