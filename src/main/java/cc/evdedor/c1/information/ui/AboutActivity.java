/*
 * Shows the about screen: the app version from the package, contact details fetched through
 * InfoViewModel, and rows that open the website, the weibo page, a phone call or the agreement
 * pages. onCreate binds the views and listeners, registers LiveData observers in viewModelInit,
 * then calls getAbout. The status observer shows and hides a loading dialog, while the about
 * observer fills the text views through parseGetAbout and setData. Tapping the help line passes a
 * CALL_PHONE permission check before the shown number is dialled. A long press on the logo opens a
 * password dialog; a match leads to a picker that rewrites WebConstant.C1_BASE_URL and stores it
 * with MMKV.
 */
package cc.evdedor.c1.information.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

public class AboutActivity extends BaseActivity implements IView, View.OnClickListener {
    private static final String TAG = "AboutActivity";

    AppCompatImageView logo;
    TextView tv_version;
    TextView tv_website;
    TextView tv_help_line;
    TextView tv_weibo;
    TextView tv_email;
    TextView tv_wechat;
    TextView tv_protocol;
    TextView tv_policy;

    InfoViewModel viewModel;

    /**
     * Kept apart from the text views because the label shown is aboutResp.weibo, while the link
     * opened is weibo_url. It stays null until setData runs.
     */
    String mWeiboUrl;

    /**
     * Holds the dialog returned by showLoadingDialog so that a later unloading status can dismiss
     * it.
     */
    Dialog loadingDialog;

    /**
     * Compared exactly with the typed text in showPwdDialog to unlock the server picker.
     */
    private final String PWD="PASSWORD_PLACEHOLDER";
    /**
     * Matched in onRequestPermissionsResult to tell this phone request apart from others.
     */
    private final int CALL_PHONE_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_version = findViewById(R.id.tv_version);
        tv_website = findViewById(R.id.tv_website);
        tv_help_line = findViewById(R.id.tv_help_line);
        tv_email = findViewById(R.id.tv_email);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_weibo = findViewById(R.id.tv_weibo);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_policy = findViewById(R.id.tv_policy);
        logo = findViewById(R.id.logo);

