/*
 * Shows a pager of preview items for images or videos, opening on the one the caller picked. A
 * caller passes a PreviewData to startPreview, which stores it in a companion field and then
 * starts the activity. onCreate reads that field back, so it has to be set before the activity is
 * created. onCreate fills the pager adapter with the list, jumps to the chosen index and shows a
 * tip when that item is a video.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.OptimizedViewPager
import cc.evdedor.c2.C2BaseActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * 预览视频图片，
 */
class PreviewActivity : C2BaseActivity() {

    /**
     * Holds the list of item URLs, a string resource id for the title, and the URL to open first.
     */
    data class PreviewData(val data: MutableList<String>, val titleId: Int, val currentUrl: String) {
        /**
         * Gives the index of the first entry equal to currentUrl, or 0 when none matches; for
         * example, with [a.jpg, b.mp4, b.mp4] and currentUrl b.mp4 the result is 1.
         */
        fun position(): Int {
            data.forEachIndexed { index, s ->
                if (s == currentUrl) {
                    return index
                }
            }
            return 0
        }
    }

    private var adapter: PreviewAdapter? = null

    companion object {
        /**
         * Keeps the last data passed to startPreview; it is the only way data reaches onCreate,
         * since the Intent carries no extras.
         */
        private var previewData: PreviewData? = null

        /**
         * 预览视频或者图片
         */
        fun startPreview(context: Context, previewData: PreviewData) {
            Companion.previewData = previewData
            context.startActivity(Intent(context, PreviewActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again after the process died, the screen has no data left to show.
        if (PreviewActivity.previewData == null) return finish()
        setContentView(R.layout.c2_activity_preview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.icon_white_back)

        // titleId is a string resource id, so it goes to the resource overload of setText.
        findViewById<TextView>(R.id.toolbar_title).setText(PreviewActivity.previewData?.titleId ?: 0)


        // Keeps up to four pages on each side of the current one alive.
        findViewById<OptimizedViewPager>(R.id.viewPager).offscreenPageLimit = 4
        adapter = PreviewAdapter(supportFragmentManager).apply {
            data = PreviewActivity.previewData?.data
        }
        findViewById<OptimizedViewPager>(R.id.viewPager).adapter = adapter
        findViewById<OptimizedViewPager>(R.id.viewPager).currentItem = PreviewActivity.previewData?.position()
                ?: 0
        // The check ignores case, so a current URL ending in .MP4 or .Ts also shows the video tip.
        if (PreviewActivity.previewData?.currentUrl!!.endsWith(".ts", true)
                || PreviewActivity.previewData?.currentUrl!!.endsWith(".mp4", true)
        ) {
            ToastUtil.longToast(this, R.string.preview_video_tip)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setupStatusBar() {
        super.setupStatusBar()
        QMUIStatusBarHelper.translucent(this)
    }


}
