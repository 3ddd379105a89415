/*
 * Each filter change reloads from index 0. Scrolling to the bottom asks the view model for the
 * next PAGE files, starting from the count already requested, and loadingPage blocks a second
 * request until a list arrives. Every list that arrives replaces the adapter's data. Deleting
 * removes one item plus any date title left without files. Select mode shows the delete and
 * download bar and switches the menu's first item between select and cancel; both actions end it.
 */
package cc.evdedor.c2.business.file

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

/**
 * The C2 camera's files by date, front or rear camera, videos or photos, a page at a time: a tap
 * previews one, or select some to delete them on the camera or download them to the phone; the
 * menu opens the download list. "isNoRear": the camera has no rear camera.
 */
class AllFileActivity : C2BaseActivity() {
    private lateinit var fileViewModel: FileViewModel
    private val adapter = FileTypeAdapter()
    private var rear = false
    private var type = FileTypeAdapter.Type.Video
    // a page is on its way; the list's end asks for the next one only after it
    private var loadingPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.c2_activity_all_file, R.string.c2_album)
        // Hiding the camera group leaves rear false, so only the front "dir" folder is read.
        if (intent.getBooleanExtra("isNoRear", false)) findViewById<View>(R.id.rgCamera).visibility = View.GONE

        fileViewModel = ViewModelProvider(this)[FileViewModel::class.java]
        fileViewModel.loadStatusLiveData.observe(this) { showLoadStatus(it) }
        fileViewModel.getFileTypeListLiveData.observe(this) {
            // Cleared on every answer, failed ones too, so paging can resume; a failure shows a
            // toast, and an absent list empties the screen.
            loadingPage = false
            if (it.error != null) ToastUtil.shortToast(this, R.string.load_files_fail)
            adapter.data = it.list ?: emptyList()
        }
        fileViewModel.deleteFileLiveData.observe(this) { deleted ->
            // a date with no file left goes too
            val rest = adapter.data.filter { it !== deleted }
            // A title stays only if the next row is a file. Example: [title A, file 1, title B,
            // file 2] with file 2 deleted becomes [title A, file 1].
            adapter.data = rest.filterIndexed { i, item -> item !is FileTitle || rest.getOrNull(i + 1) is FileContent }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.onOpen = { content ->
            val urls = adapter.data.filterIsInstance<FileContent>().map { it.file.httpUrl() }.toMutableList()
            PreviewActivity.startPreview(this, PreviewActivity.PreviewData(urls, R.string.c2_album, content.file.httpUrl()))
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only when the list can no longer scroll down and the view model reports
                // more files.
                if (!loadingPage && !recyclerView.canScrollVertically(1) && fileViewModel.hasMoreFiles()) load(fileViewModel.requestedFilesCount())
            }
        })
        findViewById<RadioGroup>(R.id.rgCamera).setOnCheckedChangeListener { _, id ->
            rear = id == R.id.rbRear
            load(0)
        }
        findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, id ->
            type = if (id == R.id.rbPhoto) FileTypeAdapter.Type.Photo else FileTypeAdapter.Type.Video
            load(0)
        }
        findViewById<View>(R.id.btnDelete).setOnClickListener {
            fileViewModel.deleteFileContents(adapter.selected())
            setSelectMode(false)
        }
        findViewById<View>(R.id.btnDownload).setOnClickListener {
            fileViewModel.downloadFileContents(adapter.selected(), FileHelper.getStoreType(type), type)
            setSelectMode(false)
        }
        load(0)
    }

    private fun load(from: Int) {
        loadingPage = true
        // Rear files come from "reardir" and front files from "dir", both under DCIM, PAGE items
        // at a time starting at from.
        fileViewModel.getFilesClassifyByTime(if (rear) "reardir" else "dir", "DCIM",
            if (type == FileTypeAdapter.Type.Photo) "photo" else "video", PAGE, from, true, type)
    }

    private fun setSelectMode(on: Boolean) {
        adapter.selectMode = on
        findViewById<View>(R.id.llSelectBar).visibility = if (on) View.VISIBLE else View.GONE
        // Rebuilds the menu, so its first item reads cancel or select to match the mode.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_SELECT, 0, if (adapter.selectMode) R.string.cancel else R.string.select)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, MENU_DOWNLOADS, 0, R.string.download_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_SELECT -> setSelectMode(!adapter.selectMode)
            MENU_DOWNLOADS -> startActivity(Intent(this, DownloadListActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val PAGE = 20
        private const val MENU_SELECT = 1
        private const val MENU_DOWNLOADS = 2
    }
}
