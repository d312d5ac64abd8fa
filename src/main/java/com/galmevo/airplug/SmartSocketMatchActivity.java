/*
 * Runs a code-matching session for a smart socket's AirPlug and drives the screen from library
 * callbacks. init reads the handle from the intent extras, resolves the device, and calls
 * startMatch. CallbackHandler then moves the screen between the preparing, cloud-match,
 * code-match, failure and success states. It ignores every event while isMatching is false, and
 * both matchSuccess and matchFail set that flag to false. Leaving through finishAllMatchPage also
 * closes SmartSocketEditInfoActivity and, for a newly configured device, opens AirPlugTabActivity.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CodeMatchState;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

/**
 * 自动匹配界面
 */
public class SmartSocketMatchActivity extends BaseActivity {

    private final String TAG = "SmartSocketMatchActivity  ";

    /**
     * Taken from the resolved DevInfo; init only calls startMatch once this is non-null, so
     * callback handlers use it without a null check.
     */
    private AirPlug airPlug;
    private RelativeLayout rlMatchFail, rlCloudMatch, rlCodeMatch;
    private TextView tvMatchFailTry, tvMatchPercent;
    private CustomSlidDialog customDialog;
    private ProgressBar pbMatch;

    private static final int CLOUD_MATCH_WAIT_TIME_OUT = 120;
    private static final int MATCH_CODE = 1;
    /**
     * Scale of the progress bar; handleProgressBar maps steps onto 0..1000 and then reduces that
     * to a whole percent.
     */
    private static final int MAX_PROGRESS = 1000;
    /**
     * Compared against CodeMatchState.error in showMatchErrorMsg, so these values must equal the
     * codes the library reports.
     */
    private static final int ERR_CM_WAIT_IR_SINGLE = 1;
    private static final int ERR_CM_PROCESS_MATCHING = 2;
    private static final int ERR_CM_WAIT_SERVER_CODE = 3;
    // 云匹配码时无匹配结果
    private static final int ERR_CM_NO_RESULT = 4;
    // 智能匹配码时的匹配错误码
    private static final int ERR_CM_DEV_NET_ERROR = 5;
    // 重复发送码超时
    private static final int ERR_CM_TO_DEV_TIME_OUT = 16;

