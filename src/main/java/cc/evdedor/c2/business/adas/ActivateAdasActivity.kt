/*
 * First screen of the ADAS add flow: it shows a toolbar with neither an up arrow nor a title. The
 * next-step button opens ImuCalibrationActivity with "isAdd" set to true, then finishes this
 * screen.
 */
package cc.evdedor.c2.business.adas

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

class ActivateAdasActivity : C2BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_activate_adas)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val nextStepBtn = findViewById<AppCompatButton>(R.id.nextStepBtn)
        nextStepBtn.setOnClickListener {
            val intent = Intent(this, ImuCalibrationActivity::class.java)
            intent.putExtra("isAdd",true)
            startActivity(intent)
            finish()
        }
    }

    /**
     * super is never called, so back only shows a toast and this screen cannot be left except
     * through the next-step button.
     */
    override fun onBackPressed() {
        ToastUtil.shortToast(this, R.string.c2l_back_tip)
    }
}
