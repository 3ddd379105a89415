// Stand-in for the app's push module (the push SDK is not served, and no notification arrives
// here): the push set-up, alias and tags are logged; the listener is kept and openNotification
// plays the service's part when a notification is opened; the notification check and the
// settings screen use Android's own API.
package cc.evdedor.push

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat

class PushManager private constructor(private val context: Context) {
    private var openListener: IPushOpenNotificationListener? = null

    fun configPush() {
        Log.i(TAG, "configPush " + context.packageName)
    }

    fun setOnOpenNotificationListener(listener: IPushOpenNotificationListener) {
        openListener = listener
    }

    /**
     * The push service's part: the user opened a notification whose extras are this JSON, which
     * the listener reads under EXTRA_EXTRA.
     */
    fun openNotification(extras: String) {
        openListener?.onOpenNotification(Intent().putExtra(EXTRA_EXTRA, extras))
    }

    fun setAlias(alias: String) {
        Log.i(TAG, "alias $alias")
    }

    fun setTags(tags: Set<String>) {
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
