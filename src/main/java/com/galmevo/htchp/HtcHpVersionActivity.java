/*
 * Shows the firmware state of the device given by the handle extra and lets the user start an
 * upgrade. onStart refreshes the row from CLib.ClGetDevStateInfo at once and again 3 seconds
 * later. When an update is available, the row shows the check-true text in red and becomes
 * clickable. A tap on that text asks CLib to permit the upgrade. CallbackHandler then reacts to
 * the library's outcome events by updating the row, and on the begin event it closes the screen.
 */
package com.galmevo.htchp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class HtcHpVersionActivity extends BaseActivity {
    private TextView tvFirmware;// 固件版本
    /**
     * Set from the intent extra in onCreate, defaulting to 0; every CLib call here uses it.
     */
    private int handle = 0;
    private DevStateInfo statInfo;

    @Override
    protected void initSubView() {
        super.initSubView();
        tvFirmware = (TextView) findViewById(R.id.htchp_check_version_firmware);

        setSubViewOnClickListener(findViewById(R.id.rl_htchp_check_version_firmware));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        if (view != null) {
            int resid = view.getId();
            if (resid == R.id.rl_htchp_check_version_firmware) {
                onClickFirmware();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_htchp_check_version);
        getIntentData();
    }

    /**
     * A Handler made with no looper argument uses the calling thread's looper, so when called from
     * onStart, initView runs on the UI thread after delay milliseconds. Each onStart schedules one
     * more refresh.
     */
    private void checkVersionLater(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, delay);
    }

    private void initView() {
        statInfo = CLib.ClGetDevStateInfo(handle);
        if (statInfo != null) {
            // The shown text doubles as state: onClickFirmware acts only while it equals the
            // check-true string.
            if (statInfo.stm_can_update) {
                tvFirmware.setText(getString(R.string.htchp_version_check_true));
                tvFirmware.setTextColor(getResources().getColor(R.color.red));
                tvFirmware.setClickable(true);
            } else {
                tvFirmware.setText(statInfo.stm_cur_version);
                tvFirmware.setTextColor(getResources().getColor(R.color.dark));
                tvFirmware.setClickable(false);
            }
        } else {
            // With no state info the check-false text is shown; the delayed refresh may replace
            // it.
            tvFirmware.setText(getString(R.string.htchp_version_check_false));
            tvFirmware.setTextColor(getResources().getColor(R.color.dark));
            tvFirmware.setClickable(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
        checkVersionLater(3000);
    }

    private void getIntentData() {
        handle = getIntent().getExtras().getInt("handle", 0);
    }

    private void onClickFirmware() {
        String version = tvFirmware.getText().toString();
        int result;
        if (version.equals(getString(R.string.htchp_version_check_true))) {
            result = CLib.ClCommUdpPermitStmUpgrade(handle);
            // A nonzero result swaps in the failure text, so further taps do nothing until
            // initView runs again.
            if (result == 0) {
                tvFirmware.setText(getString(R.string.htchp_firmware_update_begin));
                tvFirmware.setTextColor(main_color);
                tvFirmware.setClickable(false);
            } else {
                tvFirmware.setText(getString(R.string.htchp_firmware_update_fail));
                tvFirmware.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    protected void CallbackHandler(int type, int obj_handle, int err_no) {
        switch (type) {
            // Event 1297 shows a centered toast and closes the screen. Event 1298 keeps it open
            // with the failure text in red. Other events are ignored.
            case 1297:
                tvFirmware.setText(getString(R.string.htchp_firmware_update_begin));
                tvFirmware.setTextColor(getResources().getColor(R.color.dark));
                AlertToast.showAlertCenter(this, getString(R.string.htchp_firmware_update_begin));
                finish();
                break;
            case 1298:
                tvFirmware.setText(getString(R.string.htchp_firmware_update_fail));
                tvFirmware.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }
}
