/*
 * Runs a guided camera calibration screen over a live video preview. Step 1 asks for a base
 * calibration from the view model. Step 2 shows a CalibrationView, and each lane change goes
 * through viewModel.calibrate, with the camera optical parameters and the view size, into
 * calibrationData. While step is "Step2", a subscriber on that subject sets the button. A legal
 * result sends pitch and yaw to the view model; any other result opens a rotate-up or rotate-down
 * screen whose button returns to step 2. Every Rx subscription is collected in one
 * CompositeDisposable that is cleared in onDestroy.
 */
package cc.evdedor.c1.device.calibration

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.main.CalibrationVideoPlayer
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.shuyu.gsyvideoplayer.GSYVideoManager

import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * Implements HasAndroidInjector so that objects injected through this activity get the dispatching
 * injector field below.
 */
class AdvancedCalibrationActivity : DeviceBaseActivity(), IView, HasAndroidInjector {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var viewModel: AdvancedCalibrationViewModel
    lateinit var loadingDialog: Dialog

    /**
     * Holds the latest calibration result so the button handler can read value later. It stays
     * empty until the first lane event after step 2 is shown, and the value!! reads in the
     * handlers rely on that event having happened.
     */
    var calibrationData = BehaviorSubject.create<CalibrationData>()

    /**
     * Cleared only in onDestroy, so subscriptions added by each pass through step 2 stay active
     * until the activity is destroyed.
     */
    val disposable = CompositeDisposable()

