// Stand-in for the app's download engine (not served): a small working replacement. It keeps its
// tasks (where from, where to, how far, their state) in a JSON file of the app, and downloads the
// running ones with OkHttp, each request carrying the phone's uid. States: 0 waiting, 1 running,
// 2 paused, 3 finished, 4 failed.
package com.dash

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.Executors

object Dash {

    data class TaskRecord(
        val id: Long,
        val source: String,
        val destination: String,
        var totalSize: Long,
        var downloadedSize: Long,
        var status: Int
    )

    class Repository private constructor(val context: Context) {
        private val file = File(context.filesDir, "dash_tasks.json")
        // read from the file when first needed; a task's state changes are written back to it
        private val records: MutableList<TaskRecord> by lazy {
            if (file.exists()) Gson().fromJson<List<TaskRecord>>(file.readText(), object : TypeToken<List<TaskRecord>>() {}.type).toMutableList()
            else mutableListOf()
        }

        val allTaskRecords: List<TaskRecord>
            @Synchronized get() = records.map { it.copy() }

        /**
         * A change of progress stays in memory; a change of state is kept in the file too.
         */
        @Synchronized
        internal fun update(id: Long, keep: Boolean = true, change: (TaskRecord) -> Unit) {
            records.filter { it.id == id }.forEach(change)
            if (keep) save()
        }

        @Synchronized
        internal fun remove(id: Long) {
            records.removeAll { it.id == id }
            save()
        }

        private fun save() {
            file.writeText(Gson().toJson(records))
        }

        companion object {
            internal var instance: Repository? = null

            @Synchronized
            fun create(context: Context): Repository =
                instance ?: Repository(context.applicationContext).also { instance = it }
        }
    }

    object scheduler {
        private val client = OkHttpClient()
        private val executor = Executors.newFixedThreadPool(2)
        private val running = ConcurrentHashMap<Long, Future<*>>()

        private val repository: Repository
            get() = Repository.instance!!

        /**
         * Starts the waiting and running tasks that an earlier run left.
         */
        fun load(uid: String) {
            repository.allTaskRecords.filter { it.status == 0 || it.status == 1 }.forEach { start(it.id, uid) }
        }

        fun pause(id: Long) {
            running.remove(id)?.cancel(true)
            repository.update(id) { it.status = 2 }
        }

        fun resume(id: Long, uid: String) {
            start(id, uid)
        }

        fun cancel(id: Long) {
            running.remove(id)?.cancel(true)
            repository.allTaskRecords.find { it.id == id }?.let { File(it.destination).delete() }
            repository.remove(id)
        }

        private fun start(id: Long, uid: String) {
            repository.update(id) { it.status = 1 }
            running[id] = executor.submit {
                val record = repository.allTaskRecords.find { it.id == id } ?: return@submit
                val done = File(record.destination).length()
                val request = Request.Builder().url(record.source).header("uid", uid).header("Range", "bytes=$done-").build()
                try {
                    client.newCall(request).execute().use { response ->
                        val body = response.body()!!
                        val resumed = response.code() == 206
                        val total = if (resumed) done + body.contentLength() else body.contentLength()
                        var downloaded = if (resumed) done else 0L
                        FileOutputStream(record.destination, resumed).use { out ->
                            val input = body.byteStream()
                            val buffer = ByteArray(8192)
                            while (!Thread.currentThread().isInterrupted) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                downloaded += n
                                repository.update(id, keep = false) { it.totalSize = total; it.downloadedSize = downloaded }
                            }
                        }
                        if (!Thread.currentThread().isInterrupted) repository.update(id) { it.status = if (response.isSuccessful) 3 else 4 }
                    }
                } catch (e: Exception) {
                    if (!Thread.currentThread().isInterrupted) repository.update(id) { it.status = 4 }
                }
                running.remove(id)
            }
        }
    }
}
