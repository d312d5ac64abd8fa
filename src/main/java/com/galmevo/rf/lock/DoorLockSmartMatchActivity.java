/*
 * Runs a code-matching session on an AirPlug device for a door lock, in either cloud mode or
 * match-code mode, and shows its progress, failure or success. The device is found from the
 * intent's handle, and StartCodeMatch begins the session and sets isMatching. From then on
 * CallbackHandler reacts to numbered actions: it swaps the three layouts, updates the progress bar
 * from GetCodeMatchState, or ends in matchSuccess or matchFail. isMatching is the shared gate:
 * callbacks are ignored while it is false, and the error path, the success path and onDestroy each
 * call stopMatch and clear it. Failure offers a retry that restarts the same session, and success
 * shows a dialog whose button returns result 200.
 */
package com.galmevo.rf.lock;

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
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class DoorLockSmartMatchActivity extends BaseActivity {
    private final String TAG = "GateLockSmartMatchActivity  ";
    private final static int MATCH_CODE = 1;
    /**
     * Error codes read from CodeMatchState.error. showMatchErrorMsg maps each one to its own
     * message, and any other value, including 0, gets the generic gatelock error.
     */
    private final static int ERR_CM_WAIT_IR_SINGLE = 1;
    private final static int ERR_CM_PROCESS_MATCHING = 2;
    private final static int ERR_CM_WAIT_SERVER_CODE = 3;
    private final static int ERR_CM_NO_RESULT = 4;
    private final static int ERR_CM_DEV_NET_ERROR = 5;
    private final static int ERR_CM_TO_DEV_TIME_OUT = 0x10;
    /** 云匹配等待时间 */
    private static final int CLOUD_MATCH_WAIT_TIME_OUT = 120; //云匹配等待时间
    /** 每次等待百分比在100.0% ~ 0.1%之间，所以使用1000最大值 */
    private static final int MAX_PROGRESS = 1000;

    private AirPlug airPlug;
    /**
     * Built by showProgressDialog only on API 11 and above, so it may stay null; dismissPDialog
     * checks for that and clears the field after dismissing.
     */
    private CustomProgressBarDialog pDialog = null;
    /**
     * Non-null only while the success dialog exists; onKeyDown uses this to decide whether Back
     * closes the dialog and the activity.
     */
    private CustomSlidDialog cDialog;
	 
    private Bundle Extras;
    /**
     * Device handle from the dev_handle extra, default 0. It is looked up directly for phone users
     * and through the owning user otherwise.
     */
    private int handle;
    
    /** 是否是云匹配 */
    private boolean isCloudMatch = true;
    private boolean isNewDev = false;
    /**
     * True from a successful StartCodeMatch until success or failure. CallbackHandler ignores
     * every action while it is false, and onDestroy uses it to stop a session that is still
     * running.
     */
    private boolean isMatching = false;

    /** 匹配失败布局 */
    private RelativeLayout rlMatchFail;
    private TextView tvMatchFailTry;

    /** 匹配码匹配布局 */
    private RelativeLayout rlCodeMatch;
    /**
     * Scaled from 0 to MAX_PROGRESS by initView and assigned only in initSubView.
     */
    private ProgressBar pbMatch;
    private TextView tvMatchPercent;

    /** 云匹配布局 */
    private RelativeLayout rlCloudMatch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_gatelock_smart_config);
        setTitleVisibility(true);

        setTitle(getString(R.string.gatelock_panl_match));
        // pbMatch is assigned only in initSubView, so that must have run before this line for the
        // style to reach a real view.
        AppStyleManager.setProgressBarStyle(this, pbMatch);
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

		// The retry view is held as a TextView but cast to Button here, so the layout must declare
		// it as a Button or this throws ClassCastException.
		AppStyleManager.setBtnClickSelectorStyle(this, (Button) tvMatchFailTry);
        
    }
    
    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Extras = this.getIntent().getExtras();
        // Each lookup step below ends in the same error toast, log and finish when a value is
        // missing. finish does not return, so only the nested else blocks keep the later steps
        // from running.
        if (Extras == null) {
            AlertToast.showAlertCenter(this, getString(R.string.error_param));
            Log.CLib.e(TAG+"---> bundle == null");
            finish();
        } else {
            handle = Extras.getInt("dev_handle", 0);
            isCloudMatch = Extras.getBoolean("isCloudMatch", true);
            isNewDev = Extras.getBoolean("is_new_config_dev");

            DevInfo devInfo = null;
            // Phone users resolve the handle as a device; other accounts resolve it as a user and
            // take that user's master device.
            if(isPhoneUser){
                devInfo = CLib.DevLookup(handle);
            }else{
                UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
                if (user != null) {
                    devInfo = user.getMasterDeviceInfo();
                }
            }
            if (devInfo == null) {
                AlertToast.showAlertCenter(this, getString(R.string.error_param));
                Log.CLib.e(TAG+"---> devInfo == null");
                finish();
            } else {
                airPlug = devInfo.airPlug;
                if (airPlug == null) {
					AlertToast.showAlertCenter(this, getString(R.string.error_param));
                    Log.CLib.e(TAG+"---> airplug == null");
                    finish();
				} else {
                    startMatch();
				}
			}
		}
	}

	private void startMatch() {
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);

		showProgressDialog();
		// The first argument is the inverse of isCloudMatch. A nonzero return counts as failure:
		// the toast shows and the activity closes without setting isMatching, so no callback is
		// processed.
		int ret = airPlug.StartCodeMatch(!isCloudMatch, CLOUD_MATCH_WAIT_TIME_OUT);
		if (ret != 0) {
		    AlertToast.showAlertCenter(this, getString(R.string.gatelock_error));
			finish();
		} else {
		    isMatching = true;
		}
	}

    private void showProgressDialog() {
        // On older APIs no dialog is built and pDialog stays null, which dismissPDialog tolerates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pDialog = new CustomProgressBarDialog(this);
            pDialog.setMsg(getString(R.string.prepare_data));
            pDialog.setCancelable(true);
        }
    }

    /** 切换布局, 隐藏 */
    private void initView() {
        // Resets the bar to 0 of 1000, so a retry does not start from the previous attempt's
        // progress.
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

    /** 只显示匹配码匹配布局 */
    private void initMatchProgress() {
        rlCloudMatch.setVisibility(View.GONE);
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);

        rlCodeMatch.setVisibility(View.VISIBLE);
    }

    /** 匹配失败，只需要显示对应界面并绑定相应点击 */
    private void matchFail() {
        rlMatchFail.setVisibility(View.VISIBLE);
        tvMatchFailTry.setVisibility(View.VISIBLE);

        rlCodeMatch.setVisibility(View.GONE);
        rlCloudMatch.setVisibility(View.GONE);

        // Cleared here so callbacks that arrive after a failure no longer change the screen.
        isMatching = false;
        // setOnClickListener replaces any earlier listener, so repeated failures leave a single
        // retry handler, which restarts the same session through startMatch.
        tvMatchFailTry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlMatchFail.setVisibility(View.GONE);
                tvMatchFailTry.setVisibility(View.GONE);
                startMatch();
            }
        });
    }

    /**除进行匹配成功的一些操作外，显示匹配完成界面并添加点击事件处理 */
    private void matchSuccess() {
        isMatching = false;

        stopMatch();
        showSuccessDialog();

        // Only account users have their user data saved after success; phone users skip this step.
        if (!isPhoneUser) {
            storeDev();
        }
    }
    
    private void showSuccessDialog() {
        rlCloudMatch.setVisibility(View.GONE);
        rlCodeMatch.setVisibility(View.GONE);
        rlMatchFail.setVisibility(View.GONE);
        tvMatchFailTry.setVisibility(View.GONE);

        cDialog = CustomSlidDialog.msgDefualtDialog(this);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.gatelock_success));
        cDialog.setMsg(getString(R.string.gatelock_success_des));
        cDialog.setCanceledOnTouchOutside(false);
        // Only this button returns result 200 to the caller; leaving through Back finishes without
        // setting a result.
        cDialog.setPositiveButton(getString(R.string.gatelock_rename_on), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cDialog.dismiss();
                Intent data = new Intent();
                setResult(200, data);
                finish();
                cDialog = null;
            }
        });
        cDialog.show();
    }

    /** 处理进度显示
     *  @param codeMatchState */
    private void handleProgressBar(CodeMatchState codeMatchState) {
        if (codeMatchState != null) {
            int curStep = codeMatchState.cur_step;
            int maxStep = codeMatchState.max_step;
            // A zero max_step is skipped to avoid dividing by zero. Example: cur_step 3 of
            // max_step 8 gives 3*1000/8 = 375 on the bar and 375*100/1000 = 37, shown as 37%;
            // integer division truncates at both steps.
            if (maxStep != 0) {
                int currentProgress = curStep * MAX_PROGRESS/ maxStep;
                pbMatch.setProgress(currentProgress);
                int percent = currentProgress * 100 / MAX_PROGRESS;
                tvMatchPercent.setText(new StringBuilder(String.valueOf(percent)).append('%').toString());
            }
         }
    }

    private void stopMatch() {
        dismissPDialog();
        if (airPlug != null) {
            airPlug.StopCodeMatch();
        }
    }

    private void dismissPDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void storeDev() {
        UserManager.sharedUserManager().saveAllUserInfo(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // While the success dialog exists, Back dismisses it and finishes, and returning true
        // consumes the key. Any other key or state goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && cDialog != null) {
            cDialog.dismiss();
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the device session only if one is still running, because the success and error
        // paths have already stopped it and cleared the flag.
        if (isMatching) {
            stopMatch();
            isMatching = false;
        }
    }

    @Override
    protected void CallbackHandler(int action, int objHandle, int errorCode) {
        // The base handler always runs first; the switch below acts only while a match is active.
        super.CallbackHandler(action, objHandle, errorCode);
        //还在匹配中
        if (isMatching) {
            switch (action) {
                // Dismisses the preparing dialog and shows the layout for the current mode.
                case 1209:
                    dismissPDialog();
                    initView();
                    break;
                // Switches to the match-code progress layout whatever isCloudMatch holds.
                case 1210:
                    dismissPDialog();
                    initMatchProgress();
                    break;
                // Progress updates pull the latest state from the device instead of using the
                // callback arguments.
                case 1211:
                    CodeMatchState codeMatchState = airPlug.GetCodeMatchState();
                    handleProgressBar(codeMatchState);
                    break;
                case 1213:
                    matchSuccess();
                    break;
                // These three actions share one failure path. The state is read before
                // StopCodeMatch runs, its error code picks the toast, and then the retry layout is
                // shown.
                case 1257:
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
    }

    /** 获取匹配错误码并显示对应的错误信息 */
    public static void showMatchErrorMsg(Context context, CodeMatchState cState){
        // err starts at 0, so a null state falls through to the default generic message.
        int err = 0;
        if (cState != null) {
            err = cState.error;
        }
        switch (err){
            case ERR_CM_PROCESS_MATCHING:
                AlertToast.showAlertCenter(context, context.getString(R.string.process_matching));
                break;
            case ERR_CM_WAIT_IR_SINGLE:
                AlertToast.showAlertCenter(context, context.getString(R.string.wait_ir_timeout));
                break;
            case ERR_CM_WAIT_SERVER_CODE:
                AlertToast.showAlertCenter(context, context.getString(R.string.wait_server_code_timeout));
                break;
            case ERR_CM_NO_RESULT:
                AlertToast.showAlertCenter(context, context.getString(R.string.no_result));
                break;
            case ERR_CM_DEV_NET_ERROR:
                AlertToast.showAlertCenter(context, context.getString(R.string.dev_not_connect_server));
                break;
            case ERR_CM_TO_DEV_TIME_OUT:
                AlertToast.showAlertCenter(context, context.getString(R.string.dev_net_err));
                break;
            default:
                AlertToast.showAlertCenter(context, context.getString(R.string.gatelock_error));
                break;
        }
    }

}
