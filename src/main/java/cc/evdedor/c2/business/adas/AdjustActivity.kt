/*
 * Lets the user pick a position scale on an AdjustView. The starting value comes from the
 * "scaleValue" extra and falls back to 0 when it lies outside the "minValue".."maxValue" extras
 * (defaults -50..50). In "isAdd" mode, btnConfirm sends the value through AdasSettingViewModel,
 * the screen closes when setAdasSettingsLiveData emits, and back is refused with a toast. confirm
 * returns the value to the caller as an activity result.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.device.AdjustView
import cc.evdedor.c2.C2BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.c2_activity_adjust.*

class AdjustActivity : C2BaseActivity() {
    private lateinit var adasSettingViewModel: AdasSettingViewModel
    private var isAdd: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adjust)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val scale = intent.getIntExtra("scaleValue", 0)
        val maxValue = intent.getIntExtra("maxValue", 50)
        val minValue = intent.getIntExtra("minValue", -50)
        // With the default range, a scale of 70 is outside -50..50, so the view starts at 0; -50
        // and 50 themselves are accepted.
        if (scale in minValue..maxValue) {
            adjustView.setScaleValue(scale)
        } else
            adjustView.setScaleValue(0)
        // Runs before parseIntent so that the lateinit adasSettingViewModel is set before the
        // click listener that uses it is installed.
        viewModelInit()
        parseIntent()
    }

    private fun viewModelInit() {
        adasSettingViewModel = ViewModelProvider(this).get(AdasSettingViewModel::class.java)
        adasSettingViewModel.getAdasSettings()
        // Any emission, whatever its content, finishes the activity, so a save is taken as done
        // once the LiveData fires.
        adasSettingViewModel.setAdasSettingsLiveData.observe(this, Observer {
            finish()
        })
    }

    private fun parseIntent() {
        isAdd = intent.getBooleanExtra("isAdd", false)
        if (isAdd) {
            btnConfirm.setOnClickListener {
                adasSettingViewModel.setDevicePosition(adjustView.getScaleValue())
            }
        }
    }

    override fun setupStatusBar() {
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // The toolbar home button also routes here, so in isAdd mode neither path leaves the screen;
    // only the view model's save closes it.
    override fun onBackPressed() {
        if (isAdd) {
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
            return
        }
        super.onBackPressed()
    }

    // Sends the current scale back under "scaleValue", the same key this screen reads on entry,
    // with RESULT_OK.
    fun confirm(view: View) {
        val intent = Intent()
        intent.putExtra("scaleValue", adjustView.getScaleValue())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
