/*
 * Shows and edits a device's driver-assistance alert settings: a sensitivity level for each of
 * five alert types, either shared ("one-step") or set one by one, plus car type, install position
 * and calibration status. On start it switches the screen to one-step mode and asks
 * AdasSettingViewModel for the saved settings and the calibration state; the answers come back
 * through four LiveData observers that fill in the labels. Each user choice is sent to the view
 * model at once and its label is updated locally. Nothing is submitted until tvConfirm calls
 * submit(). Car type, install position and calibration are edited in other activities, and their
 * results come back through onActivityResult.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c2.BaseView
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.LoadStatus
import cc.evdedor.c2.business.HttpResult

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class AdasSettingActivity : C2BaseActivity(), BaseView {

    private lateinit var adasSettingViewModel: AdasSettingViewModel
    /**
     * Holds the dialog returned by showLoading on the last Loading status, so that the next
     * Unloading status can dismiss it. It stays null until the first Loading.
     */
    private var loadingDialog: Dialog? = null
    /**
     * The install position in centimetres that the screen last knew about. It is seeded from the
     * fetched settings and updated from AdjustActivity's result, so the adjuster always opens at
     * the current value.
     */
    private var devicePosition: Int = 0
    /**
     * The three request codes only need to differ from each other; onActivityResult uses them to
     * tell which child activity returned.
     */
    private var carTypeRequest = 11
    private var installPositionRequest = 10
    private var adjustRequest = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adas_setting)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The views and listeners are set up before the view model exists. The listeners only
        // reach adasSettingViewModel when clicked, which is after onCreate has finished.
        viewInit()
        viewListenerInit()
        // Starts in one-step mode with the custom section hidden. If the fetched settings say
        // "custom", parseGetAdasSettingsLiveData switches the mode later.
        oneStepSetUILogic()

        viewModelInit()
        // The observers must be registered first (viewModelInit) so that the fetch results emitted
        // by these calls are received.
        getAdasSettings()

    }

    /**
     * Gives each help label its alert-type icon at the start and a help icon at the end. The help
     * icon is the disabled variant once the GuideManager flag for that type is set, which
     * showIntroView does on first view.
     */
    private fun viewInit() {
        val helpButtonList = listOf<AppCompatTextView>(
            findViewById(R.id.fcwHelp),
            findViewById(R.id.sagHelp),
            findViewById(R.id.ldwHelp),
            findViewById(R.id.ecwHelp),
            findViewById(R.id.hmwHelp)
        )
        val helpButtonDrawableList = listOf(
            AdasSettingConstant.SensitivityType.FCW.value to R.drawable.icon_adas_front,
            AdasSettingConstant.SensitivityType.SAG.value to R.drawable.icon_adas_star,
            AdasSettingConstant.SensitivityType.LDW.value to R.drawable.icon_adas_deviate,
            AdasSettingConstant.SensitivityType.ECW.value to R.drawable.icon_adas_intuction,
            AdasSettingConstant.SensitivityType.HMW.value to R.drawable.icon_adas_headway
        )
        // The two lists are paired by index, so both must list the types in the same order (FCW,
        // SAG, LDW, ECW, HMW).
        for (index in helpButtonList.indices) {
            val isGuide = GuideManager.getInstance(this).getIsGuide(helpButtonDrawableList[index].first)
            val helpButtonIcon = if (isGuide) R.drawable.icon_adas_help_disabled else R.drawable.icon_adas_help
            val buttonIcon = helpButtonDrawableList[index].second
            helpButtonList[index].setCompoundDrawablesRelativeWithIntrinsicBounds(buttonIcon, 0, helpButtonIcon, 0)
        }
    }

    private fun viewListenerInit() {
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            adasSettingViewModel.submit()
        }
        // The one-step label and the uniform row behave the same way: they switch to one-step mode
        // and open the level sheet for ALL, which updates only the uniform label.
        findViewById<AppCompatTextView>(R.id.oneStepSetTv).setOnClickListener {
            oneStepSetUILogic()
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.ALL, findViewById(R.id.uniformShowText))
        }
        findViewById<LinearLayout>(R.id.uniformSensitivity).setOnClickListener {
            oneStepSetUILogic()
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.ALL, findViewById(R.id.uniformShowText))
        }
        findViewById<AppCompatTextView>(R.id.customSetTv).setOnClickListener {
            customSetUILogic()
        }
        findViewById<ConstraintLayout>(R.id.fcw).setOnClickListener {
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.FCW, findViewById(R.id.fcwShowText))
        }
        findViewById<ConstraintLayout>(R.id.sag).setOnClickListener {
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.SAG, findViewById(R.id.sagShowText))
        }
        findViewById<ConstraintLayout>(R.id.ldw).setOnClickListener {
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.LDW, findViewById(R.id.ldwShowText))
        }
        findViewById<ConstraintLayout>(R.id.ecw).setOnClickListener {
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.ECW, findViewById(R.id.ecwShowText))
        }
        findViewById<ConstraintLayout>(R.id.hmw).setOnClickListener {
            showSettingBottomSheet(AdasSettingConstant.SensitivityType.HMW, findViewById(R.id.hmwShowText))
        }
        // Only a RESULT_OK return from ImuCalibrationActivity triggers
        // adasSettingViewModel.adjust(). Returning any other way changes nothing.
        findViewById<LinearLayout>(R.id.calibration).setOnClickListener {
            startActivityForResult(Intent(this, ImuCalibrationActivity::class.java), adjustRequest)
        }
        findViewById<LinearLayout>(R.id.carType).setOnClickListener {
            startActivityForResult(Intent(this, AdasCarTypeActivity::class.java), carTypeRequest)
        }
        findViewById<LinearLayout>(R.id.installPosition).setOnClickListener {
            // The adjuster gets the current position and a range of -50 to 50, and it is expected
            // to return the chosen value under the same "scaleValue" key.
            startActivityForResult(
                Intent(this, AdjustActivity::class.java).apply {
                    putExtra("scaleValue", devicePosition)
                    putExtra("maxValue", 50)
                    putExtra("minValue", -50)
                },
                installPositionRequest
            )
        }
    }

    private fun viewModelInit() {
        adasSettingViewModel = ViewModelProvider(this).get(AdasSettingViewModel::class.java)

        adasSettingViewModel.loadStatusLiveData.observe(
            this,
            Observer {
                parseLoadStatus(it)
            }
        )

        adasSettingViewModel.setAdasSettingsLiveData.observe(
            this,
            Observer {
                parseSetAdasSettingsLiveData(it)
            }
        )

        adasSettingViewModel.getAdasSettingsLiveData.observe(
            this,
            Observer {
                parseGetAdasSettingsLiveData(it)
            }
        )

        adasSettingViewModel.getAdjustStatusLiveData.observe(
            this,
            Observer {
                parseGetAdjustStatusLiveData(it)
            }
        )
    }

    /**
     * Two separate fetches. Their results arrive on getAdasSettingsLiveData and
     * getAdjustStatusLiveData, each on its own.
     */
    private fun getAdasSettings() {
        adasSettingViewModel.getAdasSettings()
        adasSettingViewModel.getAdjust()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The position is stored in the view model, in devicePosition and in the label together.
        // For example, a returned 12 shows "12cm", and the next launch of the adjuster starts at
        // 12. data!! means a RESULT_OK return must carry an Intent, and a missing extra reads as
        // 0.
        if (requestCode == installPositionRequest && resultCode == Activity.RESULT_OK) {
            val scaleValue = data!!.getIntExtra("scaleValue", 0)
            adasSettingViewModel.setDevicePosition(scaleValue)
            devicePosition = scaleValue
            findViewById<AppCompatTextView>(R.id.showInstallPosition).text = "${scaleValue}cm"
        } else if (requestCode == carTypeRequest && resultCode == Activity.RESULT_OK) {
            // Any car type string other than CarType.SMALL.value is treated as LARGE and shown as
            // SUV. A null extra leaves both the view model and the label unchanged.
            if (data?.getStringExtra("carType") != null) {
                adasSettingViewModel.setCarType(
                    if (data.getStringExtra("carType") == AdasSettingConstant.CarType.SMALL.value) AdasSettingConstant.CarType.SMALL else AdasSettingConstant.CarType.LARGE
                )
                findViewById<AppCompatTextView>(R.id.showCarType).text =
                    if (data.getStringExtra("carType") == AdasSettingConstant.CarType.SMALL.value) getString(R.string.sedan)
                    else getString(R.string.suv)
            }
        } else if (requestCode == adjustRequest && resultCode == Activity.RESULT_OK) {
            // The calibration label is not updated here. It changes only when
            // getAdjustStatusLiveData emits.
            adasSettingViewModel.adjust()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Marks the one-step option as selected, unmarks the custom option and hides the per-type
     * rows. customSetUILogic below does the mirror image, and neither method sends anything to the
     * view model.
     */
    private fun oneStepSetUILogic() {
        findViewById<AppCompatTextView>(R.id.oneStepSetTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.equipment_icon_del_selected,
            0,
            0,
            0
        )
        findViewById<AppCompatTextView>(R.id.customSetTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.equipment_icon_del_default,
            0,
            0,
            0
        )
        findViewById<ConstraintLayout>(R.id.customSetConstraintLayout).visibility = View.GONE
    }

    private fun customSetUILogic() {
        findViewById<AppCompatTextView>(R.id.customSetTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.equipment_icon_del_selected,
            0,
            0,
            0
        )
        findViewById<AppCompatTextView>(R.id.oneStepSetTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.equipment_icon_del_default,
            0,
            0,
            0
        )
        findViewById<ConstraintLayout>(R.id.customSetConstraintLayout).visibility = View.VISIBLE
    }

    /**
     * Builds a new bottom sheet on every call. Each level option sends the level for this type to
     * the view model, writes the matching text into showView and dismisses the sheet. Cancel, back
     * or a touch outside closes the sheet without changing anything.
     */
    private fun showSettingBottomSheet(type: AdasSettingConstant.SensitivityType, showView: AppCompatTextView) {

        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_device_setting_option, null)
        val close = view.findViewById<AppCompatTextView>(R.id.close)
        val low = view.findViewById<AppCompatTextView>(R.id.low)
        val medium = view.findViewById<AppCompatTextView>(R.id.medium)
        val high = view.findViewById<AppCompatTextView>(R.id.high)
        val superHigh = view.findViewById<AppCompatTextView>(R.id.superHigh)
        val cancel = view.findViewById<AppCompatButton>(R.id.btn_cancel)

        close.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.CLOSE)
            showView.text = getString(R.string.close)
            dialog.dismiss()
        }

        low.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.LOW)
            showView.text = getString(R.string.low)
            dialog.dismiss()
        }

        medium.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.MEDIUM)
            showView.text = getString(R.string.medium)
            dialog.dismiss()
        }

        high.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.HIGH)
            showView.text = getString(R.string.high)
            dialog.dismiss()
        }

        superHigh.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.SUPER_HIGH)
            showView.text = getString(R.string.super_high)
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Opens a video dialog for one alert type and marks that type's guide as seen. Marking it
     * flips the help icon to its disabled variant, both now and on later launches through
     * viewInit.
     */
    private fun showIntroView(type: AdasSettingConstant.SensitivityType, sender: AppCompatTextView) {
        // Each list is ordered as [title string, raw video, hint string]. That is why the code
        // below reads indices 0 and 2 for text and 1 for the video.
        val typeToTitleIntroAndVideoSourceMap = mapOf(
            AdasSettingConstant.SensitivityType.FCW to listOf(R.string.fcw, R.raw.fcw, R.string.fcw_hint),
            AdasSettingConstant.SensitivityType.SAG to listOf(R.string.sag, R.raw.sag, R.string.sag_hint),
            AdasSettingConstant.SensitivityType.LDW to listOf(R.string.ldw, R.raw.ldw, R.string.ldw_hint),
            AdasSettingConstant.SensitivityType.ECW to listOf(R.string.ecw, R.raw.ecw, R.string.ecw_hint_c2l),
            AdasSettingConstant.SensitivityType.HMW to listOf(R.string.hmw, R.raw.hmw, R.string.hmw_hint)
        )
        val typeToSenderDrawableMap = mapOf(
            AdasSettingConstant.SensitivityType.FCW to R.drawable.icon_adas_front,
            AdasSettingConstant.SensitivityType.SAG to R.drawable.icon_adas_star,
            AdasSettingConstant.SensitivityType.LDW to R.drawable.icon_adas_deviate,
            AdasSettingConstant.SensitivityType.ECW to R.drawable.icon_adas_intuction,
            AdasSettingConstant.SensitivityType.HMW to R.drawable.icon_adas_headway
        )
        // The guide flag is set before the dialog is shown, so the help counts as seen even if the
        // video never plays.
        GuideManager.getInstance(this).putGuide(true, type.value)

        sender.setCompoundDrawablesRelativeWithIntrinsicBounds(
            typeToSenderDrawableMap[type] ?: 0,
            0,
            R.drawable.icon_adas_help_disabled,
            0
        )

        // The dialog is built as non-cancelable, so in this code ivClose is the way to dismiss it.
        val dialog = QMUIDialog.CustomDialogBuilder(this)
            .setLayout(R.layout.dialog_adas_video)
            .setCancelable(false)
            .create(R.style.QMUI_Dialog)

        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        // Playback starts when the video is prepared and then loops until the dialog is dismissed.
        videoView.setOnPreparedListener {
            it.start()
            it.isLooping = true
        }
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)!!
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)!!
        typeToTitleIntroAndVideoSourceMap[type]?.let{ titleIntroAndVideoSource ->
            tvTitle.text = getString(titleIntroAndVideoSource[0])
            tvContent.text = getString(titleIntroAndVideoSource[2])
            // The video is loaded from the app's own raw resources by building an android.resource
            // URI from the package name and the resource id.
            videoView.setVideoURI(Uri.parse("android.resource://$packageName/${titleIntroAndVideoSource[1]}"))
        }

        // Play the intro video without requesting audio focus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        // The parent container of the dialog layout is set to a fully transparent colour, so only
        // the layout itself is drawn.
        val dialogAdasVideo = dialog.findViewById<View>(R.id.dialog_adas_video)!!.parent
        (dialogAdasVideo as ViewGroup).setBackgroundColor(Color.parseColor("#00FFFFFF"))

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Stops the looping playback when the dialog closes, whichever way it closes.
        dialog.setOnDismissListener {
            videoView.stopPlayback()
        }

        videoView.start()
        dialog.show()
    }

    /**
     * Compares the clicked view with the five help labels and opens the matching intro. A view
     * that matches none of them is ignored.
     */
    fun adasHelp(view: View) {
        if (view == findViewById<AppCompatTextView>(R.id.fcwHelp)) {
            showIntroView(AdasSettingConstant.SensitivityType.FCW, findViewById(R.id.fcwHelp))
        } else if (view == findViewById<AppCompatTextView>(R.id.sagHelp)) {
            showIntroView(AdasSettingConstant.SensitivityType.SAG, findViewById(R.id.sagHelp))
        } else if (view == findViewById<AppCompatTextView>(R.id.ldwHelp)) {
            showIntroView(AdasSettingConstant.SensitivityType.LDW, findViewById(R.id.ldwHelp))
        } else if (view == findViewById<AppCompatTextView>(R.id.ecwHelp)) {
            showIntroView(AdasSettingConstant.SensitivityType.ECW, findViewById(R.id.ecwHelp))
        } else if (view == findViewById<AppCompatTextView>(R.id.hmwHelp)) {
            showIntroView(AdasSettingConstant.SensitivityType.HMW, findViewById(R.id.hmwHelp))
        }
    }

    /**
     * Only records the level in the view model. The change is not sent to the device until
     * submit() runs.
     */
    private fun sensitivitySetting(type: AdasSettingConstant.SensitivityType, level: AdasSettingConstant.SensitivityLevel) {
        adasSettingViewModel.setSensitivityLevel(type, level)
    }

    /**
     * Load statuses other than Loading and Unloading are ignored.
     */
    private fun parseLoadStatus(loadStatus: LoadStatus) {
        if (loadStatus == LoadStatus.Loading) {
            loadingDialog = showLoading(this)
        } else if (loadStatus == LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    /**
     * Success needs both checks to pass: HttpResult.isSuccess on the wrapper and isSuccessful on
     * its success payload. A failure at either level shows the same short "setting failed" toast.
     */
    private fun parseSetAdasSettingsLiveData(result: HttpResult) {
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful) {
                Logger.i(TAG, "AdasSettings isSuccessful")
                ToastUtil.longToast(this, R.string.adas_set_success_tip)
            } else {
                ToastUtil.shortToast(this, R.string.setting_fail)
            }
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    /**
     * The values 1 and 2 map to their own labels. 0 and any other value show "not adjusted".
     */
    private fun parseGetAdjustStatusLiveData(adjustStatus: Int) {
        when (adjustStatus) {
            0 -> findViewById<AppCompatTextView>(R.id.showAdjustStatus).text = getString(R.string.not_adjusted)
            1 -> findViewById<AppCompatTextView>(R.id.showAdjustStatus).text = getString(R.string.adjusted)
            2 -> findViewById<AppCompatTextView>(R.id.showAdjustStatus).text = getString(R.string.calibrated)
            else -> findViewById<AppCompatTextView>(R.id.showAdjustStatus).text = getString(R.string.not_adjusted)
        }
    }

    /**
     * A null result leaves the screen as it is.
     */
    private fun parseGetAdasSettingsLiveData(adas: AdasBean?) {
        if (adas == null) {
            return
        }

        // In "same" mode the fcw level stands for the shared level on the uniform label. A type
        // other than "same" or "custom" keeps the current mode. The per-type labels are filled in
        // every case, so they are ready if the user switches to custom.
        if (adas.type == "same") {
            oneStepSetUILogic()
            findViewById<AppCompatTextView>(R.id.uniformShowText).text = adasFormatString(adas.fcw)
        } else if (adas.type == "custom") {
            customSetUILogic()
        }
        findViewById<AppCompatTextView>(R.id.fcwShowText).text = adasFormatString(adas.fcw)
        findViewById<AppCompatTextView>(R.id.sagShowText).text = adasFormatString(adas.sag)
        findViewById<AppCompatTextView>(R.id.ldwShowText).text = adasFormatString(adas.ldw)
        findViewById<AppCompatTextView>(R.id.ecwShowText).text = adasFormatString(adas.ecw)
        findViewById<AppCompatTextView>(R.id.hmwShowText).text = adasFormatString(adas.hmw)

        // Only the exact string "Small" shows sedan. Any other value, including a different case,
        // shows SUV.
        findViewById<AppCompatTextView>(R.id.showCarType).text = getString(if (adas.carSize == "Small") R.string.sedan else R.string.suv)
        devicePosition = adas.devicePosition
        findViewById<AppCompatTextView>(R.id.showInstallPosition).text = "${adas.devicePosition}cm"
    }

    /**
     * Maps the levels 0 to 4 to close, low, medium, high and super high. For example, 3 gives the
     * "high" string. Any other value gives the literal, untranslated "unknown".
     */
    private fun adasFormatString(data: Int): String {
        return when (data) {
            0 -> getString(R.string.close)
            1 -> getString(R.string.low)
            2 -> getString(R.string.medium)
            3 -> getString(R.string.high)
            4 -> getString(R.string.super_high)
            else -> "unknown"
        }
    }

    companion object {
        const val TAG = "AdasSettingActivity"
    }
}
