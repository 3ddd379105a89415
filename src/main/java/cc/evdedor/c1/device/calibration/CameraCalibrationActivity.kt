/*
 * Shows the device's live camera stream on a calibration screen and sends a calibration-completed
 * request when the user taps done. onCreate injects dependencies, sets up the toolbar and player,
 * and then builds the CalibrationViewModel from the injected factory. onResume and onPause start
 * and release playback around the time the screen is visible. The done handler and the skip menu
 * item both open CalibrationGuideActivity, but the done handler does so only after the view
 * model's request succeeds. A back press first closes full screen through the orientation helper
 * made in initVideoPlayer, and the activity also acts as the Dagger injector host for the
 * components it contains.
 */
package cc.evdedor.c1.device.calibration

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.c1.R
import cc.evdedor.c1.device.main.CalibrationVideoPlayer
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class CameraCalibrationActivity : DeviceBaseActivity(), HasAndroidInjector {
    /**
     * Filled by AndroidInjection.inject in onCreate and returned by androidInjector(), so
     * components hosted by this activity can be injected.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Created in initVideoPlayer during onCreate; onBackPressed dereferences it with !!, so it
     * must be set before any back press.
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * Set at the end of onCreate; calibrationDone reads it, so that handler only works after
     * onCreate has finished.
     */
    lateinit var viewModel: CalibrationViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the calibration request subscription so onDestroy can drop it; clear disposes the
     * contents but leaves the container usable.
     */
    var disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the view model is built below, because that step reads viewModelFactory.
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_callibration)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The !! relies on the toolbar just installed by setSupportActionBar, so the action bar is
        // non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Points the player at the device's live RTSP stream, with no caching; onResume starts it.
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer)
            .setUp("rtsp://192.168.42.1/live", false, "画面调校")

        initVideoPlayer()

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CalibrationViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // onPause released the player, so it is started again.
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        // This releases every GSY player, not just this one; onResume then starts the same view
        // again.
        releaseVideoPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    private fun initVideoPlayer() {
        // Hides the player's own title and back controls; the toolbar's home button handles
        // navigation instead.
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, findViewById<CalibrationVideoPlayer>(R.id.videoPlayer))

        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).setIsTouchWiget(true)

        findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).setNeedShowWifiTip(false)
    }

    private fun releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.calibration_menu, menu)
        return true
    }

    /**
     * Home goes through onBackPressed, so full screen is closed first. Skip opens the guide
     * without sending any calibration request, and this activity stays on the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId: Int = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (itemId == R.id.skip) {
            val intent = Intent(this, CalibrationGuideActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // screen type 0: leave full screen through the player's own button
        if (orientationUtils!!.screenType == 0) {
            findViewById<CalibrationVideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            return
        }
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Returns the injected dispatcher, which exists only after onCreate has called inject.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    private val backFromFullScreenListener =
        View.OnClickListener {
            onBackPressed()
        }

    /**
     * The button is disabled first so the request cannot be sent twice. Only the error path
     * re-enables it, and onDestroy clears a pending subscription.
     */
    fun calibrationDone(view: View) {
        findViewById<AppCompatButton>(R.id.doneButton).text = "正在调校，请稍候……"
        findViewById<AppCompatButton>(R.id.doneButton).isEnabled = false
        disposable.add(
            viewModel.baseCalibrationCompleted()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // On success the button keeps its disabled waiting text and this activity
                        // is not finished, so returning to it shows the button that way.
                        startActivity(Intent(this, CalibrationGuideActivity::class.java))
                    },
                    {
                        Toast.makeText(this, "画面调校失败", Toast.LENGTH_SHORT).show()
                        findViewById<AppCompatButton>(R.id.doneButton).text = getString(R.string.done)
                        findViewById<AppCompatButton>(R.id.doneButton).isEnabled = true
                    })
        )
    }
}
