/*
 * Lets the user pick a car size for ADAS. When the intent carries "isAdd" as true, the SUV and
 * sedan buttons send LARGE or SMALL to AdasSettingViewModel. When its set-settings LiveData emits,
 * the screen opens AdjustActivity with "isAdd" and finishes, and back is blocked throughout that
 * flow. The suv and sedan methods instead return the chosen value as a "carType" result with
 * RESULT_OK. The view model starts loading settings in onCreate before the intent is read.
 */
package cc.evdedor.c2.business.adas

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class AdasCarTypeActivity : C2BaseActivity() {

    private lateinit var adasSettingViewModel: AdasSettingViewModel
    /**
     * Stays false until parseIntent reads the extra, which happens after viewModelInit in
     * onCreate.
     */
    private var isAdd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adas_car_type)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewModelInit()
        parseIntent()
    }

    private fun viewModelInit() {
        adasSettingViewModel = ViewModelProvider(this).get(AdasSettingViewModel::class.java)
        adasSettingViewModel.getAdasSettings()
        val setAdasSettingsLiveData = adasSettingViewModel.getSetAdasSettingsLiveData()
        // Any emission triggers navigation; the emitted value itself is ignored.
        setAdasSettingsLiveData.observe(this) { _ ->
            val intent = Intent(this, AdjustActivity::class.java)
            intent.putExtra("isAdd", true)
            startActivity(intent)
            finish()
        }
    }

    private fun parseIntent() {
        isAdd = intent.getBooleanExtra("isAdd", false)
        // Listeners are attached here only in the add flow; otherwise the buttons keep whatever
        // the layout gives them.
        if (isAdd) {
            findViewById<AppCompatButton>(R.id.suv).setOnClickListener {
                adasSettingViewModel.setCarType(AdasSettingConstant.CarType.LARGE)
            }
            findViewById<AppCompatButton>(R.id.sedan).setOnClickListener {
                adasSettingViewModel.setCarType(AdasSettingConstant.CarType.SMALL)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow is routed through onBackPressed, so it is blocked in the add
            // flow as well.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // In the add flow back shows a toast and returns early, so super is skipped and the screen
        // stays open.
        if (isAdd) {
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
            return
        }
        super.onBackPressed()
    }

    override fun setupStatusBar() {
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        // The translucent status bar is applied before the base setup runs.
        super.setupStatusBar()
    }

    fun suv(view: View) {
        val intent = Intent()
        intent.putExtra("carType", AdasSettingConstant.CarType.LARGE.value)
        // The caller reads the chosen size from the "carType" extra of this result.
        setResult(RESULT_OK, intent)
        finish()
    }

    fun sedan(view: View) {
        val intent = Intent()
        intent.putExtra("carType", AdasSettingConstant.CarType.SMALL.value)
        setResult(RESULT_OK, intent)
        finish()
    }
}
