// Stand-in for the app's push module (the push SDK is not served): alias and tags are kept and
// logged; the notification check and the settings screen use Android's own API.
package cc.evdedor.push

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat

class PushManager private constructor(private val context: Context) {

    private var listener: IPushOpenNotificationListener? = null
    private var alias: String? = null
    private var tags: Set<String> = emptySet()

    fun configPush() {
        Log.i(TAG, "configPush " + context.packageName)
    }

    fun setOnOpenNotificationListener(listener: IPushOpenNotificationListener) {
        this.listener = listener
    }

    fun setAlias(alias: String) {
        this.alias = alias
        Log.i(TAG, "alias $alias")
    }

    fun setTags(tags: Set<String>) {
        this.tags = tags
        Log.i(TAG, "tags $tags")
    }

    fun isNotificationEnabled(context: Context): Int =
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0

    fun goToAppNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "PushManager"
        val EXTRA_EXTRA = "cn.jpush.android.EXTRA"
        private var instance: PushManager? = null

        @Synchronized
        fun getInstance(context: Context): PushManager =
            instance ?: PushManager(context.applicationContext).also { instance = it }
    }
}
