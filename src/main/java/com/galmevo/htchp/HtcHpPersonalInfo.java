/*
 * Collects a user's contact details and reports the heat pump's barcode, type and active fault and
 * protection codes to a remote HTTP endpoint. onCreate reads the device handle from the intent,
 * loads the device-type names and fills the serial-number and type labels from the device record.
 * Tapping OK builds the form fields, including error codes derived from the fault and guard
 * bitfields and an MD5 auth value, stores them in the shared pairList and posts them on a
 * background thread. showResponseResult reads the response body and passes it through
 * postResultHandle, whose callback parses the leading numeric code and closes the page on zero or
 * shows a failure toast otherwise.
 */
package com.galmevo.htchp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.clib.HtchpFaultStat;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyCrypt;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HtcHpPersonalInfo extends BaseActivity {
    /**
     * Device handle taken from the intent extra "handle" (0 when the key is absent); initView uses
     * it to look up the DevInfo shown and reported here.
     */
    private int handle;
    private EditText etName, etPhone, etPasswd, etEmail, etAddr;
    private TextView tvSn, tvDevType;
    private ImageView ivName, ivPhone, ivPasswd, ivEmail, ivAddr, ivSn, ivDevType;
    private Button btOk;
    private DevInfo devInfo;
    private String[] devTypes;
    /**
     * Form fields for the POST; onClickOk clears and refills it on each tap, and the posting
     * thread reads it afterwards, so both touch this one list.
     */
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    private String url = "".length() == 0 ? "https://www.vendor-service.example/cgi-bin/report"
            : "https://203.0.113.45/cgi-bin/report";
    /**
     * Built during activity construction without an explicit Looper, so its callback runs on the
     * constructing thread's queue; it expects what == 0 with the response body under the "result"
     * key.
     */
    private Handler postResultHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // 获取返回结果
                Bundle data = msg.getData();
                String result = data.getString("result");
                if (result != null) {
                    // The body is cut on commas and only the first piece is used, e.g.
                    // {"r":"3","m":"x"} gives items[0] = {"r":"3".
                    String[] items = result.split(",");
                    if (items != null && items.length > 0) {
                        // 取返回结果第一项中的错误码
                        String[] codeOrg = items[0].split(":");
                        if (codeOrg != null && codeOrg.length >= 2) {
                            String codeStr = codeOrg[1].replace("\"", "").trim();
                            int code;
                            try {
                                code = Integer.valueOf(codeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A non-numeric code is forced to -1 so it takes the failure
                                // branch below.
                                code = -1;
                                Log.Activity.e("htchp 错误申报，服务器返回错误,返回值为 " + result);
                            }
                            if (code != 0) {
                                AlertToast.showAlert(HtcHpPersonalInfo.this,
                                        getString(R.string.htchp_breakdow_appl_fail));
                            } else {
                                // Only a code of exactly 0 closes the page; every other code
                                // leaves the form open with the entered data.
                                finish();
                            }
                        } else {
                            // Reached when the first comma-separated piece has no colon, so no
                            // code can be read.
                            AlertToast.showAlert(HtcHpPersonalInfo.this,
                                    getString(R.string.htchp_breakdow_appl_fail));
                        }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void initSubView() {
        btOk = (Button) findViewById(R.id.button_ok);
        etName = (EditText) findViewById(R.id.name_et);
        etPhone = (EditText) findViewById(R.id.phone_et);
        etPasswd = (EditText) findViewById(R.id.passwd_et);
        etEmail = (EditText) findViewById(R.id.email_et);
        etAddr = (EditText) findViewById(R.id.addr_et);
        tvSn = (TextView) findViewById(R.id.sn_tv);
        tvDevType = (TextView) findViewById(R.id.dev_type_tv);
        ivName = (ImageView) findViewById(R.id.name_img);
        ivPhone = (ImageView) findViewById(R.id.phone_img);
        ivPasswd = (ImageView) findViewById(R.id.passwd_img);
        ivEmail = (ImageView) findViewById(R.id.email_img);
        ivAddr = (ImageView) findViewById(R.id.addr_img);
        ivSn = (ImageView) findViewById(R.id.sn_img);
        ivDevType = (ImageView) findViewById(R.id.dev_type_img);
        // Only the OK button is registered; the base class routes its clicks to
        // baseViewOnClickListerCallBack.
        setSubViewOnClickListener(findViewById(R.id.button_ok));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v != null) {
            int resid = v.getId();
            if (resid == R.id.button_ok) {
                onClickOk();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData and initData must run before initView, because initView looks the device
        // up by handle and bounds-checks against devTypes.
        setContentView(R.layout.page_htchp_personal_info);
        getIntentData();
        initData();
        initView();
    }

    private void getIntentData() {
        handle = getIntent().getExtras().getInt("handle", 0);
    }

    private void initData() {
        devTypes = getResources().getStringArray(R.array.htchp_dev_types);
    }

    private void initView() {
        setTitle(getString(R.string.htchp_person_info_title));
        ivName.setColorFilter(main_color);
        ivPhone.setColorFilter(main_color);
        ivPasswd.setColorFilter(main_color);
        ivEmail.setColorFilter(main_color);
        ivAddr.setColorFilter(main_color);
        ivSn.setColorFilter(main_color);
        ivDevType.setColorFilter(main_color);
        devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (devInfo != null && devInfo.com_udp_info != null) {
            HtcHp subDevInfo = (HtcHp) devInfo.com_udp_info.device_info;
            tvSn.setText(subDevInfo.tb_sn);
            // dev_info indexes the name array, e.g. 2 with five names shows devTypes[2]; a value
            // at or beyond the array length shows the unknown-type string.
            if (subDevInfo.other_info.dev_info < devTypes.length) {
                tvDevType.setText(devTypes[subDevInfo.other_info.dev_info]);
            } else {
                tvDevType.setText(getString(R.string.htchp_dev_type_unkown));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void onClickOk() {
        // Stops before any field is read unless the device record carries HtcHp details, so the
        // cast below cannot fail.
        if (devInfo == null || devInfo.com_udp_info == null || devInfo.com_udp_info.device_info == null
                || !(devInfo.com_udp_info.device_info instanceof HtcHp)) {
            AlertToast.showAlert(this, getString(R.string.cant_find_device));
            return;
        }
        HtcHp devHtcHp = (HtcHp) devInfo.com_udp_info.device_info;
        String[] errCodes = getResources().getStringArray(R.array.htchp_breakdown_codes);
        // The report is only built when the barcode is exactly 17 characters; any other length
        // shows the unbound-device message instead.
        if (devHtcHp == null || (devHtcHp.tb_sn.length() == 17)) {
            String name = etName.getText().toString();
            String phone = etPhone.getText().toString();
            etPasswd.getText().toString();
            String email = etEmail.getText().toString();
            String addr = etAddr.getText().toString();
            // The numeric device serial is sent as a decimal string and is separate from the
            // barcode sent as "barcode".
            String devSn = String.valueOf(devInfo.sn);
            String devType = tvDevType.getText().toString();
            String utcTime = TimeUtils.getUtcTimer();
            ArrayList<Integer> breakdownBits = new ArrayList<>();
            int i, j;
            // For each index i of the set-bits list whose entry is 1 and which appears in
            // faultValidBit, i itself is kept as an index into errCodes.
            if (devHtcHp.fault_stat.dev_fault != 0) {
                ArrayList<Integer> faultGroup = MyUtils.getSetBits(devHtcHp.fault_stat.dev_fault);
                for (i = 0; i < faultGroup.size(); i++) {
                    for (j = 0; j < HtchpFaultStat.faultValidBit.length; j++) {
                        if (faultGroup.get(i) == 1 && i == HtchpFaultStat.faultValidBit[j]) {
                            breakdownBits.add(i);
                            break;
                        }
                    }
                }
            }
            // Protection indices are kept the same way but shifted by 9 before being stored, e.g.
            // guard index 2 becomes errCodes[11], placing them after the fault entries in the code
            // array.
            if (devHtcHp.fault_stat.dev_guard != 0) {
                ArrayList<Integer> protectGroup = MyUtils.getSetBits(devHtcHp.fault_stat.dev_guard);
                for (i = 0; i < protectGroup.size(); i++) {
                    for (j = 0; j < HtchpFaultStat.protectValidBit.length; j++) {
                        if (protectGroup.get(i) == 1 && i == HtchpFaultStat.protectValidBit[j]) {
                            breakdownBits.add(i + 9);
                            break;
                        }
                    }
                }
            }
            byte[] auth;
            // auth = md5(设备序列号 + 条形码 + 时间 + 盐值)
            String str = devSn + devHtcHp.tb_sn + utcTime + "YOUR_AUTH_SALT";
            // The same utcTime string goes into both the hash input and the "time" field, so the
            // two always match; an encoding error or a null digest aborts with the failure toast
            // before anything is sent.
            try {
                auth = MyCrypt.encodeByMd5(str.getBytes("UTF-8"), str.getBytes("UTF-8").length);
            } catch (Exception e) {
                e.printStackTrace();
                AlertToast.showAlert(HtcHpPersonalInfo.this, getString(R.string.htchp_breakdow_appl_fail));
                return;
            }
            if (auth == null) {
                AlertToast.showAlert(HtcHpPersonalInfo.this, getString(R.string.htchp_breakdow_appl_fail));
                return;
            } else {
                BasicNameValuePair opPair = new BasicNameValuePair("req_op", "upload");
                BasicNameValuePair devSnPair = new BasicNameValuePair("dev_sn", devSn);
                BasicNameValuePair devTypePair = new BasicNameValuePair("dev_type", devType);
                BasicNameValuePair barcodePair = new BasicNameValuePair("barcode", devHtcHp.tb_sn);
                BasicNameValuePair usernamePair = new BasicNameValuePair("username", name);
                BasicNameValuePair phonePair = new BasicNameValuePair("phone", phone);
                BasicNameValuePair emailPair = new BasicNameValuePair("email", email);
                BasicNameValuePair addressPair = new BasicNameValuePair("address", addr);
                BasicNameValuePair errorCodePair = null;
                // Selected codes are joined with commas in collection order, e.g. indices [1, 11]
                // give errCodes[1] + "," + errCodes[11]; with none selected the field is sent as
                // an empty string.
                if (breakdownBits.size() > 0) {
                    if (breakdownBits.size() == 1) {
                        errorCodePair = new BasicNameValuePair("error_code",
                                errCodes[breakdownBits.get(0)]);
                    } else {
                        String err = errCodes[breakdownBits.get(0)];
                        for (i = 1; i < breakdownBits.size(); i++) {
                            err += "," + errCodes[breakdownBits.get(i)];
                        }
                        errorCodePair = new BasicNameValuePair("error_code", err);
                    }
                } else {
                    errorCodePair = new BasicNameValuePair("error_code", "");
                }
                BasicNameValuePair timePair = new BasicNameValuePair("time", utcTime);
                // The digest bytes are sent as lowercase hex.
                BasicNameValuePair authPair = new BasicNameValuePair("auth", MyCrypt
                        .byte2hex(auth).toLowerCase());
                // Clearing first keeps a repeated tap from sending the previous report's fields
                // twice.
                pairList.clear();
                pairList.add(opPair);
                pairList.add(devSnPair);
                pairList.add(devTypePair);
                pairList.add(barcodePair);
                pairList.add(usernamePair);
                pairList.add(phonePair);
                pairList.add(emailPair);
                pairList.add(addressPair);
                pairList.add(errorCodePair);
                pairList.add(timePair);
                pairList.add(authPair);
            }
            // The request runs off the UI thread; the thread starts only after pairList is fully
            // filled, and any exception during sending or reading shows the failure toast.
            new Thread() {
                public void run() {
                    try {
                        HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList);
                        HttpPost httpPost = new HttpPost(url);
                        httpPost.setEntity(requestHttpEntity);
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpResponse response = httpClient.execute(httpPost);
                        showResponseResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertToast.showAlert(HtcHpPersonalInfo.this, getString(R.string.htchp_breakdow_appl_fail));
                    }
                }
            }.start();
        } else {
            AlertToast.showAlert(this, getString(R.string.htchp_personal_unbind));
        }
    }

    /**
     * Runs on the posting thread; a null response returns silently, so neither the success nor the
     * failure path runs.
     */
    private void showResponseResult(HttpResponse response) {
        if (null == response) {
            return;
        }
        HttpEntity httpEntity = response.getEntity();
        try {
            InputStream inputStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String result = "";
            String line = "";
            // Lines are joined without separators, so a multi-line body reaches the handler as one
            // string.
            while (null != (line = reader.readLine())) {
                result += line;
            }
            if (postResultHandle != null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.what = 0;
                msg.setData(bundle);
                // Hands the body to the handler's thread, where the code parsing and any finish()
                // call happen.
                postResultHandle.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
