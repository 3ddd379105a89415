@file:JvmName("AdvancedCalibrationViewModelKt")

package cc.evdedor.c1.device.calibration

import android.graphics.PointF

/**
 * Z of (b-a)×(c-a), which is twice the signed triangle area. It is zero when c is collinear with a
 * and b, and its sign tells the side.
 */
fun cpr(a: PointF, b: PointF, c: PointF) : Float = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

fun PointF.scale(scaleX: Float, scaleY: Float) = PointF(this.x * scaleX, this.y * scaleY)
fun PointF.minus(point : PointF) = PointF(this.x - point.x, this.y - point.y)
fun PointF.div(scale: Float) = PointF(this.x / scale, this.y / scale)
