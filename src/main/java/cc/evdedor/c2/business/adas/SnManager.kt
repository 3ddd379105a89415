package cc.evdedor.c2.business.adas

import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking

/**
 * The ADAS licence serial of the connected C2 camera, which its ADAS configuration carries.
 */
class SnManager private constructor() {
    var licenseSn: String = ""

    /**
     * Asks the cloud for the camera's licence serial, which it keeps; the answer is 1 got it
     * (with the camera's model), 2 the camera has none, 3 the request failed.
     */
    fun fetch(uuid: String): Pair<Int, String?> = try {
        val response = runBlocking { AdasSettingRepository().getSn(uuid) }
        if (!response.isSuccessful) {
            Pair(if (response.code() == 400) 2 else 3, null)
        } else {
            val data = JsonParser.parseString(response.body()!!.string()).asJsonObject.getAsJsonObject("data")
            licenseSn = data.get("sn").asString
            Pair(1, data.get("model").asString)
        }
    } catch (e: Exception) {
        Pair(3, null)
    }

    companion object {
        private val instance = SnManager()

        @JvmStatic
        fun get() = instance
    }
}
