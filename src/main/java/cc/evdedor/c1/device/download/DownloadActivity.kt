/*
 * Shows the download queue as two lists, in progress and finished, refreshed by polling. On create
 * it loads the Dash scheduler with the uid, then repeatedly reads each task record off the main
 * thread. It looks up each record's task by source URL and turns it into a DeviceVideo or
 * DeviceImage wrapped in an Item. Each pass is split by status on the main thread and handed to
 * the two adapters, which sort and redraw. The polling subscription lives in disposable and is
 * cleared in onDestroy.
 */
package cc.evdedor.c1.device.download

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceFile
import cc.evdedor.c1.device.data.DeviceImage
import cc.evdedor.c1.device.data.DeviceVideo
import cc.evdedor.c1.device.main.DeviceMainViewModel
import cc.evdedor.c1.deviceNew.net.UidHelper
import com.dash.Dash
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DownloadActivity: DaggerAppCompatActivity() {
    private lateinit var deviceMainViewModel: DeviceMainViewModel
    private lateinit var downloadsViewModel: DownloadsViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    val disposable = CompositeDisposable()
    /**
     * Registration order pairs ImageItemAdapter with DeviceImage at view type 0 and
     * VideoItemAdapter with DeviceVideo at type 1.
     */
    private var downloadingAdapter = Adapter.Builder().addItemFactory(ImageItemAdapter())
            .addItemFactory(VideoItemAdapter())
            .addTypeOfData(DeviceImage::class.java)
            .addTypeOfData(DeviceVideo::class.java)
            .build()

    private var completeAdapter = Adapter.Builder().addItemFactory(ImageItemAdapter())
            .addItemFactory(VideoItemAdapter())
            .addTypeOfData(DeviceImage::class.java)
            .addTypeOfData(DeviceVideo::class.java)
            .build()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Both view models are created through the injected factory, and DownloadsActivityModule
        // binds both classes.
        downloadsViewModel = ViewModelProviders.of(this, viewModelFactory)[DownloadsViewModel::class.java]
        deviceMainViewModel = ViewModelProviders.of(this, viewModelFactory)[DeviceMainViewModel::class.java]
        // Runs before the polling subscription is created.
        Dash.scheduler.load(UidHelper.getUid(this))


        disposable.add(Single.fromCallable {
            var list = ArrayList<Item>()
            Dash.Repository.create(this).allTaskRecords.forEach {
                // Downloaded bytes and status come from the record, while size, media details and
                // id come from the task looked up below.
                val dlBytes = it.downloadedSize
                val source = it.source
                val status = it.status
                // Each record's task is read before the list is handed on, so a pass shows them all.
                downloadsViewModel.getTaskByUrl(source)
                        .toObservable()
                        .blockingSubscribe({
                            // Only "DeviceVideo" builds a video; any other media type becomes an
                            // image.
                            val data: DeviceFile = when (it.typeOfMedia) {
                                "DeviceVideo" -> {
                                    DeviceVideo(it.source, it.thumbnail, it.size, it.dateCreated,
                                            it.relativePath, it.startTime, it.endTime)
                                }
                                else -> {
                                    DeviceImage(it.source, it.thumbnail, it.size, it.dateCreated,
                                            it.relativePath)
                                }
                            }
                            val item = Item(data, status, it.size, dlBytes, it.downloadId)
                            list.add(item)
                        }, {
                            it.printStackTrace()
                        })
            }
            return@fromCallable list
        }
                .delay(1, TimeUnit.SECONDS)
                .repeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val downloadingList = mutableListOf<Item>()
                    val completeList = mutableListOf<Item>()
                    it.forEach {
                        // status 3 marks a finished download
                        if(it.status != 3) {
                            downloadingList.add(it)
                        } else {
                            completeList.add(it)
                        }
                    }

                    // Each pass replaces both lists wholesale, and setData sorts and redraws them.
                    completeAdapter.setData(completeList)
                    downloadingAdapter.setData(downloadingList)
                }, {
                    it.printStackTrace()
                }))
        findViewById<RecyclerView>(R.id.downloadingList).adapter = downloadingAdapter
        findViewById<RecyclerView>(R.id.downloadingList).layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off, so neither list dispatches nested scroll events to its parent.
        findViewById<RecyclerView>(R.id.downloadingList).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.completeList).adapter = completeAdapter
        findViewById<RecyclerView>(R.id.completeList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.completeList).setNestedScrollingEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the polling loop, which would otherwise run on and hold this activity.
        disposable.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home is the up arrow enabled in onCreate, and it acts as back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
