/*
 * Is a guide screen that launches camera, advanced or IMU calibration from view click handlers,
 * with a menu for going back or skipping. When started with the initStart extra, it registers with
 * InitConnectUiManager for its lifetime, and skip or a new intent hand off through
 * startNextStepActivity with DeviceMainActivity as a target. Otherwise those actions just finish
 * the screen.
 */
package cc.evdedor.c1.device.calibration

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.authorization.InitConnectUiManager
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity
import cc.evdedor.c1.device.main.DeviceMainActivity

class CalibrationGuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calibration_guide)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The extra is read once, here. onNewIntent does not read it again, so a later intent
        // keeps the original mode.
        initStart = intent.getBooleanExtra("initStart", false)
        if (initStart) {
            InitConnectUiManager.getInstance().addStartedActivity(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (initStart) {
            // Unregisters only when onCreate registered, which keeps the manager's add and remove
            // calls paired.
            InitConnectUiManager.getInstance().removeStartedActivity(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Skip either moves on through the manager or simply closes the screen, depending on
            // initStart.
            R.id.skip -> {
                Logger.i(TAG, "skip-initStart:$initStart")
                if (initStart) {
                    InitConnectUiManager.getInstance().startNextStepActivity(
                        this,
                        CalibrationGuideActivity::class.java,
                        DeviceMainActivity::class.java
                    )
                } else {
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.calibration_menu, menu)
        return true
    }

    /**
     * A new intent delivered to this existing instance is handled the same way as skip.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (initStart) {
            InitConnectUiManager.getInstance().startNextStepActivity(this, CalibrationGuideActivity::class.java,
                DeviceMainActivity::class.java
            )
        } else {
            finish();
        }

    }

    /**
     * Each handler starts its flow on top of this screen without finishing it, so pressing back
     * returns here.
     */
    fun startCameraCalibration(view: View) {
        startActivity(Intent(this, CameraCalibrationActivity::class.java))
    }

    fun startAdvancedCalibration(view: View) {
        startActivity(Intent(this, AdvancedCalibrationActivity::class.java))
    }

    fun startImuCalibration(view: View) {
        startActivity(Intent(this, ImuCalibrationActivity::class.java))
    }

    /**
     * Stays false until onCreate reads the extra. onDestroy, skip and onNewIntent all read it
     * later.
     */
    var initStart = false

    companion object {
        private const val TAG = "CalibrationGuideActivity"
    }
}
