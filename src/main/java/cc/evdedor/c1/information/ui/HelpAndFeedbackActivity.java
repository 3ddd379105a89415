/*
 * Shows the help-and-feedback screen, whose cards open a help web page, the after-sales record and
 * request screens (behind a login check) and a device checkup flow. On creation it wires the card
 * clicks, starts observing InfoViewModel, and then asks it for "about" data. The loading status
 * toggles a dialog, and a successful response puts the helpline number into a clickable span in
 * the customer-service text. Tapping that number checks or requests the CALL_PHONE permission
 * before dialling. mTel carries the number from the response to the permission callback and the
 * dial step.
 */
package cc.evdedor.c1.information.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.ui.IssueActivity;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class HelpAndFeedbackActivity extends BaseActivity implements IView, View.OnClickListener {
    private static final String TAG = "HelpAndFeedbackActivity";
    CardView help_question;
    TextView tv_sale_service_record;
    CardView sale_service_request;
    TextView tv_customer_service;
    CardView device_checkup;
    Dialog loadingDialog;
    InfoViewModel viewModel;
    /**
     * Request code matched in onRequestPermissionsResult, so only answers to this activity's
     * phone-permission request can start a call.
     */
    private final int CALL_PHONE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Helpline number from the last successful about response; stays null until then, and
     * startCallPhone then does nothing.
     */
    String mTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        help_question = findViewById(R.id.help_question);
        tv_sale_service_record = findViewById(R.id.sale_service_record);
        sale_service_request = findViewById(R.id.help_sale_service);
        tv_customer_service = findViewById(R.id.service_tle);
        device_checkup = findViewById(R.id.help_checkup);

        // The customer-service TextView gets no listener here, because taps on its number are
        // delivered through the ClickableSpan and LinkMovementMethod set in customerServiceInit.
        help_question.setOnClickListener(this);
        tv_sale_service_record.setOnClickListener(this);
        sale_service_request.setOnClickListener(this);
        device_checkup.setOnClickListener(this);

        // viewModelInit must run first, because getAbout dereferences viewModel and would throw a
        // NullPointerException if it were still unassigned.
        viewModelInit();
        getAbout();
    }
    @Override
    protected void setupStatusBar() {
        QMUIStatusBarHelper.translucent(this);
        super.setupStatusBar();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        // Both observers are bound to this activity's lifecycle, so results only reach
        // parseLoadDataStatus and parseGetAbout while the activity is started.
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        viewModel.getAboutLiveData().observe(this, this::parseGetAbout);
    }

    @Override
    public void onClick(View view) {
        if (view == help_question) {
            toDeviceHelpUi();
        }else if(view == tv_sale_service_record ){
            toSaleServiceRecordUi();
        }else if (view == device_checkup) {
            Intent deviceCheckIntent = new Intent(this, SelectDeviceTypeActivity.class);
            // Passes isAdd=false so the device-type screen is opened for a checkup rather than for
            // adding a device.
            deviceCheckIntent.putExtra("isAdd",false);
            startActivity(deviceCheckIntent);
        }else if (view == sale_service_request) {
            toSaleServiceRequestUi();
        }
    }

    private void getAbout() {
        viewModel.getAbout(this);
    }

    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) return;

        if (status == LoadDataStatus.loading) {
            // Each loading status replaces loadingDialog, so the following unloading status
            // dismisses the most recently shown dialog.
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseGetAbout(LoadDataResult<HttpResponse<AboutResp>> result) {
        if (result == null) return;

        if (result.isLoadSuccess()) {
            HttpResponse<AboutResp> response = result.getResult();
            if (response != null) {
                // Only response code 0 fills the helpline; any other code is ignored without a
                // message, while a failed load shows the throwable instead.
                if (response.code == 0) {
                    AboutResp data = response.data;
                    setData(data);
                }
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }
    private void setData(AboutResp data) {
        if (data == null) return;
        customerServiceInit(data.helpline);
    }
    private void customerServiceInit(String tel){
        mTel= tel;
        String  hotline = getString(R.string.service_hotline);
        SpannableStringBuilder sps = new SpannableStringBuilder(hotline);

        // The number is appended with its own ClickableSpan, so only the number, not the hotline
        // label before it, reacts to taps.
        sps.append(tel, new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }

            @Override
            public void onClick(@NonNull View view) {
                checkCallPhonePermission();
            }
        },Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,R.color.link_color));
        // The colour covers exactly the appended number: with a 9-character label and a 12-digit
        // number, the span runs from 9 to 21.
        sps.setSpan(foregroundColorSpan,hotline.length(),hotline.length()+tel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes touches on the text to the ClickableSpan; without it,
        // onClick would never fire.
        tv_customer_service.setMovementMethod(LinkMovementMethod.getInstance());
        tv_customer_service.setText(sps);
    }
    private void toDeviceHelpUi() {
        String langForWeb = LanguageManager.getInstance(this).getLanguageForWeb();
        WebActivity.startActivity(this, WebConstant.QUESTION_HELP_URL + langForWeb, getString(R.string.help_questions));
    }

    private void toSaleServiceRecordUi() {
        // Both after-sales entries send a logged-out user to the login screen instead of the
        // target screen.
        if (!UserManager.getInstance(this).isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, IssueActivity.class));
        }
    }

    private void toSaleServiceRequestUi() {
        if (!UserManager.getInstance(this).isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }

    private void checkCallPhonePermission() {
        // Returns the permissions not yet granted, so an empty list means CALL_PHONE is already
        // held and the call can start at once.
        List<String> permissionList = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.CALL_PHONE);
        if (ContainerUtil.isEmpty(permissionList)) {
            startCallPhone();
        } else {
            PermissionHelper.requestPermissions(this, CALL_PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request's answers can start the call.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // A single denied entry shows the denial dialog and stops; an empty result array
            // (request cancelled) neither calls nor shows anything.
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.phone_permission_reason));
                    return;
                }
            }
            startCallPhone();
        }
    }

    private void startCallPhone() {
        String tel = mTel;
        // Guards against the number never having arrived or being empty, in which case the tap is
        // silently dropped.
        if (!TextUtils.isEmpty(tel)) {
            BaseUtil.callPhone(this, tel);
        }
    }

}
