/*
 * Turns the downloader's app-internal broadcasts into typed calls on one listener. A screen builds
 * BroadcastReceiverImpl, registers it with its listener and unregisters it when done. Each
 * broadcast carries the download's file path, plus progress or a failure message, and its action
 * picks one of five events.
 */
package cc.evdedor.c2.business.file

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cc.evdedor.c2.util.BroadCastHelper

/**
 * Plain holders for what a broadcast carried; filepath is the download's path in the download
 * folder, and progressPre is bytes done over total bytes, 1.0 once finished.
 */
class StartDownloadEvent(val filepath: String)
class DownloadingEvent(val filepath: String, val progressPre: Double)
class DownloadFinishEvent(val filepath: String)
class DownloadFailureEvent(val filepath: String, val failureMessage: String?)
class DownloadCancelEvent(val filepath: String)

/**
 * The C2 downloader's broadcasts, told to a screen as events.
 */
class FileDownloadEventReceiver {
    interface FileDownloadEventListener {
        fun onStartDownloadEvent(event: StartDownloadEvent)
        fun onDownloadingEvent(event: DownloadingEvent)
        fun onDownloadFinishEvent(event: DownloadFinishEvent)
        fun onDownloadFailureEvent(event: DownloadFailureEvent)
        fun onDownloadCancelEvent(event: DownloadCancelEvent)
    }

    class BroadcastReceiverImpl(private val context: Context) : BroadcastReceiver() {
        private var listener: FileDownloadEventListener? = null

        /**
         * The listener is set before registering, so the first broadcast received already has
         * somewhere to go.
         */
        fun registerEventReceiver(listener: FileDownloadEventListener) {
            this.listener = listener
            BroadCastHelper.registerReceiver(context, this, ACTION_START, ACTION_DOWNLOADING, ACTION_FINISH, ACTION_FAILURE, ACTION_CANCEL)
        }

        fun unregisterEventReceiver() {
            // With the listener cleared, onReceive drops anything that still arrives.
            listener = null
            BroadCastHelper.unRegisterReceiver(context, this)
        }

        override fun onReceive(context: Context, intent: Intent) {
            val listener = listener ?: return
            // Broadcasts with no listener or no file path are dropped, an action not listed below
            // is ignored, and a missing progress reads as 0.0.
            val filepath = intent.getStringExtra(EXTRA_FILEPATH) ?: return
            when (intent.action) {
                ACTION_START -> listener.onStartDownloadEvent(StartDownloadEvent(filepath))
                ACTION_DOWNLOADING -> listener.onDownloadingEvent(DownloadingEvent(filepath, intent.getDoubleExtra(EXTRA_PROGRESS, 0.0)))
                ACTION_FINISH -> listener.onDownloadFinishEvent(DownloadFinishEvent(filepath))
                ACTION_FAILURE -> listener.onDownloadFailureEvent(DownloadFailureEvent(filepath, intent.getStringExtra(EXTRA_FAILURE)))
                ACTION_CANCEL -> listener.onDownloadCancelEvent(DownloadCancelEvent(filepath))
            }
        }
    }

    /**
     * FileDownloader.send fills its intents from these same constants, so sender and receiver stay
     * matched.
     */
    companion object {
        const val ACTION_START = "cc.evdedor.c2.download.START"
        const val ACTION_DOWNLOADING = "cc.evdedor.c2.download.DOWNLOADING"
        const val ACTION_FINISH = "cc.evdedor.c2.download.FINISH"
        const val ACTION_FAILURE = "cc.evdedor.c2.download.FAILURE"
        const val ACTION_CANCEL = "cc.evdedor.c2.download.CANCEL"
        const val EXTRA_FILEPATH = "filepath"
        const val EXTRA_PROGRESS = "progressPre"
        const val EXTRA_FAILURE = "failureMessage"
    }
}
