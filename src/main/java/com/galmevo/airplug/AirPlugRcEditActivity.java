/*
 * Lets the user rename the remote-control panel of an air plug device and then start
 * remote-control matching. onCreate reads the handle extra and looks up the device and its
 * airPlug, finishing the activity if either is missing; initSubView then fills in the serial
 * number and current panel name. Pressing the match button opens the match page with the same
 * extras and then sends the edited name through CLib. checkDevStatus can disable the button for up
 * to ten seconds while it waits for the slave status to report an online time.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.AppStyleManager;
import android.os.CountDownTimer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

public class AirPlugRcEditActivity extends BaseActivity {

    private DevInfo dev;
    private AirPlug airPlug;
    private int handle = 0;
    private Button btnMatch;
    private CountDownTimer cdTimer;
    /**
     * Ten seconds, counted down in one-second ticks by cdTimer.
     */
    private final long COUNTDOWN_TIME = 10 * 1000;
    /**
     * Set while checkDevStatus waits for the server connection; cleared when the wait ends either
     * way.
     */
    private boolean isConnectingServer;
    private EditText editName;
    private EditText editSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        // Without a device and its airPlug there is nothing to edit, so the activity closes before
        // any layout is set.
        if (!refreshData()) {
            Log.Activity.e("error param");
            finish();
        } else {
            setContentView(R.layout.activity_airplug_rc_edit_page);
            setTitle("匹配遥控器类型");
            setMatchBtnTxt();
        }
    }

    private void getExtraData() {
        Bundle extraData = getIntent().getExtras();
        if (extraData != null) {
            // getInt without a default yields 0 when the key is missing.
            this.handle = extraData.getInt("handle");
        }
    }

    private boolean refreshData() {
        dev = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (dev != null) {
            airPlug = dev.airPlug;
        }
        // True only when dev was found and has a non-null airPlug; initSubView relies on both.
        return airPlug != null;
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        editSn = (EditText) findViewById(R.id.edit_airplug_sn);
        editName = (EditText) findViewById(R.id.edit_rc_panel_name);
        btnMatch = (Button) findViewById(R.id.btn_begin_match);
        AppStyleManager.setBtnClickSelectorStyle(this, btnMatch);
        AppStyleManager.setEditTextStyle(this, editSn, editName);
        setSubViewOnClickListener(btnMatch);
        editSn.setText(String.valueOf(dev.sn));
        editName.setText(airPlug.priv_rc.name);
        // TYPE_NULL keeps the soft keyboard from opening, so the serial number is shown but not
        // typed over.
        editSn.setInputType(InputType.TYPE_NULL);
    }

    private void checkDevStatus() {
        if (!isConnectServer()) {
            btnMatch.setEnabled(false);
            isConnectingServer = true;
            // The timer is built only once; a later call while cdTimer is set does not start a new
            // countdown.
            if (cdTimer == null) {
                cdTimer = new CountDownTimer(COUNTDOWN_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, e.g. 7400 ms remaining gives "7"; the button
                        // is restored early as soon as the device reports online.
                        btnMatch.setText(String.format(getString(R.string.edit_connect_server),
                                String.valueOf(millisUntilFinished / 1000)));
                        if (isConnectServer()) {
                            setOriginalState();
                            cdTimer.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ten seconds passed without a connection: restore the button and warn
                        // about the poor link.
                        setOriginalState();
                        AlertToast.showAlertCenter(AirPlugRcEditActivity.this
                                , getString(R.string.v3_edit_page_poor_connect));
                    }

                    public void setOriginalState() {
                        isConnectingServer = false;
                        btnMatch.setEnabled(true);
                        setMatchBtnTxt();
                    }
                };
                cdTimer.start();
            }
        }
    }

    private void setMatchBtnTxt() {
        btnMatch.setText("开始匹配机顶盒遥控器编码");
    }

    private boolean isConnectServer() {
        SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(handle);
        if (slaveinfo != null) {
            int connTime = slaveinfo.onlinetime;
            // A nonzero onlinetime is taken as connected; a missing status or a zero means not
            // connected.
            if (connTime != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        final int id = v.getId();
        if (id == R.id.btn_begin_match) {
            // The match page opens first, then the typed name is sent.
            showRcMatchPage();
            saveEditName();
        }
    }

    private void saveEditName() {
        String name = editName.getEditableText().toString();
        // An empty name is not sent; the call's return code is only logged.
        if (!TextUtils.isEmpty(name)) {
            int ret = CLib.ClRcChangeName(handle, name);
            Log.Activity.d("CLib.ClRcChangeName ret=" + ret);
        }
    }

    private void showRcMatchPage() {
        Bundle extra = getIntent().getExtras();
        // The same extras, including handle, are passed on; with no extras nothing opens.
        if (extra != null) {
            UIHelper.showRcMatchPage(this, extra);
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        // No events are handled here beyond the base class.
        super.CallbackHandler(event, obj_handle, err_no);

    }
}
