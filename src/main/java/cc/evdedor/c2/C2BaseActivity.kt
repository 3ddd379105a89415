package cc.evdedor.c2

import android.app.Dialog
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import cc.evdedor.c1.R
import cc.evdedor.c1.ui.BaseActivity

/**
 * Base of the C2 camera's screens.
 */
open class C2BaseActivity : BaseActivity() {
    private var loadStatusDialog: Dialog? = null

    /**
     * The layout, its toolbar as the action bar with a back arrow and the title.
     */
    protected fun setContentWithToolbar(layoutId: Int, titleId: Int) {
        setContentView(layoutId)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(titleId)
    }

    /**
     * A loading dialog while a view model waits for the camera.
     */
    protected fun showLoadStatus(status: LoadStatus?) {
        if (status == LoadStatus.Loading) loadStatusDialog = showLoadingDialog(this) else dismissDialog(loadStatusDialog)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
