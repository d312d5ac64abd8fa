/*
 * Runs the screen that matches a remote control to a TV or set-top box through the native CLib
 * matcher and shows its progress. onCreate reads the device handle, panel type and remote id from
 * the intent, builds the prompts and starts the match. Native events arrive in CallbackHandler and
 * are acted on only while isMatching is true. Each event moves the screen on: it updates the
 * progress bar, swaps which panel is visible, prompts for the next key through startNextMatch, or
 * ends in matchFail or matchSuccess. A panelType of 2 selects set-top box texts, key images and
 * key names; any other value selects the TV ones.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RcMatchStat;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

/**
 * 电视/机顶盒遥控器匹配界面
 */
public class AirPlugRcMatchActivity extends BaseActivity {
	private final String TAG = "AirPlugRcMatchActivity  ";
	/**
	 * Values of RcMatchStat.error that showMatchErrorMsg turns into specific toasts; any other
	 * value, including 0, gets the generic match_fail text.
	 */
	private static final int ERR_CM_WAIT_IR_SINGLE = 1;
	private static final int ERR_CM_PROCESS_MATCHING = 2;
	private static final int ERR_CM_WAIT_SERVER_CODE = 3;
	private static final int ERR_CM_NO_RESULT = 4;
	private static final int ERR_CM_DEV_NET_ERROR = 5;
	private static final int ERR_CM_TO_DEV_TIME_OUT = 16;
	/**
	 * Timeout passed unchanged to both ClRcStartMatch and ClRcStartNextMatch.
	 */
	private static final int CLOUD_MATCH_WAIT_TIME_OUT = 120;
	private static final int MATCH_CODE = 1;
	/**
	 * Progress bar scale set in resetMatchView; handleProgressBar computes on the same 0..1000
	 * scale.
	 */
	private static final int MAX_PROGRESS = 1000;
	/**
	 * Device handle from the intent; stays 0 if the extras are missing.
	 */
	private int handle = 0;
	private byte rCId = 0;
	private byte panelType = 0;
	/**
	 * Gate for CallbackHandler and onDestroy. It is set when a native start call returns 0 and
	 * cleared on failure, on success or after stopping.
	 */
	private boolean isMatching = false;
	/**
	 * Key names indexed by the recommended key id that the native match status reports.
	 */
	private String[] btnArray;
	private ProgressBar pbMatch;
	private TextView tvMatchPercent;
	private TextView tvMatchStartRemind;
	private TextView tvMatchFailTry;
	private TextView tvMatchingWarn;
	private TextView tvMatchingTitle;
	private ImageView imgvCurStep;
	private TextView txtvCurStep;
	private CustomSlidDialog cDialog;
	private RelativeLayout rlMatchFail;
	private RelativeLayout rlCodeMatch;
	private RelativeLayout rlCloudMatch;
	private CustomProgressBarDialog pDialog;
	private CustomSlidDialog customDialog;
	private AirPlug airPlug;