    /**
     * isCloudMatch defaults to true and is passed inverted to StartCodeMatch; it also picks the
     * layout initView shows. isNewDev decides whether finishing opens the device tab screen.
     */
    private boolean isCloudMatch = true, isNewDev = false;
    /**
     * Gate for CallbackHandler and onDestroy: true only between a successful StartCodeMatch and
     * success or failure.
     */
    private boolean isMatching = false;
    /**
     * Used as a device handle for CLib lookups and as a user handle for UserManager, and forwarded
     * to ClAcModifyMatchOnoffStatus and the tab screen.
     */
    private int dev_handle;
    /**
     * While non-null, onKeyDown treats the back key as pressing the success dialog's OK button.
     */
    private CustomSlidDialog cDialog;
    private CustomProgressBarDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_comfig);
        AppStyleManager.setProgressBarStyle(this, pbMatch);
        init();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        rlMatchFail = (RelativeLayout) findViewById(R.id.rl_smart_socket_match_fail);
        tvMatchFailTry = (TextView) findViewById(R.id.match_fail_try_again);
        rlCodeMatch = (RelativeLayout) findViewById(R.id.rl_all_code_match);
        pbMatch = (ProgressBar) findViewById(R.id.pb_match_progress);
        tvMatchPercent = (TextView) findViewById(R.id.tv_match_percent);
        rlCloudMatch = (RelativeLayout) findViewById(R.id.rl_cloud_match);
        AppStyleManager.setBtnClickSelectorStyle(this, (Button) tvMatchFailTry);
    }

    private void init() {
        setTitleVisibility(true);
        setTitle(getString(R.string.socket_edit));
        // Keeps the screen on so it does not sleep during a match that can wait for signals or the
        // server.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no handle, so the screen shows an error toast and closes at
        // once.
        if (null == bundle) {
            AlertToast.showAlertCenter(this, getString(R.string.error_param));
            Log.CLib.e(TAG + "---> bundle == null");
            finish();
            return;
        }
        dev_handle = bundle.getInt("dev_handle", 0);
        isCloudMatch = bundle.getBoolean("isCloudMatch", true);
        isNewDev = bundle.getBoolean("is_new_config_dev");
        DevInfo devInfo = null;
        // isPhoneUser comes from BaseActivity; otherwise the handle names a user and that user's
        // master device is matched.
        if (isPhoneUser) {
            devInfo = CLib.DevLookup(dev_handle);
        } else {
            UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(dev_handle);
            if (userInfo != null) {
                devInfo = userInfo.getMasterDeviceInfo();
            }
        }
        if (devInfo == null) {
            AlertToast.showAlertCenter(this, getString(R.string.error_param));
            Log.CLib.e(TAG + "---> devInfo == null");
            // Unlike the other early exits, this one goes through finishAllMatchPage, which also
            // closes the edit-info screen and may open the tab screen.
            finishAllMatchPage();
            return;
        }
        airPlug = devInfo.airPlug;
        if (airPlug == null) {
            AlertToast.showAlertCenter(this, getString(R.string.error_param));
            Log.CLib.e(TAG + "---> airplug == null");
            finish();
            return;
        }
        startMatch();
    }

    /**
     * Also runs from the retry button. A nonzero return from StartCodeMatch closes the screen;
     * zero enables callback handling.
     */
    private void startMatch() {
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);
        showProgressDialog();
        int ret = airPlug.StartCodeMatch(!isCloudMatch, CLOUD_MATCH_WAIT_TIME_OUT);
        if (ret != 0) {
            AlertToast.showAlertCenter(this, getString(R.string.match_fail));
            finish();
        } else {
            isMatching = true;
        }
    }

    /**
     * Creates the preparing dialog only on API 11 and above; on older versions pDialog stays null
     * and dismissPDialog does nothing.
     */
    private void showProgressDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pDialog = new CustomProgressBarDialog(this);
            pDialog.setMsg(getString(R.string.prepare_data));
            pDialog.setCancelable(true);
        }
    }

    /**
     * Runs on event 1209: resets progress to 0 of 1000 and shows the cloud panel, or the
     * code-match panel when this is not a cloud match.
     */
    private void initView() {
        // 初始化进度条控件
        pbMatch.setMax(MAX_PROGRESS);
        pbMatch.setProgress(0);
        if (isCloudMatch) {
            rlCloudMatch.setVisibility(View.VISIBLE);
            rlMatchFail.setVisibility(View.GONE);
            tvMatchFailTry.setVisibility(View.GONE);
            rlCodeMatch.setVisibility(View.GONE);
        } else {
            initMatchProgress();
        }
    }

    private void initMatchProgress() {
        rlCloudMatch.setVisibility(View.GONE);
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);
        rlCodeMatch.setVisibility(View.VISIBLE);
    }

    /**
     * Clears isMatching so later callbacks are ignored until a retry. The retry listener is set
     * again on each failure, replacing the previous one.
     */
    private void matchFail() {
        rlMatchFail.setVisibility(View.VISIBLE);
        tvMatchFailTry.setVisibility(View.VISIBLE);
        rlCodeMatch.setVisibility(View.GONE);
        rlCloudMatch.setVisibility(View.GONE);
        isMatching = false;
        tvMatchFailTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMatchFail.setVisibility(View.GONE);
                tvMatchFailTry.setVisibility(View.GONE);
                startMatch();
            }
        });
    }

    /**
     * isMatching is cleared before stopMatch, so onDestroy will not stop the match a second time.
     * Only non-phone users persist their user info.
     */
    private void matchSuccess() {
        if(customDialog != null) {
            customDialog.dismiss();
        }
        isMatching = false;
        stopMatch();
        showSuccessDialog();
        if (!isPhoneUser) {
            storeDev();
        }
    }

    /**
     * Hides every panel, leaving the dialog as the only result shown; its OK button closes the
     * whole match flow.
     */
    private void showSuccessDialog() {
        rlCloudMatch.setVisibility(View.GONE);
        rlCodeMatch.setVisibility(View.GONE);
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);
        cDialog = CustomSlidDialog.msgDefualtDialog(this);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.match_success_title));
        cDialog.setMsg(getString(R.string.match_success));
        cDialog.setCanceledOnTouchOutside(false);
        cDialog.setPositiveButton(getString(R.string.match_success_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cDialog.dismiss();
                        finishAllMatchPage();
                        cDialog = null;
                    }
                });
        cDialog.show();
    }

    /**
     * Example: cur_step 3 of max_step 8 gives 3*1000/8 = 375, then 375*100/1000 = 37, shown as
     * "37%"; integer division truncates. A max_step of 0 returns early to avoid dividing by zero.
     */
    private void handleProgressBar(CodeMatchState codeMatchState) {
        if (codeMatchState == null) {
            return ;
        }
        int curStep = codeMatchState.cur_step;
        int maxStep = codeMatchState.max_step;
        if (maxStep == 0) {
            return ;
        }
        int currentProgress = curStep * MAX_PROGRESS / maxStep;
        pbMatch.setProgress(currentProgress);
        int percent = currentProgress * 100 / MAX_PROGRESS;
        tvMatchPercent.setText(percent + "%");
    }

    /**
     * The null check covers onDestroy running after init left without a device.
     */
    private void stopMatch() {
        dismissPDialog();
        if (airPlug != null) {
            airPlug.StopCodeMatch();
        }
    }

    private void dismissPDialog() {
        // pDialog is cleared only when it was showing; one that was never shown stays assigned.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void storeDev() {
        UserManager.sharedUserManager().saveAllUserInfo(this);
    }

    private void finishAllMatchPage() {
        // Closes the edit-info screen that sits beneath this one.
        ActivityManagement.getInstance().finishActivity(
                SmartSocketEditInfoActivity.class);
        if (isNewDev) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putInt("handle", dev_handle);
            // is_from_list is true exactly when the device came from a user rather than a direct
            // phone lookup.
            extras.putBoolean("is_from_list", isPhoneUser ? false : true);
            intent.putExtras(extras);
            intent.setClass(this, AirPlugTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Dismisses the success dialog and leaves the whole flow, the same as pressing OK; any
        // other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && cDialog != null) {
            cDialog.dismiss();
            finishAllMatchPage();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void onBackInMatching() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a match still in progress so the library does not keep running it after the screen
        // is gone.
        if (isMatching) {
            stopMatch();
            isMatching = false;
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // Drops events that arrive after success, failure or a failed start.
        if (!isMatching) {
            return ;
        }
        switch (event) {
        // 1209 and 1210 both close the preparing dialog; 1210 always shows the code-match panel,
        // whatever isCloudMatch is.
        case 1209:
            dismissPDialog();
            initView();
            break;
        case 1210:
            dismissPDialog();
            initMatchProgress();
            break;
        // Progress update: the current state is read again on each event.
        case 1211:
            handleProgressBar(airPlug.GetCodeMatchState());
            break;
        case 1213:
            setAirStatus();
            break;
        case 1257:
        // These three events share one failure path: read the state, stop the match, show its
        // error message, then the retry panel.
        case 1258:
        case 1259:
            CodeMatchState cState = airPlug.GetCodeMatchState();
            stopMatch();
            showMatchErrorMsg(getBaseContext(), cState);
            matchFail();
            break;
        default:
            break;
        }
    }

    /**
     * Static so other screens can reuse it. A null state gives error 0, which, like any unlisted
     * code, falls to the generic match_fail message.
     */
    public static void showMatchErrorMsg(Context context, CodeMatchState cState) {
        int err = 0;
        if (cState != null) {
            err = cState.error;
        }
        switch (err) {
        case ERR_CM_WAIT_IR_SINGLE:
            // 超时未接收到遥控信号
            AlertToast.showAlertCenter(context, context.getString(R.string.wait_ir_timeout));
            break;
        case ERR_CM_PROCESS_MATCHING:
            // 匹配进行中
            AlertToast.showAlertCenter(context, context.getString(R.string.process_matching));
            break;
        case ERR_CM_WAIT_SERVER_CODE:
            // 接收遥控信号成功，等待云端遥控码超时
            AlertToast.showAlertCenter(context, context.getString(R.string.wait_server_code_timeout));
            break;
        case ERR_CM_NO_RESULT:
            // 匹配过程未发现空调
            AlertToast.showAlertCenter(context, context.getString(R.string.no_result));
            break;
        case ERR_CM_DEV_NET_ERROR:
            // 智能匹配前，设备不在线
            AlertToast.showAlertCenter(context, context.getString(R.string.dev_not_connect_server));
            break;
        case ERR_CM_TO_DEV_TIME_OUT:
            // 匹配时，设备向服务器下载码建立网络超时
            AlertToast.showAlertCenter(context, context.getString(R.string.dev_net_err));
            break;
        default:
            AlertToast.showAlertCenter(context, context.getString(R.string.match_fail));
            break;
        }
    }

    /**
     * A null match state counts as success. A flag of 1 first asks whether the device is on or
     * off; either button sends that choice with ClAcModifyMatchOnoffStatus, logs the result and
     * then finishes as success regardless of the return value.
     */
    private void setAirStatus() {
        CodeMatchState codeMatchState = airPlug.GetCodeMatchState();
        if (codeMatchState == null) {
            matchSuccess();
            return;
        }
        int matchFlag = airPlug.GetCodeMatchState().flag;
        if (1 == matchFlag) {
            View view = getLayout(R.layout.pop_tips_smart_match);
            final CustomSlidDialog clDialog = CustomSlidDialog.msgDefualtDialog(this);
            // Sets the dialog height to three 56dp rows.
            clDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56.0f) * 3);
            clDialog.setTitle(getString(R.string.smart_match_same_power_title));
            clDialog.setContentView(view);
            clDialog.setCanceledOnTouchOutside(false);
            clDialog.setPositiveButton(
                    getString(R.string.smart_match_set_power_on), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clDialog.dismiss();
                            int setStatus = CLib.ClAcModifyMatchOnoffStatus(dev_handle, true);
                            Log.Activity.d("ClAcModifyMatchOnoffStatus:" + setStatus);
                            matchSuccess();
                        }
                    });
            clDialog.setNegativeButton(getString(R.string.smart_match_set_power_off),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clDialog.dismiss();
                            int setStatus = CLib.ClAcModifyMatchOnoffStatus(dev_handle, false);
                            Log.Activity.d("ClAcModifyMatchOnoffStatus:" + setStatus);
                            matchSuccess();
                        }
                    });
            clDialog.show();
        } else {
            matchSuccess();
        }
    }

}
