/*
 * Converts between the device's Base64-encoded ADAS config text and the AdasBean settings model,
 * in both directions. toAdasBean decodes "--key=value" lines into an AdasFlag, then folds each
 * check's enable flag and level into a single level where 0 means off; toBase64String runs the
 * reverse, building an AdasFlag and encoding its toString. The bean's device position and the
 * config's left and right edge distances are linked by calcDist and calcDevicePosition, which
 * invert each other. SnManager holds the license serial for both directions: parsing stores a
 * 16-character one and encoding reads it back.
 */
package cc.evdedor.c2.business.adas

import android.util.Log
import cc.evdedor.base.util.Base64Util
import kotlin.math.roundToInt

/**
 * DESC: 格式转换器
 *
 */
class AdasConverter {
    companion object {
        private const val TAG = "AdasConverter"
        fun toAdasBean(base64Str: String): AdasBean {
            // Only the text after the first "ADAS.config=" marker is decoded; this step sits
            // outside the try, so a missing marker throws to the caller.
            val decodeString =
                String(Base64Util.decode(base64Str.split("ADAS.config=")[1]))
            Log.i(TAG, "toAdasBean: decodeString: $decodeString")
            val adasFlag = try {
                val split = decodeString.trim().split("\n")
                Log.i(TAG, "toAdasBean: split: $split")
                // Each line is cut at "=" into key and value; a line with no "=" throws into the
                // catch, and a repeated key keeps its last value.
                val map = split.associate {
                    Pair(it.split("=")[0], it.split("=")[1])
                }
                val licenseSn = map["--license_sn"] ?: ""
                // A serial of any other length is not stored, so SnManager keeps whatever it held
                // before.
                if (licenseSn.length == 16) {
                    Log.i(TAG, "licenseSn.length == 16")
                    SnManager.get().licenseSn = licenseSn
                }
                // A missing enable key reads as false; a missing width defaults to 1.8, missing
                // levels to 1 and missing edge distances to 0.900.
                AdasFlag(
                    enable_vehicle = map["--enable_vehicle"].toBoolean(),
                    vehicle_width = map["--vehicle_width"] ?: "1.8",
                    enable_ufcw = map["--enable_ufcw"].toBoolean(),
                    ufcw_level = (map["--ufcw_level"] ?: "1").toInt(),
                    left_vehicle_edge_dist = "%.3f".format((map["--left_vehicle_edge_dist"] ?: "0.900").toFloat()),
                    right_vehicle_edge_dist = "%.3f".format((map["--right_vehicle_edge_dist"] ?: "0.900").toFloat()),
                    enable_sag = map["--enable_sag"].toBoolean(),
                    sag_level = (map["--sag_level"] ?: "1").toInt(),
                    enable_hmw = map["--enable_hmw"].toBoolean(),
                    hmw_level = (map["--hmw_level"] ?: "1").toInt(),
                    enable_fcw = map["--enable_fcw"].toBoolean(),
                    fcw_level = (map["--fcw_level"] ?: "1").toInt(),
                    license_sn = licenseSn
                )
            } catch (e: Exception) {
                Log.e(TAG, "error", e)
                // Any parse failure yields the defaults, with every check enabled at level 4,
                // instead of propagating.
                AdasFlag()
            }
            Log.i(TAG, "toAdasBean: adasFlag: $adasFlag")

            // A disabled check becomes level 0, so enable_hmw=false with hmw_level=3 gives hmw 0,
            // while true gives 3; only the exact string "1.8" counts as a small car, so "1.80"
            // maps to Large.
            val adasBean = AdasBean(
                0,
                hmw = if (adasFlag.enable_hmw) adasFlag.hmw_level else 0,
                sag = if (adasFlag.enable_sag) adasFlag.sag_level else 0,
                fcw = if (adasFlag.enable_fcw) adasFlag.fcw_level else 0,
                ecw = if (adasFlag.enable_ufcw) adasFlag.ufcw_level else 0,
                devicePosition = calcDevicePosition(
                    adasFlag.vehicle_width,
                    adasFlag.left_vehicle_edge_dist
                ),
                carSize = if (adasFlag.vehicle_width == "1.8") AdasSettingConstant.CarType.SMALL.value else AdasSettingConstant.CarType.LARGE.value,
                type = if (adasFlag.isSame()) "same" else "custom"
            )
            Log.i(TAG, "toAdasBean: adasBean: $adasBean")
            return adasBean
        }

        fun toBase64String(adas: AdasBean): String {
            Log.i(TAG, "toBase64String: adasBean: $adas")
            val sn = SnManager.get().licenseSn
            Log.i(TAG, "toBase64String: sn: $sn")
            val carSizeStr = adas.carSize
            val dist = calcDist(carSizeStr, adas.devicePosition)
            // The vehicle switch is on when at least one of the four levels is non-zero.
            val enable = !(adas.hmw == 0 && adas.sag == 0 && adas.fcw == 0 && adas.ecw == 0)
            val adasFlag = AdasFlag(
                enable_vehicle = enable,
                vehicle_width = if (adas.carSize == "Small") "1.8" else "1.85",
                enable_ufcw = adas.ecw != 0,
                ufcw_level = adas.ecw,
                left_vehicle_edge_dist = dist.first,
                right_vehicle_edge_dist = dist.second,
                enable_sag = adas.sag != 0,
                sag_level = adas.sag,
                enable_hmw = adas.hmw != 0,
                hmw_level = adas.hmw,
                enable_fcw = adas.fcw != 0,
                fcw_level = adas.fcw,
                license_sn = sn
            )
            Log.i(TAG, "toBase64String: adasFlag: $adasFlag")
            // The result is Base64 of the newline-separated key lines without the "ADAS.config="
            // prefix that toAdasBean's input carries.
            return Base64Util.encode(adasFlag.toString().toByteArray())
        }

        /**
         * 根据车型计算左右距离
         * @param carSizeStr 车型 Small/Large
         * @param devicePosition 设备位于车中轴左右偏移，单位cm
         * @return Pair(left ,right) 左右距离,单位 m
         */
        private fun calcDist(carSizeStr: String, devicePosition: Int): Pair<String, String> {
            // Widths are in centimetres and integer division halves 185 to 92, so Large with
            // devicePosition 10 gives left 102 and right 83, formatted "1.020" and "0.830", while
            // Small with 0 gives the default "0.900" pair.
            val size = if (carSizeStr == AdasSettingConstant.CarType.SMALL.value) 180 else 185
            val l = (size / 2 + devicePosition)
            val r = (size - l)

            val lStr = "%.3f".format(l / 100f)
            val rStr = "%.3f".format(r / 100f)
            return Pair(lStr, rStr)
        }

        /**
         * 根据车型计算设备位置
         * @param widthStr 车型 1.8/1.85
         * @param lDistStr 设备位于车辆左边缘距离，单位 m
         * @return devicePosition 设备位于车中轴左右偏移，单位cm
         */
        private fun calcDevicePosition(widthStr: String, lDistStr: String): Int {
            val width = widthStr.toFloat() * 100
            val lDist = lDistStr.toFloat() * 100

            // Inverse of calcDist: width "1.8" with left "1.000" gives 100 - 90 = 10; rounded,
            // since a float's "1.050" * 100 falls just under 105.
            return lDist.roundToInt() - width.roundToInt() / 2
        }
    }
}
