/*
 * Shows the device type, the firmware and ADAS versions, and the contact details returned by an
 * about request, and lets the user call the help line or open the weibo link. onCreate wires the
 * click listeners and registers observers on InfoViewModel and SettingViewModel, and only then
 * fires the three requests from getData. Results come back through LiveData into the parse and
 * update methods, which write the views; the weibo URL is kept in a field for the click. Calling
 * the help line goes through a CALL_PHONE permission check, and the number dialed is the text
 * currently shown in that view.
 */
package cc.evdedor.c2.business.setting

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.BaseUtil
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.information.InfoViewModel
import cc.evdedor.c1.information.bean.net.AboutResp
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.permission.PermissionHelper
import cc.evdedor.c1.user.viewmodel.LoadDataResult
import cc.evdedor.c1.user.viewmodel.LoadDataStatus
import cc.evdedor.c2.C2BaseActivity

class AboutActivity : C2BaseActivity(), IView, View.OnClickListener {
    private lateinit var viewModel: InfoViewModel
    var loadingDialog: Dialog? = null
    var mWeiboUrl: String? = null
    private lateinit var settingViewModel: SettingViewModel
    var fwVersion = ""
    var adasVersion = ""
    /**
     * Tags the CALL_PHONE request so onRequestPermissionsResult can pick out its answer.
     */
    private val CALL_PHONE_PERMISSION_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_about)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        viewInit()
        viewModelInit()
        getData()
    }

    private fun viewInit() {
        findViewById<AppCompatTextView>(R.id.tv_help_line).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_weibo).setOnClickListener(this)
        // The device type label is fixed rather than taken from any response.
        findViewById<AppCompatTextView>(R.id.tv_device_type).text = "C2L"
    }

    private fun viewModelInit() {
        viewModel = ViewModelProviders.of(this)[InfoViewModel::class.java]
        viewModel.loadDataStatusLiveData!!.observe(this, Observer { loadDataStatus: LoadDataStatus? -> parseLoadDataStatus(loadDataStatus) })
        viewModel.aboutLiveData!!.observe(this, Observer<LoadDataResult<HttpResponse<AboutResp?>?>?> { result: LoadDataResult<HttpResponse<AboutResp?>?>? -> parseGetAbout(result) })
        settingViewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        // Each version arrives on its own, so the value is stored and the whole label is rebuilt,
        // which keeps the other version.
        settingViewModel.getFWVersionLiveData.observe(this) { t ->
            fwVersion = t!!
            updateVersion();
        }
        settingViewModel.getAdasVersionLiveData.observe(this) { t ->
            adasVersion = t!!
            updateVersion();
        }
    }

    private fun updateVersion() {
        // Firmware goes on the first line and ADAS on the second. Until a version arrives it is
        // the empty string, so firmware 1.2 alone gives 1.2 followed by an empty line.
        findViewById<AppCompatTextView>(R.id.tv_version).text = String.format("%s\n%s", fwVersion, adasVersion);
    }

    private fun getData() {
        settingViewModel.getFWVersion();
        settingViewModel.getAdasVersion()
        viewModel.getAbout(this)
    }

    private fun parseLoadDataStatus(loadDataStatus: LoadDataStatus?) {
        if (loadDataStatus == null) {
            return
        }
        // Loading keeps the new dialog so that unloading can dismiss that same one; any other
        // status is ignored.
        if (loadDataStatus === LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this)
        } else if (loadDataStatus === LoadDataStatus.unloading) {
            dismissDialog(loadingDialog)
        }
    }

    private fun parseGetAbout(loadDataResult: LoadDataResult<HttpResponse<AboutResp?>?>?) {
        if (loadDataResult == null) {
            return
        }
        if (loadDataResult.isLoadSuccess) {
            val result = loadDataResult.result
            if (result != null) {
                // A successful load with a nonzero code is dropped without any message; only a
                // failed load reaches hintThrowable.
                if (result.code == 0) {
                    setData(result.data)
                }
            }
        } else {
            hintThrowable(this, loadDataResult.throwable)
        }
    }

    private fun setData(aboutResp: AboutResp?) {
        if (aboutResp == null) {
            return
        }
        findViewById<AppCompatTextView>(R.id.tv_help_line).setText(aboutResp.helpline)
        findViewById<AppCompatTextView>(R.id.tv_email).setText(aboutResp.service_email)
        findViewById<AppCompatTextView>(R.id.tv_wechat).setText(aboutResp.wechat)
        findViewById<AppCompatTextView>(R.id.tv_weibo).setText(aboutResp.weibo)
        // Stored for toWeibo, which opens it in a browser when the weibo text is tapped.
        mWeiboUrl = aboutResp.weibo_url
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the ones found by id, which are the two given this
        // listener in viewInit.
        if (v === findViewById<AppCompatTextView>(R.id.tv_help_line)) {
            checkCallPhonePermission()
        } else if (v === findViewById<AppCompatTextView>(R.id.tv_weibo)) {
            toWeibo()
        }
    }

    private fun checkCallPhonePermission() {
        // The returned collection holds the permissions not yet granted. Empty means the call can
        // start right away; otherwise the answer comes back in onRequestPermissionsResult.
        val guidePermissions = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.CALL_PHONE)
        if (ContainerUtil.isEmpty(guidePermissions)) {
            startCallPhone()
        } else {
            PermissionHelper.requestPermissions(this, CALL_PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request's answers can start the call; a single denied result shows the reason
        // dialog and skips it.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.phone_permission_reason))
                    return
                }
            }
            startCallPhone()
        }
    }

    private fun startCallPhone() {
        // Reads the number from the help line view that setData filled, trimmed. A view still
        // empty before the about response arrives dials nothing.
        val phone = findViewById<AppCompatTextView>(R.id.tv_help_line).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            return
        }
        BaseUtil.callPhone(this, phone)
    }

    private fun toWeibo() {
        // Null or empty means no about data has set the URL yet, so the tap does nothing.
        if (TextUtils.isEmpty(mWeiboUrl)) {
            return
        }
        BaseUtil.startBrowser(this, mWeiboUrl!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
