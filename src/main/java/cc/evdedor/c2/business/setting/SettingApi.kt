package cc.evdedor.c2.business.setting

import cc.evdedor.c1.App
import cc.evdedor.c1.MMKVHelper
import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.net.OkHttpClientFactory
import cc.evdedor.c1.net.RetrofitUtil
import cc.evdedor.c2.business.file.FileWrapper
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The C2 camera's one HTTP endpoint: action, property and value in, "key=value" lines out. The
 * camera is at its own address unless MMKV "WebConstant_KV" / "C2_DEVICE_HOST" names another.
 */
object SettingApi {
    private const val DEFAULT_HOST = "192.168.1.1"

    interface ConfigService {
        @GET("cgi-bin/Config.cgi")
        suspend fun config(@QueryMap(encoded = true) params: Map<String, String>): Response<ResponseBody>

        /**
         * The same endpoint listing the card's files (action dir or reardir), as JSON.
         */
        @GET("cgi-bin/Config.cgi")
        suspend fun files(
            @Query("action") action: String, @Query("property") property: String, @Query("format") format: String,
            @Query("count") count: Int, @Query("from") from: Int, @Query("backward") backward: Boolean
        ): Response<FileWrapper>
    }

    val host: String
        get() = MMKVHelper(App.instance, "WebConstant_KV").getString("C2_DEVICE_HOST", DEFAULT_HOST)

    val api: ConfigService
        get() = RetrofitUtil.getRetrofitInstance("http://$host/", OkHttpClientFactory.commonOkHttpClient())
            .create(ConfigService::class.java)

    interface ServerService {
        @GET("api/c2/sn")
        suspend fun getSn(@Query("uuid") uuid: String): Response<ResponseBody>
    }

    /**
     * The cloud, which keeps each C2 camera's ADAS licence serial by the camera's uuid.
     */
    val serverApi: ServerService
        get() = RetrofitUtil.getRetrofitInstance(if (WebConstant.C1_BASE_URL.endsWith("/")) WebConstant.C1_BASE_URL else WebConstant.C1_BASE_URL + "/")
            .create(ServerService::class.java)
}
