/*
 * Lists every SelectResolution as a radio button and checks the one matching the incoming extra.
 * The tapped one is returned to the caller and the screen closes.
 */
package cc.evdedor.c2.business.setting

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

/**
 * Picks the camera's recording resolution; "CURR_RES" is the present one, the choice goes back as
 * "SELECT_RES".
 */
class ResolutionActivity : C2BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.c2_activity_resolution, R.string.setting_resolution)
        val current = intent.getStringExtra("CURR_RES")
        val group = findViewById<RadioGroup>(R.id.rgResolution)
        SelectResolution.values().forEach { resolution ->
            val button = RadioButton(this)
            // "2160P30" shows as "2160P".
            button.text = resolution.value.substringBefore("P") + "P"
            group.addView(button)
            // The match needs the full value, such as "1080P30"; no match leaves every button
            // unchecked.
            button.isChecked = resolution.value == current
            button.setOnClickListener {
                // The enum goes back as a Serializable extra.
                setResult(RESULT_OK, Intent().putExtra("SELECT_RES", resolution))
                finish()
            }
        }
    }
}
