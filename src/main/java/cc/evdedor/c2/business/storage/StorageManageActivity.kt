/*
 * Shows the card's total and free space from StorageViewModel, asks before formatting, and starts
 * the first read once its observers are set.
 */
package cc.evdedor.c2.business.storage

import android.os.Bundle
import android.text.format.Formatter
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * The camera's SD card: its size and free space, and formatting it.
 */
class StorageManageActivity : C2BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.c2_activity_storage_manage, R.string.storage_manage)
        val storageViewModel = ViewModelProvider(this)[StorageViewModel::class.java]
        storageViewModel.loadStatusLiveData.observe(this) { showLoadStatus(it) }
        storageViewModel.storageInfoLiveData.observe(this) {
            // A failed read posts null, which shows as 0 for both sizes, the same as no card.
            val info = it ?: StorageInfo(0, 0)
            // formatFileSize turns the byte count into a readable size with its unit.
            findViewById<TextView>(R.id.tvTotal).text = getString(R.string.storage_total, Formatter.formatFileSize(this, info.totalSize))
            findViewById<TextView>(R.id.tvFree).text = getString(R.string.storage_free, Formatter.formatFileSize(this, info.freeSize))
        }
        findViewById<TextView>(R.id.btnFormat).setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage(R.string.sd_card_format_confirm)
                .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    // Only the confirm action formats; the view model then reads the sizes again,
                    // and the observer above shows them.
                    storageViewModel.formatSdCard()
                }
                .show()
        }
        storageViewModel.getStorageInfo()
    }
}