    /**
     * Set to "Step1", "Step2", "RotateUp" or "RotateDown". Only the "Step2" check in the
     * calibrationData subscriber reads it.
     */
    var step = "Step1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        setContentView(R.layout.activity_advanced_calibration)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AdvancedCalibrationViewModel::class.java)
        // The preview player is only configured here; onResume starts playback.
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).setNeedShowWifiTip(false)
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).setUp("rtsp://192.168.42.1/live", false, getString(R.string.camera_calibration))

        // Called after setContentView because it looks up and changes the layout's views.
        showStep1()
    }

    override fun onResume() {
        super.onResume()
        // Started on every resume, because onPause releases it.
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.calibration_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // Opens the guide screen without finishing this one.
            R.id.skip -> {
                startActivity(Intent(this, CalibrationGuideActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The title and body are string resource IDs. The same bundled horizontal calibration clip
     * plays whatever text is shown.
     */
    private fun showDialog(title: Int, body: Int) {
        val dialog = QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_adas_video)
                .setCancelable(true)
                .create(R.style.QMUI_Dialog)
        dialog.show()

        // The views are looked up after show(), and each lookup uses !!, so a layout missing any
        // of these IDs throws here.
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)!!
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)!!

        tvTitle.setText(title)
        tvContent.setText(body)
        ivClose.setOnClickListener { dialog.dismiss() }
        // Playback stops on every kind of dismissal, whether through the close icon or through a
        // cancel.
        dialog.setOnDismissListener { videoView.stopPlayback() }
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.horizontal_calibration))
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        // Releases every GSY player, including the live preview started in onResume, whenever the
        // activity leaves the foreground.
        releaseVideoPlayer()
    }

    private fun releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    /**
     * Disables the button while the request runs, so repeated taps send no further requests. Pitch
     * and yaw come from the latest calibrationData value. On failure the button is re-enabled, its
     * label is restored and the user stays on step 2.
     */
    internal fun calibrationCompleted() {
        findViewById<Button>(R.id.button).isEnabled = false
        findViewById<Button>(R.id.button).text = "正在调校，请稍候……"

        disposable.add(viewModel.setAdvancedCalibrationResult(calibrationData.value!!.pitch, calibrationData.value!!.yaw)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    Toast.makeText(this, "画面调校成功", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this, CalibrationGuideActivity::class.java))
                }, Consumer<Throwable> {
                    findViewById<Button>(R.id.button).isEnabled = true
                    findViewById<Button>(R.id.button).text = "完成"
                    it.printStackTrace()
                }))
    }

    private fun showStep1() {
        step = "Step1"
        findViewById<TextView>(R.id.stepTitle).text = "第一步"
        findViewById<TextView>(R.id.stepContent).text = "请旋转您车内的摄像头，使得地平线与画面中间对齐"
        findViewById<ImageView>(R.id.rotateImageView).visibility = View.GONE
        findViewById<CalibrationView>(R.id.calibrationView).visibility = View.INVISIBLE

        // In step 1 the button starts the base calibration and the help text opens the horizontal
        // calibration explanation.
        findViewById<Button>(R.id.button).setOnClickListener { baseCalibration() }
        findViewById<TextView>(R.id.help).setOnClickListener {
            showDialog(R.string.horizontal_calibration, R.string.horizontal_calibration_detail)
        }
    }

    /**
     * loadingDialog is reassigned on each call, and both outcomes dismiss it. On failure the
     * screen stays on step 1 and the error message is appended to the hint.
     */
    private fun baseCalibration() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(viewModel.baseCalibrationCompleted()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    dismissDialog(loadingDialog)
                    showStep2()
                }, Consumer<Throwable> {
                    dismissDialog(loadingDialog)
                    hintMessage(this, "普通调校失败，${it.message}")
                }))
    }

    private fun showStep2() {
        step = "Step2"
        findViewById<TextView>(R.id.stepTitle).text = "第二步"
        findViewById<TextView>(R.id.stepContent).text = "请移动画面中两条虚线，直到与地面上两车道线重合"
        findViewById<ImageView>(R.id.rotateImageView).visibility = View.GONE
        findViewById<CalibrationView>(R.id.calibrationView).visibility = View.VISIBLE
        // Step1's handler goes; the first lane change installs Step2's.
        findViewById<Button>(R.id.button).setOnClickListener(null)
        // The view's width and height are zero until it has been laid out. This listener waits for
        // the first layout pass and removes itself, so it runs once per showStep2 call. It then
        // fetches the optical parameters before subscribing to lanes, so every calibrate call uses
        // a measured size.
        findViewById<CalibrationView>(R.id.calibrationView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val calibrationView = findViewById<CalibrationView>(R.id.calibrationView)
                Logger.i("AdvancedCalibrationActivity", "calibrationViewWidth:${calibrationView.width}" +
                        ",calibrationViewHeight:${calibrationView.height},calibrationViewMeasuredWidth:${calibrationView.measuredWidth}" +
                        ",calibrationViewMeasuredWidth:${calibrationView.measuredHeight}")
                findViewById<CalibrationView>(R.id.calibrationView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                disposable.add(viewModel.getCameraOpticalParameters().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                    cameraOpticalParameters ->
                    disposable.add(findViewById<CalibrationView>(R.id.calibrationView).lanes.subscribe(Consumer {
                        // Each lane event recomputes the result from the start and stop points of
                        // both lanes. The view size is read again at the time of each event.
                        calibrationData.onNext(viewModel.calibrate(it.leftLane.start, it.leftLane.stop,
                                it.rightLane.start, it.rightLane.stop, cameraOpticalParameters,
                                Size(findViewById<CalibrationView>(R.id.calibrationView).width,
                                        findViewById<CalibrationView>(R.id.calibrationView).height)))
                    }, Consumer<Throwable> {
                        it.printStackTrace()
                    }))
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    // When the optical parameters cannot be fetched, lanes is never subscribed, so
                    // calibrationData gets no new values in this pass.
                    Toast.makeText(this@AdvancedCalibrationActivity, "获取摄像头数据失败", Toast.LENGTH_SHORT).show()
                }))
            }
        })

        // A BehaviorSubject hands its current value to each new subscriber. So when the user comes
        // back from a rotate screen, the previous result sets the button label and handler right
        // away, before any new lane event.
        disposable.add(calibrationData.subscribe(Consumer {
            if (step == "Step2") {
                // The label shows done for a legal result and next step for any other.
                findViewById<Button>(R.id.button).text = if (it.isLegal) getString(R.string.done) else getString(R.string.next_step)
                findViewById<Button>(R.id.button).setOnClickListener {
                    if (calibrationData.value!!.isLegal) {
                        calibrationCompleted()
                    } else {
                        // Pitch decides which way the camera has to be turned
                        if (calibrationData.value!!.pitch <= 10) {
                            // For example, a pitch of 10 leads here and a pitch of 10.5 leads to
                            // rotate-down, so the boundary value 10 belongs to the upward branch.
                            showRotateUp()
                        } else if (calibrationData.value!!.pitch > 10) {
                            showRotateDown()
                        }
                    }
                }
            }
        }, Consumer<Throwable> {
            it.printStackTrace()
        }))

        findViewById<TextView>(R.id.help).setOnClickListener { showDialog(R.string.horizontal_calibration, R.string.fcw_hint) }
    }

    /**
     * Hides the calibration view with INVISIBLE, which keeps its layout size, and shows an arrow
     * image. The button calls showStep2 again, which registers a new layout listener and new
     * subscriptions.
     */
    internal fun showRotateUp() {
        step = "RotateUp"
        findViewById<TextView>(R.id.stepTitle).text = ""
        findViewById<TextView>(R.id.stepContent).text = "当前车道线交汇点与地平线偏差较大，请向上转到摄像头进行调整，使得地平线与画面中间对齐"
        findViewById<ImageView>(R.id.rotateImageView).visibility = View.VISIBLE
        findViewById<CalibrationView>(R.id.calibrationView).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.rotateImageView).setImageResource(R.drawable.rotate_up)

        // Replaces the step 2 click handler. Step 2's handler comes back only through the
        // calibrationData subscriber after showStep2 runs.
        findViewById<Button>(R.id.button).setOnClickListener {showStep2()}
        findViewById<TextView>(R.id.help).setOnClickListener { showDialog(R.string.horizontal_calibration, R.string.fcw_hint) }
    }

    /**
     * Same as showRotateUp, except that it shows the downward arrow and the downward instruction
     * text.
     */
    internal fun showRotateDown() {
        step = "RotateDown"
        findViewById<TextView>(R.id.stepTitle).text = ""
        findViewById<TextView>(R.id.stepContent).text = "当前车道线交汇点与地平线偏差较大，请向下转到摄像头进行调整，使得地平线与画面中间对齐"
        findViewById<ImageView>(R.id.rotateImageView).visibility = View.VISIBLE
        findViewById<CalibrationView>(R.id.calibrationView).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.rotateImageView).setImageResource(R.drawable.rotate_down)

        findViewById<Button>(R.id.button).setOnClickListener {showStep2()}
        findViewById<TextView>(R.id.help).setOnClickListener { showDialog(R.string.horizontal_calibration, R.string.fcw_hint) }
    }

    /**
     * Returns the injected dispatching injector for the HasAndroidInjector contract.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
