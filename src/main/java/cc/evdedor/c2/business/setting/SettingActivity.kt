/*
 * Shows and edits the settings of a connected device through SettingViewModel, and consults
 * AdasSettingViewModel when the video resolution changes. onCreate binds views and click handlers,
 * registers LiveData observers, then requests the current settings. The reply is a list of
 * key=value lines that parseGetSettings folds into a map for showSettings. Each user change goes
 * straight to a view-model call, and its reply comes back through a parse method that logs success
 * or shows a setting_fail toast. The resolution is picked in ResolutionActivity and returned
 * through onActivityResult, and selectResultResolution then drives both the label update and the
 * saving or restoring of ADAS settings.
 */
package cc.evdedor.c2.business.setting

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.MMKVHelper
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.LoadStatus
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.adas.AdasBean
import cc.evdedor.c2.business.adas.AdasSettingViewModel
import cc.evdedor.c2.business.storage.StorageManageActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * Setting Activity
 */
class SettingActivity: C2BaseActivity(), SettingView {
    private var tvCurrVideoRes: AppCompatTextView? = null
    private var loadingDialog: Dialog? = null
    /**
     * Resolution value last read from the device or last confirmed by parseSetVideoRes; it is
     * passed to ResolutionActivity as CURR_RES.
     */
    private var currRes:String = ""
    private var volumeSeekBar: SeekBar? = null
    private var linearVideoRes: LinearLayout? = null
    private var tvFormatSdcard: TextView? = null
    private var switchRecordAudio: Switch? = null
    private var switchVoiceControl: Switch? = null
    private var parkMonitor: LinearLayout? = null
    private var parkMonitorText: TextView? = null
    private var timelapseRecord: LinearLayout? = null
    private var timelapseText: TextView? = null
    private var linearStorageManage: LinearLayout? = null
    private var linearFactoryReset: LinearLayout? = null
    private var linearAbout: LinearLayout? = null

