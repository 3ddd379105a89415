package cc.evdedor.c2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.adas.AdasSettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * A C2 view model: whether it waits for the camera, and the calls to the camera's endpoint.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val loadStatus = MutableLiveData<LoadStatus>()

    val loadStatusLiveData: LiveData<LoadStatus> get() = loadStatus

    fun loading() = loadStatus.postValue(LoadStatus.Loading)

    fun unloading() = loadStatus.postValue(LoadStatus.Unloading)

    protected val settingRepository = AdasSettingRepository()

    /**
     * One call to the camera; its answer split into its "key=value" lines.
     */
    protected suspend fun call(vararg params: Pair<String, String>) = settingRepository.set(mapOf(*params))

    /**
     * The value that a camera's answer gives for a property, or null.
     */
    protected fun valueOf(response: Response<List<String>>, property: String): String? =
        response.body()?.firstOrNull { it.startsWith("$property=") }?.substringAfter("=")?.trim()

    /**
     * The value the camera answers for a property, or null.
     */
    protected suspend fun get(property: String) = valueOf(call("action" to "get", "property" to property), property)

    /**
     * Reads a property; its value, converted, goes to the LiveData.
     */
    protected fun <T> load(property: String, result: MutableLiveData<T>, convert: (String) -> T) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                get(property)?.let { result.postValue(convert(it)) }
            } catch (e: Exception) {
                Logger.e(javaClass.simpleName, "get $property: ${e.message}")
            }
        }
    }

    /**
     * Sends a call while loading; its result, if asked for, goes to the LiveData.
     */
    protected fun send(result: MutableLiveData<HttpResult>?, request: suspend () -> Response<List<String>>) {
        viewModelScope.launch(Dispatchers.IO) {
            loading()
            val answer = try {
                HttpResult.success(request())
            } catch (e: Exception) {
                HttpResult.error(e)
            }
            result?.postValue(answer)
            unloading()
        }
    }

    protected fun send(result: MutableLiveData<HttpResult>?, vararg params: Pair<String, String>) = send(result) { call(*params) }

    protected fun set(result: MutableLiveData<HttpResult>?, property: String, value: String) =
        send(result, "action" to "set", "property" to property, "value" to value)
}
