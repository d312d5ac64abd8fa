/*
 * Lets the user move a device onto the Wi-Fi network the phone is currently on by sending that
 * network's SSID and a typed password. onCreate exits at once when Wi-Fi is not enabled or the
 * current network is reported as 5 GHz. Otherwise it records the SSID in both string and raw byte
 * form and resolves the device. The change button sends the command directly, or only after a
 * confirmation dialog when the password is empty. CallbackHandler then closes the screen on the
 * success event or shows a toast on the failure event, and ssid, rawSsid and pwd are shared
 * between the UI steps and sendCmd.
 */
package com.galmevo.airplug;

import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

/**
 * 重新配置设备连接的路由器
 * 
 */
public class DeviceWifiChangeActivity extends BaseActivity {
    private int handle;// 设备句柄
    private DevInfo dev;

    private ImageView imgWifi;
    private TextView txtSsid;
    private EditText edtPwd;
    private Button btnChange;

    private WifiConnect wifiConnect;
    private String ssid;
    private String pwd;
    /**
     * Octet form of the SSID; sendCmd prefers it over ssid whenever it is non-empty.
     */
    private byte[] rawSsid;
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_reset_ssid);
        setTitle(getString(R.string.page_dev_reset_device_wifi));
        handle = getIntent().getIntExtra("handle", 0);

        wifiConnect = new WifiConnect(getApplicationContext());

        // Calling finish() inside onCreate makes Android go straight to onDestroy, so onStart and
        // its checkStatus call do not run on these early exits.
        if (wifiConnect.checkState() != WifiManager.WIFI_STATE_ENABLED) {
            AlertToast.showAlert(this, getString(R.string.check_wifi));
            finish();
            return;
        }
        rawSsid = wifiConnect.getOctetSSid();
        ssid = wifiConnect.getSSID();
        if (wifiConnect.isIn5GFreq(ssid)) {
            AlertToast.showAlert(this, getString(R.string.remind_content3));
            finish();
            return;
        }

        userManager = UserManager.sharedUserManager();
        setTxtSsid();
        refreshDev();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes event 0 with the device resolved in onCreate; dev can still be null if neither
        // lookup found it.
        checkStatus(0, handle, dev);
    }

    private void refreshDev() {
        // Phone users resolve the device directly by handle. Other users resolve a user by handle
        // and take that user's master device, and dev is left unchanged when no user matches.
        if (isPhoneUser) {
            dev = CLib.DevLookup(handle);
        } else {
            UserInfo userInfo = userManager.findUserByHandle(handle);
            if (userInfo != null) {
                dev = userInfo.getMasterDeviceInfo();
            }
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        imgWifi = (ImageView) findViewById(R.id.imgv_reset_ssid);
        txtSsid = (TextView) findViewById(R.id.txtv_ssid);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        btnChange = (Button) findViewById(R.id.btn_change);
        AppStyleManager.setEditTextStyle(this, edtPwd);
        AppStyleManager.setBtnClickSelectorStyle(this, btnChange);

        // The Wi-Fi icon is tinted with main_color inside a transparent circle with a 2-width
        // stroke of that colour, and tapping it re-reads the SSID.
        imgWifi.setColorFilter(main_color);
        imgWifi.setBackgroundDrawable(ViewUtils.buildShapeStrokeCircleDrawable(main_color, Color.TRANSPARENT, 2));
        setSubViewOnClickListener(btnChange);
        setSubViewOnClickListener(imgWifi);

    }

    // 刷新ssid
    private void setTxtSsid() {
        // ssid and rawSsid are replaced together only when a usable name is read; a null or
        // literal "NULL" result keeps the previous values and the shown text.
        if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) {
            String newSsid = wifiConnect.getSSID();
            if (newSsid != null && !newSsid.equals("NULL")) {
                ssid = newSsid;
                rawSsid = wifiConnect.getOctetSSid();
                txtSsid.setText(ssid);
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int viewId = v.getId();
        if (viewId == R.id.imgv_reset_ssid) {
            refreshSSID();
        } else if (viewId == R.id.btn_change) {
            onClickChange();
        }
    }

    private void refreshSSID() {
        setTxtSsid();
    }

    private void onClickChange() {
        pwd = edtPwd.getText().toString();
        ViewUtils.tryHideSoftInput(this, getCurrentFocus());
        // An empty password is not sent straight away; the user must first confirm in the
        // no-password dialog.
        if (TextUtils.isEmpty(pwd)) {
            showWifiPwdConfirDialog();
        } else {
            sendCmd();
        }
    }

    // 当用户没输入密码的时候的提示
    private void showWifiPwdConfirDialog() {
        View view = getLayout(R.layout.pop_tips_nopwd);
        TextView txt_ssid = (TextView) view.findViewById(R.id.txt_nopwd_tip1);
        txt_ssid.setText(ssid);
        final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
        // Height is four 56dp rows converted to pixels.
        cDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 4);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.smart_config_mode_change));
        cDialog.setCanceledOnTouchOutside(true);
        cDialog.setContentView(view);
        cDialog.setPositiveButton(getString(R.string.smart_config_null_pwd_positive), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends with the empty password, then dismisses.
                sendCmd();
                cDialog.dismiss();
            }
        });
        cDialog.setNegativeButton(getString(R.string.smart_config_null_pwd_negtivie), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDialog.dismiss();
            }
        });
        cDialog.show();
    }

    private void showComfirDialog() {
        new CustomDialog(this).setTitle(getString(R.string.warn)).setMessage(getString(R.string.slave_resetwifi_sure)).setCancelable(true)
                .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        sendCmd();
                    }
                }).setNegativeButton(getString(R.string.slave_reboot_cancel), null).show();
    }

    private void sendCmd() {
        int ret;
        // Raw bytes are preferred when non-empty, and otherwise the string SSID is sent; any
        // nonzero return is reported through showRSErro.
        if (rawSsid != null && rawSsid.length > 0) {
            ret = CLib.ClResetDevWifiRaw(handle, rawSsid, pwd);
        } else {
            ret = CLib.ClResetDevWifi(handle, ssid, pwd);
        }
        if (ret != 0) {
            CLib.showRSErro(getBaseContext(), ret);
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // Non-phone users ignore events for other handles, while phone users process every event;
        // with handle 5, an event for handle 7 returns here only when isPhoneUser is false.
        if (handle != obj_handle && !isPhoneUser)
            return;

        switch (event) {
        // Event 4 re-resolves the device and reruns checkStatus with the received event and
        // handle.
        case 4:
            refreshDev();
            checkStatus(event, obj_handle, dev);
            break;
        case 1297:
            AlertToast.showAlert(this, getString(R.string.common_success));
            finish();
            break;
        // Failure only shows a toast and leaves the screen open for another attempt.
        case 1298:
            AlertToast.showAlert(this, getString(R.string.common_changewifi_failed));
            break;
        default:
        }
    }
}
