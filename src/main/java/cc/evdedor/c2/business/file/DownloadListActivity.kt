/*
 * Shows the file download list with a progress summary, and lets the user delete unfinished items,
 * open the local album for finished ones, and pause or resume one item or all of them. Each user
 * action goes to DownloadListViewModel, then getDownloadList reads the list back into
 * DownloadListAdapter and refreshes the summary bar. Download broadcasts update single rows by
 * file path, but only while the receiver is registered, between onResume and onPause.
 * viewModelInit must run before any view model call, because downloadListViewModel is lateinit.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.business.file.download.FileDownloader
import cc.evdedor.c2.widget.ProgressCircleView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class DownloadListActivity : C2BaseActivity(), DownloadListView , FileDownloadEventReceiver.FileDownloadEventListener {

    companion object {
        private const val TAG = "_DownloadListActivity"
    }

    private lateinit var downloadListViewModel: DownloadListViewModel

    private var adapter: DownloadListAdapter? = null
    /**
     * Created on first access in onResume. Because onPause unregisters it, events sent while
     * paused never reach this screen, and onResume does not reload the list.
     */
    private val downloadReceiver: FileDownloadEventReceiver.BroadcastReceiverImpl by lazy {
        downloadReceiver(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_download_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        adapter = DownloadListAdapter()
        adapter?.setItemClickListener(object :
            DownloadListAdapter.OnItemClickLister<IDownloadItemType> {
            override fun onItemClick(
                v: View,
                position: Int,
                item: IDownloadItemType,
                )
            {
                // item type 0 is a group header, not a content item
                if (item.itemType == 0) {
                    return
                }
                item as DownloadItemContent
                // An unfinished item offers deletion. A finished item opens the album that matches
                // its store type.
                if (item.downloadItem.downloadStatus != DownloadStatus.DownloadFinish) {
                    showDeleteUi(item)
                } else {
                    toLocalAlbum(item)
                }
            }
        })
        adapter?.setStatusViewClickListener(object :
            DownloadListAdapter.OnItemClickLister<IDownloadItemType> {
            override fun onItemClick(
                v: View,
                position: Int,
                item: IDownloadItemType,
                )
            {
                if (item.itemType == 0) {
                    return
                }
                // A tap on a row's status view toggles only that item. The list is then reloaded
                // so the row shows the status the view model now holds.
                alterContentDownloadStatus(item as DownloadItemContent)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter
        findViewById<ImageView>(R.id.progress_right_image)
            .setOnClickListener {
                alterAllDownloadStatus()
            }
        // Must come before getDownloadList, which reads the lateinit view model.
        viewModelInit()
        getDownloadList()
    }

    override fun onResume() {
        super.onResume()
        downloadReceiver.registerEventReceiver(this)
    }

    override fun onPause() {
        super.onPause()
        downloadReceiver.unregisterEventReceiver()
    }

    //toolbar back
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun viewModelInit() {
        downloadListViewModel = ViewModelProvider(this)[DownloadListViewModel::class.java]
    }

    private fun downloadReceiver(context: Context) = FileDownloadEventReceiver.BroadcastReceiverImpl(context)

    private fun toLocalAlbum(downloadItemContent: DownloadItemContent) {
        // Store types other than Adas and MyVp do nothing on tap.
        if (downloadItemContent.downloadItem.downloadParams.storeType == FileDownloader.StoreType.Adas) {
            LocalAlbumActivity.startAdasAlbum(this)
        } else if (downloadItemContent.downloadItem.downloadParams.storeType == FileDownloader.StoreType.MyVp) {
            LocalAlbumActivity.startSnapshotAlbum(this)
        }

    }

    private fun getDownloadList() {
        val downloadList = downloadListViewModel.getDownloadList(this)
        adapter?.submitList(downloadList)
        showBottomStatus()
    }

    /**
     * Every change goes through the view model first and is then followed by a full reload, so the
     * adapter never edits its own data for these actions.
     */
    private fun deleteContent(content: DownloadItemContent) {
        downloadListViewModel.deleteContent(content)
        getDownloadList()
    }

    private fun alterContentDownloadStatus(content: DownloadItemContent) {
        downloadListViewModel.alterContentDownloadStatus(content)
        getDownloadList()
    }

    private fun alterAllDownloadStatus() {
        // Only codes 1 and 2 change the icon, and any other value leaves it as it is. Unlike the
        // per-item actions, the list is not reloaded here, so the counts and circle stay as they
        // were until the next reload or event.
        val alterDownloadStatus = downloadListViewModel.alterAllDownloadStatus()
        // the result code from the view model selects the toggle icon
        when (alterDownloadStatus) {
            1 -> {
                findViewById<ImageView>(R.id.progress_right_image).setImageResource(R.drawable.icon_download_down)
            }
            2 -> {
                findViewById<ImageView>(R.id.progress_right_image).setImageResource(R.drawable.icon_download_stop)
            }
        }
    }

    override fun showDeleteUi(content: DownloadItemContent) {
        QMUIDialog.MenuDialogBuilder(this)
            .addItem(getString(R.string.delete)) { di, _ ->
                di?.dismiss()
                // The menu is dismissed before deletion, and deleteContent reloads the list and
                // summary.
                deleteContent(content)
            }
            .addItem(getString(R.string.cancel)) { di, _ ->
                di?.dismiss()
            }
            .show()
    }

    override fun showBottomStatus() {
        // The counts come from the view model, not from the adapter, so they match the most
        // recently loaded list.
        val downloadFinishCount = downloadListViewModel.getDownloadFinishCount()
        val downloadTotalCount = downloadListViewModel.getDownloadTotalCount()
        findViewById<AppCompatTextView>(R.id.tv_download_info).text =
            "${downloadFinishCount}/${downloadTotalCount}"

        // The guard avoids 0 * 100.0 / 0, which gives NaN. For example, 3 finished out of 4 gives
        // 3 * 100.0 / 4 = 75.0, and an empty list shows 0.0.
        if (downloadTotalCount > 0) {
            findViewById<ProgressCircleView>(R.id.circle_view).setProgress((downloadFinishCount * 100.0 / downloadTotalCount).toDouble())
        } else {
            findViewById<ProgressCircleView>(R.id.circle_view).setProgress(0.0)
        }

        // The toggle shows the stop icon only while the view model's overall status is
        // Downloading. Otherwise it shows the download icon.
        if (downloadListViewModel.getDownloadStatus() == DownloadStatus.Downloading) {
            findViewById<ImageView>(R.id.progress_right_image)
                .setImageResource(R.drawable.icon_download_stop)
        } else {
            findViewById<ImageView>(R.id.progress_right_image)
                .setImageResource(R.drawable.icon_download_down)
        }
    }

    override fun onStartDownloadEvent(event: StartDownloadEvent) {
        adapter?.setStartDownloadStatus(event.filepath)
        showBottomStatus()
    }

    override fun onDownloadingEvent(event: DownloadingEvent) {
        // Progress events update only the matching row. The summary is left alone because the
        // finished and total counts do not change until a start, finish, failure or cancel event.
        adapter?.setDownloadingStatus(event.filepath, event.progressPre)
    }

    override fun onDownloadFinishEvent(event: DownloadFinishEvent) {
        adapter?.setDownloadFinishStatus(event.filepath)
        showBottomStatus();
        // After the row and summary update, the whole list is reloaded from the view model, and
        // getDownloadList refreshes the summary a second time.
        getDownloadList()
    }

    override fun onDownloadFailureEvent(event: DownloadFailureEvent) {
        // A failed item keeps its row with the failure message. The summary is redrawn so the
        // overall status icon can change.
        adapter?.setDownloadFailureStatus(event.filepath, event.failureMessage)
        showBottomStatus()
    }

    override fun onDownloadCancelEvent(event: DownloadCancelEvent) {
        adapter?.setDownloadCancelStatus(event.filepath)
        showBottomStatus()
    }

}
