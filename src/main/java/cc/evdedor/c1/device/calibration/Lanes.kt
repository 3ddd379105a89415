/*
 * Groups the left and right lane lines into one value.
 */
package cc.evdedor.c1.device.calibration

class Lanes(val leftLane: Lane, val rightLane: Lane)
