package cc.evdedor.c2.business

import retrofit2.Response

/**
 * The camera's answer to one call: its "key=value" lines, or why the call failed.
 */
class HttpResult private constructor(val success: Response<List<String>>?, val error: Throwable?) {

    override fun toString() = if (success != null) "HttpResult(${success.code()}: ${success.body()})" else "HttpResult($error)"

    companion object {
        @JvmStatic
        fun success(response: Response<List<String>>) = HttpResult(response, null)

        @JvmStatic
        fun error(error: Throwable) = HttpResult(null, error)

        @JvmStatic
        fun isSuccess(result: HttpResult?) = result?.success?.isSuccessful == true
    }
}
