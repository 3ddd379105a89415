/*
 * Talks to a device's configuration endpoint. Each public call builds a map of action, property
 * and sometimes value parameters, sends it through SettingApi.api.config, and reshapes the
 * plain-text reply into lines. Reads use action "get" and writes use "set". Capture, short
 * recording, the settings session (enter, exit, heartbeat) and ADAS calibration are all "set"
 * writes on different properties. parseResponse is the one place where a reply becomes a list, so
 * every public method except getSn returns Response<List<String>> and keeps the original HTTP
 * code.
 */
package cc.evdedor.c2.business.adas

import android.text.TextUtils
import cc.evdedor.base.util.Base64Util
import cc.evdedor.c2.business.setting.SettingApi
import okhttp3.ResponseBody

class AdasSettingRepository {
    /**
     * A successful body is split on "\n", so "a=1\nb=2\n" becomes ["a=1", "b=2", ""], because a
     * trailing newline leaves an empty last element. An empty or missing body still counts as
     * success, with a null list. A failed response keeps its code and error body.
     */
    private fun parseResponse(response: retrofit2.Response<ResponseBody>): retrofit2.Response<List<String>> {
        return if (response.isSuccessful) {
            // string() reads the OkHttp body stream, which can be consumed only once, so nothing
            // else should read response.body() after this.
            val body = response.body()?.string()
            if (!TextUtils.isEmpty(body)) {
                val result = body!!.split("\n")
                retrofit2.Response.success(response.code(), result)
            } else {
                retrofit2.Response.success<List<String>>(response.code(), null)
            }
        } else {
            retrofit2.Response.error(response.code(), response.errorBody())
        }
    }

    private suspend fun get(type: String): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "get"),
            Pair("property", "ADAS.config"),
        )
        val response = SettingApi.api.config(param)
        return parseResponse(response)
    }

    /**
     * Forwards the caller's map unchanged, so the caller's map decides the action; getVideoRes
     * passes action "get" through here.
     */
    suspend fun set(map: Map<String, String>): retrofit2.Response<List<String>> {
        val response = SettingApi.api.config(map)
        return parseResponse(response)
    }

    suspend fun getSettings(): retrofit2.Response<List<String>> {
        return get("*")
    }

    suspend fun setAdas(base64Str: String): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "ADAS.config"),
            Pair("value", base64Str)
        )
        return set(param)
    }

    suspend fun adjust(): retrofit2.Response<List<String>> {
        // The flag text is turned into bytes with Kotlin's default UTF-8 charset before it is
        // encoded, and then sent as the ADAS.Adjust value.
        val base64Str = Base64Util.encode("--install_calib_state=1".toByteArray())
        // the device expects '=' padding replaced by '$'
        val base64StrCorrected = base64Str.replace('=', '$')
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "ADAS.Adjust"),
            Pair("value", base64StrCorrected)
        )
        return set(param)
    }

    suspend fun getAdjust(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "get"),
            Pair("property", "ADAS.Adjust")
        )
        val response = SettingApi.api.config(param)
        return parseResponse(response)
    }

    suspend fun takePhoto(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "Video"),
            Pair("value", "capture")
        )
        return set(param)
    }

    suspend fun recordVideo(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "Video"),
            Pair("value", "rec_short")
        )
        return set(param)
    }

    suspend fun enterSetting(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "Setting"),
            Pair("value", "enter")
        )
        return set(param)
    }

    suspend fun exitSetting(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "Setting"),
            Pair("value", "exit")
        )
        return set(param)
    }

    suspend fun settingHeartbeat(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "set"),
            Pair("property", "Setting"),
            Pair("value", "heartbeat")
        )
        return set(param)
    }

    suspend fun getVideoRes(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "get"),
            Pair("property", "Camera.Menu.VideoRes")
        )
        return set(param)
    }

    /**
     * Goes to SettingApi.serverApi instead of the device api and skips parseResponse, so callers
     * get the raw body and must read it themselves.
     */
    suspend fun getSn(uuid: String): retrofit2.Response<ResponseBody> {
        return SettingApi.serverApi.getSn(uuid)
    }

    suspend fun getUUID(): retrofit2.Response<List<String>> {
        val param = mapOf(
            Pair("action", "get"),
            Pair("property", "Camera.menu.UUID")
        )
        val response = SettingApi.api.config(param)
        return parseResponse(response)
    }
}