    /**
     * Request code for the resolution picker; onActivityResult ignores results that carry any
     * other code.
     */
    private val requestCode = 1000
    /**
     * Resolution chosen in ResolutionActivity, null until the first pick. It stays set after the
     * request because parseSetVideoRes and parseAdasSettingsLiveData fire later from LiveData and
     * both read it.
     */
    private var selectResultResolution: SelectResolution? = null
    /**
     * Assigned in viewModelInit. Click handlers set up earlier in viewInit use it, which works
     * because no click can fire before onCreate returns.
     */
    private lateinit var settingViewModel: SettingViewModel
    private lateinit var adasSettingViewModel: AdasSettingViewModel

    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_setting)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Enable the back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Get rid of the label
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // getSettings must come after viewModelInit because it touches settingViewModel, a
        // lateinit property that throws if read before assignment.
        viewInit()
        viewModelInit()
        getSettings()

    }

    /**
     * onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to this screen's own request is handled; a back press from the
        // picker returns RESULT_CANCELED and leaves everything unchanged.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            if(data?.getSerializableExtra("SELECT_RES") != null) {
                selectResultResolution = data.getSerializableExtra("SELECT_RES") as SelectResolution
                // The choice is stored in the field before any request, so the asynchronous reply
                // handlers can tell which resolution was asked for.
                setVideoRes(selectResultResolution!!)
            }
        }
    }

    private fun viewInit() {
        linearVideoRes = findViewById(R.id.linearVideoRes)
        linearVideoRes?.setOnClickListener {
            /** So if you click on the linear layout, it will be transitioned from SettingActivity to ResolutionActivity. **/
            val intent = Intent(this, ResolutionActivity::class.java)
            intent.putExtra("CURR_RES", this.currRes)
            startActivityForResult(intent, requestCode)
        }
        tvCurrVideoRes = findViewById(R.id.tvCurrVideoRes)
        volumeSeekBar = findViewById(R.id.volumeSeekBar)
        // Volume steps run from 0 to 10; showSettings writes the device value here, and SeekBar
        // clamps any value outside that range.
        volumeSeekBar?.max = 10
        volumeSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The device is told only when the finger lifts, so one drag sends one request with
            // the final step. Setting progress from code never reaches this callback, so
            // showSettings does not send values back to the device.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {

                setVolume(seekBar!!.progress)
            }
        })

        switchRecordAudio = findViewById(R.id.switchRecordAudio)
        // A click listener is used rather than a checked-change listener, so assigning isChecked
        // in showSettings sends no request. isChecked already holds the new state when the click
        // fires.
        switchRecordAudio?.setOnClickListener {
            settingViewModel.recordAudio(switchRecordAudio!!.isChecked)
        }

        parkMonitor = findViewById(R.id.parkMonitor)
        parkMonitor?.setOnClickListener {
            showParkingMonitorBottomSheet()
        }
        parkMonitorText = findViewById(R.id.parkMonitorText)

        timelapseRecord = findViewById(R.id.timelapseRecord)
        timelapseRecord?.setOnClickListener {
            showTimelapseRecordBottomSheet()
        }
        timelapseText = findViewById(R.id.timelapseText)

        switchVoiceControl = findViewById(R.id.switchVoiceControl)
        switchVoiceControl?.setOnClickListener {
            settingViewModel.voiceControl(switchVoiceControl!!.isChecked)
        }

        linearStorageManage = findViewById(R.id.linearStorageManage)
        linearStorageManage?.setOnClickListener {
            // Storage Space Management 클릭
            startActivity(Intent(this, StorageManageActivity::class.java))
        }
        linearFactoryReset = findViewById(R.id.linearFactoryReset)
        linearFactoryReset?.setOnClickListener {
            showFactoryReset()
        }
        linearAbout = findViewById(R.id.linearAbout)
        linearAbout?.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

    }

    /**
     * Offers four parking-monitor levels, sent as 0 to 3. The label changes at once, before the
     * device answers; parseParkingMonitor only toasts on failure and does not restore the old
     * label. On read-back, parseGetParkingMonitor maps the device's own strings to these same
     * labels.
     */
    private fun showParkingMonitorBottomSheet() {
        val bottomSheetDialog = BottomSheetDialog(this)

        val bottomSheetView = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet, null)

        val close = bottomSheetView.findViewById<AppCompatTextView>(R.id.close)
        val low = bottomSheetView.findViewById<AppCompatTextView>(R.id.low)
        val medium = bottomSheetView.findViewById<AppCompatTextView>(R.id.medium)
        val high = bottomSheetView.findViewById<AppCompatTextView>(R.id.high)
        val cancelButton = bottomSheetView.findViewById<AppCompatButton>(R.id.btn_cancel)

        close.setOnClickListener {
            settingViewModel.parkingMonitor(0)
            parkMonitorText?.setText(R.string.close)
            bottomSheetDialog.dismiss()
        }

        low.setOnClickListener {
            settingViewModel.parkingMonitor(1)
            parkMonitorText?.setText(R.string.low)
            bottomSheetDialog.dismiss()
        }

        medium.setOnClickListener {
            settingViewModel.parkingMonitor(2)
            parkMonitorText?.setText(R.string.medium)
            bottomSheetDialog.dismiss()
        }

        high.setOnClickListener {
            settingViewModel.parkingMonitor(3)
            parkMonitorText?.setText(R.string.high)
            bottomSheetDialog.dismiss()
        }

        cancelButton.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(bottomSheetView)

        bottomSheetDialog.setCancelable(true)

        bottomSheetDialog.setCanceledOnTouchOutside(true) // This allows the bottom sheet to be dismissed by tapping outside.

        bottomSheetDialog.show()
    }

    /**
     * Built like the parking sheet: each option sends a value through timelapseRecord, sets
     * timelapseText and closes the sheet. Cancel, back or a tap outside closes it with no request.
     */
    private fun showTimelapseRecordBottomSheet() {
        val bottomSheetDialog = BottomSheetDialog(this)

        val bottomSheetView = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_timelapse, null)

        val close = bottomSheetView.findViewById<AppCompatTextView>(R.id.close)
        val value12 = bottomSheetView.findViewById<AppCompatTextView>(R.id.tv_12)
        val value24 = bottomSheetView.findViewById<AppCompatTextView>(R.id.tv_24)
        val cancelButton = bottomSheetView.findViewById<AppCompatButton>(R.id.btn_cancel)

        close.setOnClickListener {
            settingViewModel.timelapseRecord("OFF")
            timelapseText?.text = getString(R.string.close)
            bottomSheetDialog.dismiss()
        }

        value12.setOnClickListener {
            settingViewModel.timelapseRecord("")
            timelapseText?.text = ""
            bottomSheetDialog.dismiss()
        }

        value24.setOnClickListener {
            settingViewModel.timelapseRecord("")
            timelapseText?.text = ""
            bottomSheetDialog.dismiss()
        }

        cancelButton.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and is handled
        // as a back press; other items go to the superclass.
        if (item.itemId == android.R.id.home) {
            // Responding to the back button is just onBackPressed
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun viewModelInit(){
        // Both view models are scoped to this activity, so they survive configuration changes, and
        // LiveData hands the latest value to newly registered observers. Each observer applies !!,
        // so a null emission throws. Observers run only while this activity is at least started.
        settingViewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        settingViewModel.loadStatusLiveData
                .observe(this, Observer<LoadStatus> { loadStatus -> parseLoadStatus(loadStatus!!) })
        settingViewModel.getSettingsLiveData
                .observe(this, Observer<HttpResult> { result -> parseGetSettings(result!!) })
        settingViewModel.setVolumeLiveData
                .observe(this, Observer<HttpResult> { result -> parseSetVolume(result!!) })
        settingViewModel.setVideoResLiveData
                .observe(this, Observer<HttpResult> { result -> parseSetVideoRes(result!!) })
        settingViewModel.factoryResetLiveData
                .observe(this, Observer<HttpResult> { result -> parseFactoryReset(result!!) })
        settingViewModel.formatSdcardLiveData
                .observe(this, Observer<HttpResult> { result -> parseFormatSdcard(result!!) })
        settingViewModel.parkingMonitorLiveData
            .observe(this, Observer<HttpResult> { result -> parseParkingMonitor(result!!) })
        settingViewModel.getParkingMonitorLiveData
            .observe(this, Observer<String> { result -> parseGetParkingMonitor(result!!) })
        settingViewModel.voiceControlLiveData
            .observe(this, Observer<HttpResult> { result -> parseVoiceControl(result!!) })
        settingViewModel.recordAudioLiveData
            .observe(this, Observer<HttpResult> { result -> parseRecordAudio(result!!) })

        // Only the ADAS read result is observed here; setVideoRes is what requests it.
        adasSettingViewModel = ViewModelProvider(this).get(AdasSettingViewModel::class.java)
        adasSettingViewModel.getAdasSettingsLiveData.observe(this){
            parseAdasSettingsLiveData(it)
        }

    }

    private fun getSettings() {
        settingViewModel.getSettings()
    }

    private fun setVolume(value: Int) {
        Log.i(TAG, "setVolume value : $value" )
        settingViewModel.setVolume(value)
    }

    /**
     * getAdasSettings is issued before the resolution request, and both replies arrive later.
     * parseAdasSettingsLiveData reads selectResultResolution, which onActivityResult has already
     * set.
     */
    private fun setVideoRes(value: SelectResolution) {
        Log.i(TAG, "setVideoRes value : $value" )
        adasSettingViewModel.getAdasSettings()
        settingViewModel.setVideoRes(value)
    }

    private fun factoryReset() {
        settingViewModel.factoryReset()
    }

    private fun formatSdcard() {
        settingViewModel.formatSdcard()
    }

    private fun parseLoadStatus(loadStatus: LoadStatus) {
        // loadingDialog keeps the dialog from the latest Loading so the matching Unloading can
        // dismiss it; any other status is ignored.
        if (loadStatus == LoadStatus.Loading) {
            loadingDialog = showLoading(this)
        } else if (loadStatus == LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    /**
     * For 2160P, 1944P or 1600P, the current ADAS settings are serialized and saved under the adas
     * key. For any other selection, including null, a bean reporting ADAS as closed leads to the
     * saved JSON being read back and submitted, which restores the earlier settings. A null bean,
     * or open ADAS on the other resolutions, does nothing.
     */
    private fun parseAdasSettingsLiveData(adasBean: AdasBean?){
        if(adasBean == null) return

        if(selectResultResolution == SelectResolution.RES_2160P ||
            selectResultResolution == SelectResolution.RES_1944P ||
            selectResultResolution == SelectResolution.RES_1600P){
            val currentAdasJsonStr = adasBean.toJsonString()
            Log.i(TAG, "parseAdasSettingsLiveData: $currentAdasJsonStr")
            MMKVHelper(this, "").putString("adas", currentAdasJsonStr)
        }else{
            if(adasBean.isClose()){
                val adasJsonStr = MMKVHelper(this, "").getString("adas", "")
                val storedAdasBean = AdasBean.toAdasBean(adasJsonStr)
                adasSettingViewModel.submit(storedAdasBean)
            }
        }

    }

    /**
     * Each failure path ends in showSettings(null, false), which puts default values on screen.
     * These paths are HttpResult.isSuccess being false, an unsuccessful response, and a null or
     * empty body.
     */
    private fun parseGetSettings(result: HttpResult) {
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                val list: List<String>? = result.success.body()
                if(list != null && list.isNotEmpty()) {
                    val map = linkedMapOf<String, String>()
                    for (s in list) {
                        if(TextUtils.isEmpty(s)){
                            continue
                        }
                        // The part before = is split on dots, and its third segment becomes the
                        // key; the part after = becomes the value. For example, a.b.Volume=7 gives
                        // Volume to 7. Text after a second = is dropped. A left part with fewer
                        // than three segments throws IndexOutOfBoundsException. A repeated key
                        // keeps its first position in the LinkedHashMap but takes the last value.
                        if(s.contains("=")) {
                            val tempList: List<String> = s.split("=")
                            val key = tempList[0].split(".")[2]
                            val value = tempList[1]
                            map[key] = value
                        }
                    }
                    // If every line was skipped, the empty map still goes through as a success,
                    // and showSettings then returns at once without touching any view.
                    showSettings(map, true)
                } else {
                    showSettings(null, false)
                }
            } else {
                showSettings(null, false)
            }
        } else {
            showSettings(null, false)
        }
    }

    private fun parseSetVolume(result: HttpResult) {
        // This handler and the five after it share one shape: a successful reply is only logged,
        // and any failure shows setting_fail. None of them reverts the control, so the screen
        // keeps what the user picked.
        Logger.d(TAG, "parseSetVolume : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "SetVolume isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseSetVideoRes(result: HttpResult) {
        Logger.d(TAG, "parseSetVideoRes : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                // The label and currRes change only after the device accepts the request. split
                // with no delimiters returns the whole string as its only element, so the label is
                // the full value with P appended. If selectResultResolution is null, the label
                // becomes nullP and currRes becomes the text null.
                tvCurrVideoRes?.text = (selectResultResolution?.value?.split(*charArrayOf())?.get(0) + "P")
                this.currRes = selectResultResolution?.value.toString()
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseFactoryReset(result: HttpResult) {
        Logger.d(TAG, "parseFactoryReset : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "Set FactoryReset isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseFormatSdcard(result: HttpResult) {
        Logger.d(TAG, "parseFormatSdcard : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "Set FormatSdcard isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseParkingMonitor(result: HttpResult) {
        Logger.d(TAG, "parseParkingMonitor : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "Set ParkingMonitor isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseVoiceControl(result: HttpResult) {
        Logger.d(TAG, "parseVoiceControl : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "Set VoiceControl isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseRecordAudio(result: HttpResult) {
        Logger.d(TAG, "parseRecordAudio : $result" )
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "Set RecordAudio isSuccessful")
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    /**
     * Maps the device's parking-monitor value to a label, and any value not listed clears it. Both
     * the LiveData observer and showSettings use it.
     */
    private fun parseGetParkingMonitor(result: String) {
        when (result) {
            "OFF" -> parkMonitorText?.setText(R.string.close)
            "LEVEL0" -> parkMonitorText?.setText(R.string.low)
            "LEVEL2" -> parkMonitorText?.setText(R.string.medium)
            "LEVEL4" -> parkMonitorText?.setText(R.string.high)
            else -> parkMonitorText?.setText("")
        }
    }

    /**
     * On success, fills the controls from the parsed map. Volume falls back to 6 when the key is
     * absent, and Integer.parseInt throws on a non-numeric value. An absent VideoRes becomes the
     * text null through toString.
     */
    fun showSettings(map: Map<String, String>?, isSuccess: Boolean) {
        if (isSuccess) {
            if (map!!.isEmpty()) return
            Log.d(TAG, "showSettings : \n$map")
            for ((key, value) in map) {
                Log.d(TAG, "key : $key, value: $value")
            }
            volumeSeekBar?.progress = Integer.parseInt(map["Volume"] ?: "6")
            currRes = map["VideoRes"].toString()
            // As in parseSetVideoRes, split with no delimiters keeps the whole string, so videoRes
            // holds the same text as currRes. When that text is nullP, currRes falls back to the
            // 1440P value and the label is cleared.
            var videoRes = currRes.split(*charArrayOf())[0] + ""
            if(videoRes == "nullP") {
                currRes = SelectResolution.RES_1440P.value
                videoRes = ""
            }
            tvCurrVideoRes?.text = videoRes
            switchRecordAudio?.isChecked = (map["SoundRecord"] ?: "") == ""
            switchVoiceControl?.isChecked = map["SpeechRecognition"].equals("")
            parseGetParkingMonitor(map["ParkingMonitor"] ?: "")
            // Only OFF gets a label; any other value, or an absent key, leaves timelapseText
            // blank.
            when (map["TimelapsePowerOff"] ?: "") {
                "OFF" -> timelapseText?.text = getString(R.string.close)
                else -> timelapseText?.setText("")
            }
        } else {
            // Failure defaults are volume 6, resolution 1440P for the next picker launch, and
            // audio recording on. The voice-control switch and the timelapse label keep whatever
            // they showed.
            volumeSeekBar?.progress = 6
            currRes = SelectResolution.RES_1440P.value
            tvCurrVideoRes?.text = ""
            switchRecordAudio?.isChecked = true
            parkMonitorText?.setText("")
        }
    }

    override fun showVideoResSetting() {
    }

    /**
     * Back dismisses this dialog, but a tap outside does not. Only Confirm sends the factory
     * reset, after closing the dialog, and the reply arrives in parseFactoryReset.
     */
    override fun showFactoryReset() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.conform_initial_setting)
            .addAction(
                R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                R.string.confirm
            ) { dialog, _ ->
                dialog.dismiss()
                factoryReset()
            }.show()
    }

    override fun showFormatSdcard() {
    }

    /**
     * This SettingView overload does nothing; the screen is filled through the two-argument
     * showSettings instead.
     */
    override fun showSettings(map: Map<String, String>) {
    }

    companion object {
        /**
         * Shared tag for both the Log and Logger calls in this class.
         */
        private const val TAG = "_SettingActivity"
    }
}