	/**
	 * initPageView needs panelType from getExtraData and the views found in initSubView, so
	 * startMatch runs only after the page is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtraData();
		refreshData();
		setContentView(R.layout.activity_rc_match);
		initPageView();
		startMatch();
	}

	/**
	 * Missing keys read as 0, so without extras the TV layout is used.
	 */
	private void getExtraData() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			handle = bd.getInt("handle");
			panelType = bd.getByte("panel_type");
			rCId = bd.getByte("rc_id");
		}
	}

	/**
	 * airPlug stays null when no device matches the handle.
	 */
	private void refreshData() {
		DevInfo cInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (cInfo != null) {
			airPlug = cInfo.airPlug;
		}
	}

	/**
	 * Keeps the screen on so the match is not interrupted by the display sleeping.
	 */
	private void initPageView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (panelType == 2) {
			setTitle(getString(R.string.airplug_rc_match_stb));
			ImageView imgConfig = (ImageView) findViewById(R.id.config_img);
			imgConfig.setImageResource(R.drawable.img_rc_config_code_match_stb);
			btnArray = getResources().getStringArray(R.array.air_plug_rc_stb_btns);
		} else {
			setTitle(getString(R.string.airplug_rc_match_tv));
			btnArray = getResources().getStringArray(R.array.air_plug_rc_tv_btns);
		}
		setMatchToDef();
		tvMatchingWarn.setText(mapTypeString(R.string.airplug_rcmatch_warn));
		tvMatchingTitle.setText(mapTypeString(R.string.airplug_rc_match_remind_progress));
	}

	/**
	 * Resets the step indicator to the power image and the prompt to the default key;
	 * setMatchToDef is also used by the retry button.
	 */
	private void setMatchToDef() {
		imgvCurStep.setVisibility(View.VISIBLE);
		txtvCurStep.setVisibility(View.GONE);
		imgvCurStep.setImageResource(R.drawable.stb_power);
		tvMatchStartRemind.setText(buildStartRemind(mapTypeString(R.string.airplug_rc_match_remind_press), (byte) -1));
	}

	/**
	 * Replaces the "YY" token with a key name, then enlarges and colours both the slave_808 marker
	 * text and the key name in red at their first occurrences.
	 */
	private SpannableString buildStartRemind(String textRemind, byte ke_id) {
		int index = ke_id;
		final int redColor = getResources().getColor(R.color.red);
		String firSignStr = getString(R.string.slave_808);
		final String secSignStr;
		// Negative or out-of-range ids fall back to the eq_light_switch text. For example,
		// setMatchToDef passes -1, which gives the fallback.
		if (index >= 0 && index < btnArray.length) {
			secSignStr = btnArray[index];
		} else {
			secSignStr = getString(R.string.eq_light_switch);
		}
		String s = textRemind.replace("YY", secSignStr);
		SpannableString ss = new SpannableString(s);
		// indexOf finds only the first match, so a second occurrence of either string stays
		// unstyled.
		int indexFir = s.indexOf(firSignStr);
		int indexSec = s.indexOf(secSignStr);
		if (indexFir >= 0) {
			ss.setSpan(new RelativeSizeSpan(1.2f), indexFir, indexFir + firSignStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(redColor), indexFir, indexFir + firSignStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (indexSec >= 0) {
			ss.setSpan(new RelativeSizeSpan(1.2f), indexSec, indexSec + secSignStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(redColor), indexSec, indexSec + secSignStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Fills the "XX" token with the device type name for the current panel type.
	 */
	private String mapTypeString(int resId) {
		if (panelType == 2) {
			return getString(resId).replace("XX", getString(R.string.equipment_type_tvbox));
		} else {
			return getString(resId).replace("XX", getString(R.string.equipment_type_tv));
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		rlMatchFail = (RelativeLayout) findViewById(R.id.rl_smart_socket_match_fail);
		rlCloudMatch = (RelativeLayout) findViewById(R.id.rl_cloud_match);
		rlCodeMatch = (RelativeLayout) findViewById(R.id.rl_all_code_match);
		pbMatch = (ProgressBar) findViewById(R.id.pb_match_progress);
		tvMatchPercent = (TextView) findViewById(R.id.tv_match_percent);
		tvMatchFailTry = (TextView) findViewById(R.id.match_fail_try_again);
		tvMatchStartRemind = (TextView) findViewById(R.id.tv_cloud_matching);
		tvMatchingWarn = (TextView) findViewById(R.id.tv_match_warn);
		tvMatchingTitle = (TextView) findViewById(R.id.tv_all_cloud_matching);
		imgvCurStep = (ImageView) findViewById(R.id.imgv_rc_cur_step);
		txtvCurStep = (TextView) findViewById(R.id.txtv_rc_cur_step);
		// Tints the step icon and gives both step views a circular stroke background in the theme
		// colour.
		imgvCurStep.setColorFilter(main_color);
		imgvCurStep.setBackgroundDrawable(ViewUtils.buildShapeStrokeCircleDrawable(main_color, 0x50ffffff,
				1));
		txtvCurStep.setBackgroundDrawable(ViewUtils.buildShapeStrokeCircleDrawable(main_color, 0x50ffffff,
				1));
		AppStyleManager.setBtnClickSelectorStyle(this, (Button) tvMatchFailTry);
		AppStyleManager.setProgressBarStyle(this, pbMatch);
	}

	/**
	 * Hides the failure panel before the attempt; a non-zero return from ClRcStartMatch goes
	 * straight to matchFail and leaves isMatching false.
	 */
	private void startMatch() {
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		showProgressDialog();
		int ret = CLib.ClRcStartMatch(handle, rCId, CLOUD_MATCH_WAIT_TIME_OUT);
		if (ret != 0) {
			AlertToast.showAlertCenter(AirPlugRcMatchActivity.this, getString(R.string.match_fail));
			matchFail();
		} else {
			isMatching = true;
		}
	}

	/**
	 * Shows the key the user must press next and asks the native side to continue with that key.
	 * If ClRcGetMatchStat returns null, nothing changes.
	 */
	private void startNextMatch(int obj_handle) {
		RcMatchStat cState = CLib.ClRcGetMatchStat(obj_handle);
		if (null != cState) {
			tvMatchStartRemind.setText(buildStartRemind(mapTypeString(R.string.airplug_rc_match_remind_press),
					cState.recommon_key_id));
			int imgRs = getKeyImg(cState.recommon_key_id);
			int index = cState.recommon_key_id;
			// Clamps the id for the text label only; buildStartRemind applies its own fallback.
			if (index < 0 || index >= btnArray.length) {
				index = 0;
			}
			// Keys without a drawable show their name as text in place of the image.
			if (imgRs == 0) {
				txtvCurStep.setText(btnArray[index]);
				txtvCurStep.setVisibility(View.VISIBLE);
				imgvCurStep.setVisibility(View.GONE);
			} else {
				imgvCurStep.setImageResource(imgRs);
				imgvCurStep.setVisibility(View.VISIBLE);
				txtvCurStep.setVisibility(View.GONE);
			}
			rlCloudMatch.setVisibility(View.VISIBLE);
			rlCodeMatch.setVisibility(View.GONE);
			rlMatchFail.setVisibility(View.GONE);
			tvMatchFailTry.setVisibility(View.GONE);
			// The status comes from obj_handle, but the next match is started on this screen's
			// handle.
			int ret = CLib.ClRcStartNextMatch(handle, rCId, CLOUD_MATCH_WAIT_TIME_OUT, cState.recommon_key_id);
			if (ret != 0) {
				AlertToast.showAlertCenter(AirPlugRcMatchActivity.this, getString(R.string.match_fail));
				matchFail();
			} else {
				isMatching = true;
			}
		}
	}

	/**
	 * Returns 0 when the key id has no image. The same id maps differently by panel type: 29 is
	 * previous page on a set-top box and menu on a TV.
	 */
	private int getKeyImg(byte keyId) {
		int resid = 0;
		if (panelType == 2) {
			switch (keyId) {
			case 15:
				resid = R.drawable.stb_volume_plus;
				break;
			case 16:
				resid = R.drawable.stb_volume_minus;
				break;
			case 46:
				resid = R.drawable.stb_home;
				break;
			case 17:
				resid = R.drawable.stb_key_up;
				break;
			case 18:
				resid = R.drawable.stb_key_down;
				break;
			case 19:
				resid = R.drawable.stb_key_left;
				break;
			case 20:
				resid = R.drawable.stb_key_right;
				break;
			case 33:
				resid = R.drawable.stb_mute;
				break;
			case 23:
				resid = R.drawable.stb_menu;
				break;
			case 29:
				resid = R.drawable.stb_previous_page;
				break;
			case 30:
				resid = R.drawable.stb_next_page;
				break;
			case 22:
				resid = R.drawable.stb_exit;
				break;
			default:
				break;
			}
		} else {
			switch (keyId) {
			case 29:
				resid = R.drawable.stb_menu;
				break;
			case 33:
				resid = R.drawable.stb_volume_plus;
				break;
			case 34:
				resid = R.drawable.stb_volume_minus;
				break;
			case 25:
				resid = R.drawable.stb_key_up;
				break;
			case 26:
				resid = R.drawable.stb_key_down;
				break;
			case 27:
				resid = R.drawable.stb_key_left;
				break;
			case 28:
				resid = R.drawable.stb_key_right;
				break;
			case 37:
				resid = R.drawable.stb_mute;
				break;
			default:
				break;
			}
		}
		return resid;
	}

	/**
	 * 显示当前进度条
	 */
	private void showProgressDialog() {
		// Creates a fresh dialog on every call and replaces any earlier reference.
		pDialog = new CustomProgressBarDialog(this);
		pDialog.setMsg(getString(R.string.prepare_data));
		pDialog.setCancelable(true);
	}

	/**
	 * Resets the bar to 0 of MAX_PROGRESS, then shows the code-match panel.
	 */
	private void resetMatchView() {
		pbMatch.setMax(MAX_PROGRESS);
		pbMatch.setProgress(0);
		resetMatchProgress();
	}

	/**
	 * 重置匹配进度
	 */
	private void resetMatchProgress() {
		rlCloudMatch.setVisibility(View.GONE);
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		rlCodeMatch.setVisibility(View.VISIBLE);
	}

	/**
	 * 匹配失败
	 */
	private void matchFail() {
		rlMatchFail.setVisibility(View.VISIBLE);
		tvMatchFailTry.setVisibility(View.VISIBLE);
		rlCodeMatch.setVisibility(View.GONE);
		rlCloudMatch.setVisibility(View.GONE);
		// Clearing the flag makes CallbackHandler ignore later native events until a retry starts.
		isMatching = false;
		// The retry shows the cloud panel, restores the default prompt and calls startMatch again.
		tvMatchFailTry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlCloudMatch.setVisibility(View.VISIBLE);
				rlMatchFail.setVisibility(View.GONE);
				tvMatchFailTry.setVisibility(View.GONE);
				setMatchToDef();
				startMatch();
			}
		});
	}

	/**
	 * Closes customDialog if one exists, stops accepting events and shows the success dialog.
	 */
	private void matchSuccess() {
		if (customDialog != null) {
			customDialog.dismiss();
		}
		isMatching = false;
		showSuccessDialog();
	}

	/**
	 * 显示成功对话框
	 */
	private void showSuccessDialog() {
		rlCloudMatch.setVisibility(View.GONE);
		rlCodeMatch.setVisibility(View.GONE);
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		// cDialog stays non-null while the dialog is open, which is what onKeyDown checks.
		cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.match_success_title));
		cDialog.setMsg(getString(R.string.match_success));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setPositiveButton(getString(R.string.match_success_ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the page through finishAllMatchPage and drops the reference, so a later
				// back press takes the default path.
				cDialog.dismiss();
				finishAllMatchPage();
				cDialog = null;
			}
		});
		cDialog.show();
	}

	/**
	 * 处理进度条
	 * 
	 * @param cState
	 */
	private void handleProgressBar(RcMatchStat cState) {
		if (null != cState) {
			int curStep = cState.cur_step;
			int maxStep = cState.max_step;
			if (maxStep != 0) {
				// Worked example: cur_step 3 and max_step 8 give 3*1000/8 = 375, then 375*100/1000
				// = 37%. Integer division rounds down, and a max_step of 0 skips the update.
				int currentProgress = curStep * 1000 / maxStep;
				pbMatch.setProgress(currentProgress);
				int percent = currentProgress * 100 / 1000;
				tvMatchPercent.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
			}
		}
	}

	/**
	 * 停止匹配
	 */
	private void stopMatch() {
		// The return code of ClRcStopMatch is only logged.
		dismissPDialog();
		int ret = CLib.ClRcStopMatch(handle, rCId);
		Log.Activity.d("CLib.ClRcStopMatch ret=" + ret);
	}

	/**
	 * 释放进度条
	 */
	private void dismissPDialog() {
		// Does nothing unless the dialog is on screen; the reference is cleared only after a
		// dismiss.
		if (null != pDialog && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * For set-top boxes, opens the STB panel unless ActivityManagement already holds one, then
	 * closes this page.
	 */
	private void finishAllMatchPage() {
		if (panelType == 2) {
			ActivityManagement am = ActivityManagement.getInstance();
			if (am.getActivityByClassName(STBPanelActivity.class) == null) {
				UIHelper.showSTBPanel(this, handle);
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAccept = false;
		// Back while the success dialog is up closes it and leaves through finishAllMatchPage; any
		// other key, or back without the dialog, goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && cDialog != null) {
			cDialog.dismiss();
			finishAllMatchPage();
			isAccept = true;
		}
		if (!isAccept) {
			isAccept = super.onKeyDown(keyCode, event);
		}
		return isAccept;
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
		// Stops a native match still running when the page is destroyed, so it does not keep going
		// with no screen to report to.
		if (isMatching) {
			stopMatch();
			isMatching = false;
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Activity.d("ismatching=" + isMatching + " event=" + event + " obj_handle=" + obj_handle);
		// Events that arrive while no match is active are only logged.
		if (isMatching) {
			switch (event) {
			// These three events end the attempt. The status is read first, then the match is
			// stopped, cState.error is shown as a toast and the failure panel appears.
			case 1257:
			case 1258:
			case 1259: {
				RcMatchStat cState = CLib.ClRcGetMatchStat(handle);
				stopMatch();
				showMatchErrorMsg(getBaseContext(), cState);
				matchFail();
				break;
			}
			// Updates the bar and percentage from the latest status.
			case 1211:
				handleProgressBar(CLib.ClRcGetMatchStat(handle));
				break;
			// Closes the progress dialog and resets the bar to zero along with the panels.
			case 1209:
				dismissPDialog();
				resetMatchView();
				break;
			// Closes the progress dialog and swaps panels without resetting the bar.
			case 1210:
				dismissPDialog();
				resetMatchProgress();
				break;
			// Treated as a successful match.
			case 1213:
				setAirStatus();
				break;
			// Moves on to the next key, using the status of the object named by the event.
			case 1272:
				startNextMatch(obj_handle);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static, so it uses the passed context; a null status reads as error 0 and shows the generic
	 * failure text.
	 */
	public static void showMatchErrorMsg(Context context, RcMatchStat cState) {
		int err = 0;
		if (null != cState) {
			err = cState.error;
		}
		switch (err) {
		case ERR_CM_WAIT_IR_SINGLE:
			AlertToast.showAlertCenter(context, context.getString(R.string.wait_ir_timeout));
			break;
		case ERR_CM_PROCESS_MATCHING:
			AlertToast.showAlertCenter(context, context.getString(R.string.process_matching));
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
			AlertToast.showAlertCenter(context, context.getString(R.string.match_fail));
			break;
		}
	}

	private void setAirStatus() {
		matchSuccess();
	}
}
