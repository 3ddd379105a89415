/*
 * Shows a live camera stream during calibration, offers a help dialog with a bundled tutorial
 * video, and lets the user confirm. The stream starts in onResume and is released in onPause, so
 * each return to the screen reconnects it. Without the isAdd extra, the button returns RESULT_OK
 * and closes. With it, back is blocked and the button calls adjust() on AdasSettingViewModel. Each
 * emission of setAdasSettingsLiveData then moves on to AdasCarTypeActivity.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.audioManagerTool.AudioManageTool
import cc.evdedor.c1.device.main.CalibrationVideoPlayer
import cc.evdedor.c2.C2BaseActivity
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class ImuCalibrationActivity: C2BaseActivity(), View.OnClickListener {

    private var videoPlayer: CalibrationVideoPlayer? = null
    private var orientationUtils: OrientationUtils? = null
    private var tv_guide: TextView? = null
    /**
     * Read from the intent in parseIntent; true switches both the button action and the back
     * behaviour.
     */
    private var isAdd = false
    private lateinit var adasSettingViewModel: AdasSettingViewModel
    private var button: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_imu_calibration)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        initVideoPlayer()

        tv_guide = findViewById(R.id.help)
        tv_guide?.setOnClickListener(this)
        button = findViewById(R.id.button)
        button?.setOnClickListener(this)

        // viewModelInit must run before parseIntent, because the add-flow button listener uses the
        // lateinit view model; clickTvHelp opens the help dialog right away on first entry.
        viewModelInit()
        clickTvHelp()
        parseIntent()
    }

    private fun viewModelInit() {
        adasSettingViewModel =
            ViewModelProvider(this).get(AdasSettingViewModel::class.java)

        adasSettingViewModel.adasSettings
        // Bound to this activity's lifecycle; each emission opens AdasCarTypeActivity with isAdd
        // set and finishes this screen.
        adasSettingViewModel.setAdasSettingsLiveData.observe(this,
            Observer {
                val intent = Intent(this, AdasCarTypeActivity::class.java)
                intent.putExtra("isAdd", true)
                startActivity(intent)
                finish()
            })
    }

    private fun parseIntent() {
        isAdd = intent.getBooleanExtra("isAdd", false)

        if (isAdd) {
            // Replaces the listener set in onCreate, so in the add flow onClick never sees the
            // button and no result is set.
            button?.setOnClickListener {
                adasSettingViewModel.adjust()
            }
        }
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById(R.id.calibration_video_play_window)

        //隐藏title
        videoPlayer?.titleTextView?.visibility = View.GONE
        //设置返回键
        videoPlayer?.backButton?.visibility = View.GONE

        //设置旋转
        orientationUtils = OrientationUtils(this, videoPlayer);

        // Rotation tracking stays disabled; the instance is kept only so its listener can be
        // released.
        orientationUtils!!.setEnable(false)

        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.setNeedShowWifiTip(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The toolbar home button also lands here through onOptionsItemSelected, so both exits are
        // blocked in the add flow.
        if (isAdd) {
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Reached only when isAdd is false, since the add flow swaps out this listener.
        if (v == button) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (v == tv_guide) {
            clickTvHelp()
        }
    }

    private fun clickTvHelp() {
        val dialog = QMUIDialog.CustomDialogBuilder(this)
            .setLayout(R.layout.dialog_adas_video)
            .setCancelable(true)
            .create(R.style.QMUI_Dialog)

        // The dialog layout must contain each looked-up id, or the !! throws when the dialog is
        // built.
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        // setAudioFocusRequest exists from API 26; older devices skip it and keep VideoView's
        // default focus handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        // Builds an android.resource URI from the package name and the raw resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + this.packageName + "/" + R.raw.horizontal_calibration))
        videoView.start()

        val tv_title = dialog.findViewById<TextView>(R.id.tv_title)!!
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)!!
        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)!!
        tv_title.setText(R.string.horizontal_calibration)
        tv_content.setText(R.string.horizontal_calibration_detail)

        val view_video = dialog.findViewById<View>(R.id.dialog_adas_video)!!
        (view_video.parent as ViewGroup).setBackgroundColor(Color.parseColor("#00FFFFFF"))
        dialog.show()


        // The close icon dismisses the dialog; setCancelable(true) also lets back or an outside
        // tap dismiss it.
        iv_close.setOnClickListener(View.OnClickListener { dialog.dismiss() })

    }

    private fun startPlayVideo() {
        val source = "rtsp://192.168.1.1/liveRTSP/av4"

        // The false flag is GSY's cache-while-playing option, so the live stream is not cached.
        videoPlayer?.setUp(source, false, getString(R.string.camera_calibration))
        videoPlayer?.startPlayLogic()
    }

    private fun releaseVideoPlayer() {
        // Releases every player held by GSYVideoManager, so onResume must call setUp again before
        // playing.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
    }

    override fun onResume() {
        super.onResume()
        startPlayVideo()
    }

    override fun onPause() {
        super.onPause()
        releaseVideoPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the stream was already released in onPause.
        AudioManageTool.abandonAudioFocus(this)
    }
}
