/*
 * Carries an SD card status string as one kind of WebSocketData.
 */
package cc.evdedor.c1.device.calibration

class SDCardStatus(var status: String) : WebSocketData()
