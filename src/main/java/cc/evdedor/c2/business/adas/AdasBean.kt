/*
 * Holds ADAS settings: five feature levels, a device position, a car size and a type string. The
 * companion parses them from JSON, and toJsonString writes them back with the same keys.
 */
package cc.evdedor.c2.business.adas

import org.json.JSONObject

data class AdasBean(
    var ldw: Int,
    var hmw: Int,
    var sag: Int,
    var fcw: Int,
    var ecw: Int,
    var devicePosition: Int,
    var carSize: String,
    var type: String,
) {
    companion object {
        /**
         * Any failure, such as a missing key or a non-integer level, gives defaults instead of an
         * exception: 4 for each level, position 0, "Small" and "same".
         */
        fun toAdasBean(jsonString: String): AdasBean {
            return try {
                val jsonObject = JSONObject(jsonString)
                val ldw = jsonObject.getInt("ldw")
                val hmw = jsonObject.getInt("hmw")
                val sag = jsonObject.getInt("sag")
                val fcw = jsonObject.getInt("fcw")
                val ecw = jsonObject.getInt("ecw")
                val devicePosition = jsonObject.getInt("devicePosition")
                val carSize = jsonObject.getString("carSize")
                val type = jsonObject.getString("type")
                AdasBean(ldw, hmw, sag, fcw, ecw, devicePosition, carSize, type)
            } catch (e: Exception) {
                AdasBean(4, 4, 4, 4, 4, 0, "Small", "same")
            }
        }
    }

    /**
     * True when all five levels are equal; for example 2,2,2,2,2 passes, and so do the
     * parse-failure defaults.
     */
    fun isSame(): Boolean {
        return ldw == hmw && hmw == sag && sag == fcw && fcw == ecw
    }

    /**
     * True only when every one of the five levels is 0; position, size and type are not checked.
     */
    fun isClose(): Boolean {
        return ldw == 0 && hmw == 0 && sag == 0 && fcw == 0 && ecw == 0
    }

    /**
     * The JSON is assembled by hand. Numbers go in bare and the two strings go inside quotes, so
     * plain values parse back through toAdasBean into an equal bean.
     */
    fun toJsonString(): String {
        return "{\n" +
                "  \"ldw\": $ldw,\n" +
                "  \"hmw\": $hmw,\n" +
                "  \"sag\": $sag,\n" +
                "  \"fcw\": $fcw,\n" +
                "  \"ecw\": $ecw,\n" +
                "  \"devicePosition\": $devicePosition,\n" +
                "  \"carSize\": \"$carSize\",\n" +
                "  \"type\": \"$type\"\n" +
                "}"
    }
}