        // Returning true consumes the long press, so no ordinary click follows it.
        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPwdDialog();
                return true;
            }
        });

        // The version comes from BaseUtil rather than the server, so it shows before getAbout
        // answers.
        tv_version.setText(getString(R.string.version, BaseUtil.getAppVersionName(this)));

        // tv_email and tv_wechat get no listener, so they only display text.
        tv_website.setOnClickListener(this);
        tv_help_line.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_policy.setOnClickListener(this);

        // viewModelInit must run first, because getAbout uses the viewModel field that it assigns.
        viewModelInit();
        getAbout();
    }

    private void showServerDialog() {
        // urls and serverNames are parallel arrays: choosing index i shows serverNames[i] and
        // applies urls[i].
        String[] urls=new String[]{
                "https://prod.example","https://test.example","https://test.example:15502"
        };
        String[] serverNames=new String[]{"正式服务器","测试服务器","开发服务器"};
        // The picker opens checked on the entry equal to the current base URL. If none matches,
        // index stays 0, which is the first entry.
        int index=0;
        for (int i = 0; i < urls.length; i++) {
            if (WebConstant.C1_BASE_URL.equals(urls[i])) index=i;
        }
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(this);
        builder.setTitle("请选择APP对接的服务器")
                .setCheckedIndex(index)
                .setCanceledOnTouchOutside(false)
                .addItems(serverNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item only moves the check mark; nothing is applied until the
                        // confirm action reads getCheckedIndex.
                        builder.setCheckedIndex(which);
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        int i = builder.getCheckedIndex();
                        // Requests built after this use the new base URL, because InfoObservables
                        // reads the field on every call. The value is also saved under the key
                        // C1_BASE_URL in the WebConstant_KV store.
                        WebConstant.C1_BASE_URL=urls[i];
                        ToastUtil.shortToast(AboutActivity.this,WebConstant.C1_BASE_URL);
                        MMKVHelper mmkvHelper = new MMKVHelper(AboutActivity.this, "WebConstant_KV");
                        mmkvHelper.putString("C1_BASE_URL", WebConstant.C1_BASE_URL);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showPwdDialog() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("请输入密码")
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String pwd = builder.getEditText().getText().toString();
                        // On a mismatch the dialog stays open and shows a toast, so the user can
                        // try again. On a match the server picker opens and this dialog closes.
                        if (pwd.equals(PWD)){
                            showServerDialog();
                            dialog.dismiss();
                        }else {
                            ToastUtil.shortToast(AboutActivity.this,"密码错误！");
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and behaves
        // like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, status -> this.parseLoadDataStatus(status));
        viewModel.getAboutLiveData().observe(this, result -> {
            this.parseGetAbout(result);
        });
    }

    private void getAbout() {
        viewModel.getAbout(this);
    }

    private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
        // Any status other than loading or unloading is ignored.
        if (loadDataStatus == null) return;
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseGetAbout(LoadDataResult<HttpResponse<AboutResp>> result) {
        // A null result, a null response or a nonzero code changes nothing. Only code 0 fills the
        // views, and only a failed load reports its throwable through hintThrowable.
        if (result == null) return;
        if (result.isLoadSuccess()) {
            HttpResponse<AboutResp> httpResponse = result.getResult();
            if (httpResponse == null) return;
            if (httpResponse.code == 0) {
                setData(httpResponse.data);
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    private void setData(AboutResp aboutResp) {
        // A null body leaves the views as laid out. toWebsite and startCallPhone read back the
        // website and help-line text set here, so these lines also decide what those rows open.
        if (aboutResp == null) return;
        tv_website.setText(aboutResp.website);
        tv_help_line.setText(aboutResp.helpline);
        tv_email.setText(aboutResp.service_email);
        tv_wechat.setText(aboutResp.wechat);
        tv_weibo.setText(aboutResp.weibo);

        mWeiboUrl = aboutResp.weibo_url;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields. The protocol and policy rows open
        // fixed pages in WebActivity with no title.
        if (v == tv_website) {
            toWebsite();
        } else if (v == tv_help_line) {
            checkCallPhonePermission();
        } else if (v == tv_weibo) {
            toWeibo();
        }else if (v == tv_protocol){
            WebActivity.startActivity(this,"https://cdn.example/agreement/UserAgreement.html",null);
        }else if (v == tv_policy){
            WebActivity.startActivity(this,"https://cdn.example/agreement/PrivacyPolicy.html",null);
        }
    }

    private void toWebsite() {
        // Opens whatever the website row currently shows, trimmed; before setData runs, that is
        // the layout's own text.
        BaseUtil.startBrowser(this, tv_website.getText().toString().trim());
    }

    private void checkCallPhonePermission() {
        // checkWithoutPermissions returns the permissions not yet granted. An empty list starts
        // the call at once; otherwise the answer to the request arrives in
        // onRequestPermissionsResult.
        List<String> permissions = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.CALL_PHONE);
        if (ContainerUtil.isEmpty(permissions)) {
            startCallPhone();
        } else {
            PermissionHelper.requestPermissions(this, CALL_PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request's answers can start the call.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // A single denial shows the reason dialog and stops, so the call starts only when
            // every result is granted. An empty grantResults array, as when the request is
            // interrupted, is already skipped by the check above.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.phone_permission_reason));
                    return;
                }
            }
            startCallPhone();
        }
    }

    private void startCallPhone() {
        String phone = tv_help_line.getText().toString().trim();
        // A blank number, for example before the about data has loaded, places no call.
        if (TextUtils.isEmpty(phone)) return;
        BaseUtil.callPhone(this, phone);
    }

    private void toWeibo() {
        // A null or empty mWeiboUrl, either before setData runs or when the server sends none,
        // makes the tap do nothing.
        if (TextUtils.isEmpty(mWeiboUrl)) return;
        BaseUtil.startBrowser(this, mWeiboUrl);
    }

}
