/*
 * Shows a socket device's serial, name and (for newly configured devices) password, and routes the
 * user either to SmartSocketMatchActivity for cloud or other matching, or straight to the air-plug
 * panel. onCreate resolves the DevInfo from the intent's handle through refreshDevInfo, picks one
 * of two layouts depending on whether the new device can switch between has-screen and no-screen
 * panels, then fills the fields, wires the cloud button's enable logic and, for new devices, waits
 * up to ten seconds for a server connection. The fields dev, curPanType, isNewDev,
 * isConnectingServer and isEditInfoComplete are shared by the click handlers, the text listeners,
 * the countdown and the CLib event callback. For devices that are not new and have code_infos, a
 * list of match codes is shown; choosing one asks for confirmation, calls SaAirResetMatchCode, and
 * the outcome arrives later through CallbackHandler.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlugMatchCodeInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CodeMatchState;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import android.os.CountDownTimer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

public class SmartSocketEditInfoActivity extends BaseActivity
{
    private LinearLayout lilMatchCodesContainer;//编码列表容器
    private ListView listViewMatchCodes;//编码列表对象
    private CodeListAdapter listAdapter;//编码列表适配器
    private EditText etDevSn;//插座sn
    private EditText etDevName;// 插座名称
    private EditText etDevPwd;// 插座密码
    private RelativeLayout relInfoPage;// 信息设置页布局
    private Button btnCloudMatch;// 云匹配
    private Button btnOtherWayMatch;// 其他方式匹配
    private Button btnDonotMatch;// 跳过匹配
    private CustomProgressBarDialog cBarDialog;// 匹配环节的菊花

    /**
     * True while the countdown in checkDevStatus waits for the server; the text listeners and
     * panel-type clicks leave the cloud button disabled and its countdown text untouched during
     * this time.
     */
    private boolean isConnectingServer;// 是否正在连接服务器
    /**
     * Set by the three text listeners when serial, name and password are all non-empty; the
     * countdown uses it to restore the button's enabled state once waiting ends.
     */
    private boolean isEditInfoComplete;// 是否编辑完所有信息
    private int colorNoFoucus;// 面板类型未选中时文字颜色

    //控件（仅无屏可见）
    private TextView txtvHasScreen;//有屏文字
    private ImageView imgvTypeHasScreenIcon;//类型1图标
    private ImageView imgvTypeHasScreenConfirm;//类型1确认标志
    private TextView txtvNoScreen;//无屏文字
    private ImageView imgvTypeNoScreenIcon;//类型2图标
    private ImageView imgvTypeNoScreenConfirm;//类型2确认标志

    /**
     * Ten seconds in milliseconds; with the 1000 ms tick interval used in checkDevStatus the
     * button text counts down about once per second.
     */
    private final long COUNTDOWN_TIME = 10 * 1000;// 10s超时时间
    private CountDownTimer cdTimer;
    /**
     * Read from the "dev_handle" extra (default 0) and used for every CLib lookup and
     * modification, and passed on to the next pages.
     */
    private int dev_handle;
    private long dev_sn = 0;

    /**
     * From the "is_new_config_dev" extra; onDestroy and the self-restart in checkCurrentScreenType
     * clear it, which also ends that method's polling loop.
     */
    private boolean isNewDev;
    private boolean isLongChangematch;// 是否是长匹配界面
    /**
     * Set when the code-switch success event arrives and consumed by the next event 4 that finds a
     * changed current_code_id, so the list is refreshed once per switch.
     */
    private boolean isCodeMatchSuccess = false;//是否编码切换成功
    /**
     * True when the switchable layout was chosen in onCreate; it keeps checkCurrentScreenType from
     * reopening the page a second time.
     */
    private boolean isNoScreenStylePage = false;//是否是无屏样式的界面
    /**
     * 0 selects the has-screen panel and 1 the no-screen panel; isNoScreenType only reports true
     * for 1.
     */
    private byte curPanType;//当前面板类型（仅无屏时使用）

    private DevInfo dev = null;
    private String nickName;
    private String password;
    /**
     * Remembered by startPageToMatch so gotoMatchPage can pass it as "isCloudMatch" after a
     * possible password dialog.
     */
    private boolean isObjecCloudMatch;// 是否选择云匹配

    public SmartSocketEditInfoActivity()
    {
    }

    /**
     * 点击事件回调方法：开始匹配(仅有屏时使用)
     */
    public void clickBeginMatch()
    {
        // true here makes gotoMatchPage send isCloudMatch=true.
        startPageToMatch(true);
    }

    /**
     * 点击事件回调方法：其他方式匹配(仅有屏时使用)
     */
    public void clickOtherWayMatch()
    {
        startPageToMatch(false);
    }

    /**
     * 点击事件回调方法：触发转入匹配页面或学习页面
     */
    public void clickNextMatch()
    {
        // 如果是新配网设备直接切换tab
        if (isNewDev){
            // checkEditInput also copies the field values into nickName and password, which the
            // calls below send; for devices that are not new nothing is saved and the page just
            // closes.
            if (!checkEditInput()){
                return;
            }
            // The panel is opened before finish so the user lands on it instead of the previous
            // page.
            swiToAirPlugTab();
            // 修改昵称
            CLib.ClUserModifyNickname(dev_handle, nickName);
            // 修改密码
            CLib.ClUserModifyPassword(dev_handle, password);
            // 保存用户数据到本地
            UserManager.sharedUserManager().saveAllUserInfo(this);
        }
        finish();
    }

    /**
     * 转入空调面板（tab）
     */
    private void swiToAirPlugTab() {
        // The no-screen route goes through switchToNoScreenPage, which only acts for new devices;
        // the has-screen route opens AirPlugTabActivity with the handle under the key "handle".
        if (isNoScreenType()){
            switchToNoScreenPage();
        } else {
            Intent intentPage = new Intent();
            Bundle bundlePage = new Bundle();
            bundlePage.putInt("handle", dev_handle);
            intentPage.putExtras(bundlePage);
            intentPage.setClass(SmartSocketEditInfoActivity.this, AirPlugTabActivity.class);
            startActivity(intentPage);
        }
    }

    /**
     * 重写物理键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For new devices Back opens the panel, closes this page and consumes the key; otherwise
        // the event goes to the base class.
        boolean isConsume = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(isNewDev) {
                    // 切换至空调面板
                    swiToAirPlugTab();
                    finish();
                    isConsume = true;
                }
                break;
        }
        return isConsume ? isConsume : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the layout choice, because it fills dev, which isSupportSwitchType
        // reads.
        getExtraData();
        colorNoFoucus = getResources().getColor(R.color.statu_pressed_deep);
        // Switchable new devices get the layout with the two panel-type rows; others get the plain
        // layout and are polled in case switch support shows up later.
        if (isSupportSwitchType()){
            isNoScreenStylePage = true;
            setContentView(R.layout.smart_socket_edit_info_entry_new);
        } else {
            checkCurrentScreenType();
            setContentView(R.layout.smart_socket_edit_info_entry);
        }
        AppStyleManager.setBtnClickSelectorStyle(this, btnCloudMatch, btnDonotMatch, btnOtherWayMatch);
        AppStyleManager.setEditTextStyle(this, etDevName, etDevSn, etDevPwd);
        // initDataAndView fills the fields before setButtonEnableListener attaches its listeners,
        // so those initial texts are not seen by them and the button starts disabled with all
        // three tags false.
        initDataAndView();
        setButtonEnableListener();
        checkDevStatus();
    }

    // 测试匹配码列表
    public void testId(View v) {
        // Reads a code id from the edit_test field and opens the same confirmation as a list
        // click; an empty field only shows a toast.
        EditText editText = (EditText) findViewById(R.id.edit_test);
        String codeIdText = editText.getEditableText().toString();
        if (codeIdText == null || codeIdText.equals("")) {
            AlertToast.showAlert(getApplicationContext(), "id没有输入");
        } else {
            showSwitchMatchCodeDialog(Integer.valueOf(codeIdText));
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        lilMatchCodesContainer = (LinearLayout) findViewById(R.id.lil_code_match_container);
        listViewMatchCodes = (ListView) findViewById(R.id.list_match_code);
        etDevSn = (EditText) findViewById(R.id.edit_socket_sn);
        etDevName = (EditText) findViewById(R.id.edit_socket_name);
        etDevPwd = (EditText) findViewById(R.id.edit_socket_pwd);
        relInfoPage = (RelativeLayout) findViewById(R.id.rl_smart_socket_info_entry);
        btnCloudMatch = (Button) findViewById(R.id.btn_begin_match);
        btnOtherWayMatch = (Button) findViewById(R.id.btn_otherway_match);
        btnDonotMatch = (Button) findViewById(R.id.btn_pass_and_next_match);
        setSubViewOnClickListener(btnCloudMatch);
        setSubViewOnClickListener(btnOtherWayMatch);
        setSubViewOnClickListener(btnDonotMatch);
        // The panel-type views exist only in the switchable layout, so they are looked up only in
        // that case.
        if (isSupportSwitchType()){
            txtvHasScreen = (TextView) findViewById(R.id.txtv_has_screen_type);
            txtvNoScreen = (TextView) findViewById(R.id.txtv_no_screen_type);
            imgvTypeHasScreenIcon = (ImageView) findViewById(R.id.img_type1_icon);
            imgvTypeHasScreenConfirm = (ImageView) findViewById(R.id.img_type1_confirm);
            imgvTypeNoScreenIcon = (ImageView) findViewById(R.id.img_type2_icon);
            imgvTypeNoScreenConfirm = (ImageView) findViewById(R.id.img_type2_confirm);
            setSubViewOnClickListener(findViewById(R.id.rel_type_has_screen_type));
            setSubViewOnClickListener(findViewById(R.id.rel_type_no_screen_type));
            // Starts on the has-screen type; setSwitchTypeView also writes this choice to the
            // device.
            curPanType = 0;
            setSwitchTypeView(curPanType);
            // Both confirm markers get the theme tint and a white oval with a theme-coloured
            // border as background.
            imgvTypeHasScreenConfirm.setColorFilter(main_color);
            imgvTypeNoScreenConfirm.setColorFilter(main_color);
            imgvTypeHasScreenConfirm.setBackgroundDrawable(getGradientDrawable(main_color));
            imgvTypeNoScreenConfirm.setBackgroundDrawable(getGradientDrawable(main_color));
        }
        setCloudMatchBtnTxt();
    }

    /**
     * 获取指定边框颜色的Drawable对象
     * @param strokeColor 边框颜色
     * @return
     */
    private GradientDrawable getGradientDrawable(int strokeColor){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // Border width is 1 dp converted to pixels, e.g. density 3.0 gives a 3-pixel stroke.
        gradientDrawable.setStroke((int) (1f * SystemInfo.getInstance().density), strokeColor);
        gradientDrawable.setColor(Color.WHITE);
        return gradientDrawable;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Reloads dev first so isNoScreenType and the branches below see the device's current
        // panel state.
        refreshDevInfo();//为了实时更新面板类型
        int rs_id = v.getId();
        if (rs_id == R.id.btn_begin_match) {
            // With the no-screen type selected, the cloud button opens the key-learning/control
            // page and closes this one instead of matching.
            if (isNoScreenType()){
                switchToNoScreenPage();
                finish();
            } else {
                clickBeginMatch();
            }
        } else if (rs_id == R.id.btn_otherway_match) {
            clickOtherWayMatch();
        } else if (rs_id == R.id.btn_pass_and_next_match) {
            clickNextMatch();
        } else if (rs_id == R.id.rel_type_has_screen_type) {
            // Only reacts when the type actually changes; while the server countdown runs its text
            // is left in place and setOriginalState sets the right label later.
            if (curPanType != 0){
                setSwitchTypeView((byte) 0);
                if (!isConnectingServer){
                    setCloudMatchBtnTxt();
                }
            }
        } else if (rs_id == R.id.rel_type_no_screen_type) {
            if (curPanType != 1){
                setSwitchTypeView((byte) 1);
                if (!isConnectingServer){
                    setCloudMatchBtnTxt();
                }
            }
        }
    }

    /**
     * 转入无屏空调面板
     */
    private void switchToNoScreenPage() {
        // Only new devices are routed here; the key info is refreshed before the control page
        // opens so it reads current values.
        if (isNewDev){
            if (dev != null && dev.airPlug != null){
                dev.airPlug.AcRefreshKeyInfo();//更新key_len到最新
            }
            Bundle bundlePage = new Bundle();
            bundlePage.putInt("handle", dev_handle);
            bundlePage.putBoolean("isNewDev", isNewDev);
            UIHelper.showAirPlugControlPage(this, bundlePage);
        }
    }

    @Override
    protected void onBackBtnClick()
    {
        // Same panel hand-off as the Back key, before the base class handles the button.
        if(isNewDev){
            swiToAirPlugTab();
        }
        super.onBackBtnClick();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops onTick from touching views after destruction; clearing isNewDev makes
        // the runnable in checkCurrentScreenType stop reposting.
        if (cdTimer != null) {
            cdTimer.cancel();
        }
        isNewDev = false;
    }

    /**
     * 设置面板类型view状态，仅无屏可用
     * @param curType
     */
    private void setSwitchTypeView(byte curType) {
        // Stores the type and, when the device is known, pushes it with AcSetPanelType; the return
        // value is only logged.
        curPanType = curType;
        if (dev != null && dev.airPlug != null){
            int ret = dev.airPlug.AcSetPanelType(curPanType);
            Log.Activity.d("设置面板类型 ret=" + ret);
        }
        int colorHas = main_color;
        int colorNo = colorNoFoucus;
        int visibleHas = View.VISIBLE;
        int visibleNo = View.GONE;
        // Type 1 swaps the roles: the no-screen row takes main_color and shows its confirm mark,
        // while the has-screen row turns colorNoFoucus and hides its mark.
        if (curType == 1){
            colorHas = colorNoFoucus;
            colorNo = main_color;
            visibleHas = View.GONE;
            visibleNo = View.VISIBLE;
        }
        txtvHasScreen.setTextColor(colorHas);
        imgvTypeHasScreenConfirm.setColorFilter(colorHas);
        imgvTypeHasScreenIcon.setColorFilter(colorHas);

        txtvNoScreen.setTextColor(colorNo);
        imgvTypeNoScreenConfirm.setColorFilter(colorNo);
        imgvTypeNoScreenIcon.setColorFilter(colorNo);

        imgvTypeHasScreenConfirm.setVisibility(visibleHas);
        imgvTypeNoScreenConfirm.setVisibility(visibleNo);
    }

    private void setButtonEnableListener()
    {
        // tag_id1, tag_id2 and tag_id3 record whether the password, serial and name fields are
        // non-empty.
        btnCloudMatch.setTag(R.string.tag_id1, false);
        btnCloudMatch.setTag(R.string.tag_id2, false);
        btnCloudMatch.setTag(R.string.tag_id3, false);
        btnCloudMatch.setEnabled(false);// 默认为false

        // Each listener checks its own field plus the two other tags, then stores its own state;
        // e.g. with serial and name filled, typing a password enables the button unless the server
        // countdown is running.
        TextInputWatcher.TextListener pwdTextListener = new TextInputWatcher.TextListener(){
            @Override
            public void txtChangeListener(boolean isNull){
                // 设置按钮变亮
                if(!isNull && (Boolean) btnCloudMatch.getTag(R.string.tag_id2)
                        && (Boolean) btnCloudMatch.getTag(R.string.tag_id3)) {
                    isEditInfoComplete = true;
                    if(!isConnectingServer) {
                        btnCloudMatch.setEnabled(true);
                    }
                } else {
                    isEditInfoComplete = false;
                    btnCloudMatch.setEnabled(false);
                }
                btnCloudMatch.setTag(R.string.tag_id1, !isNull);
            }
        };

        TextInputWatcher.TextListener snTextListener = new TextInputWatcher.TextListener(){
            @Override
            public void txtChangeListener(boolean isNull){
                // 设置按钮变亮
                if(!isNull && (Boolean) btnCloudMatch.getTag(R.string.tag_id1)
                        && (Boolean) btnCloudMatch.getTag(R.string.tag_id3)) {
                    isEditInfoComplete = true;
                    if(!isConnectingServer) {
                        btnCloudMatch.setEnabled(true);
                    }
                } else {
                    isEditInfoComplete = false;
                    btnCloudMatch.setEnabled(false);
                }
                btnCloudMatch.setTag(R.string.tag_id2, !isNull);
            }
        };

        TextInputWatcher.TextListener nameTextListener = new TextInputWatcher.TextListener(){
            @Override
            public void txtChangeListener(boolean isNull){
                // 设置按钮变亮
                if(!isNull && (Boolean) btnCloudMatch.getTag(R.string.tag_id1)
                        && (Boolean) btnCloudMatch.getTag(R.string.tag_id2)) {
                    isEditInfoComplete = true;
                    if(!isConnectingServer) {
                        btnCloudMatch.setEnabled(true);
                    }
                } else {
                    isEditInfoComplete = false;
                    btnCloudMatch.setEnabled(false);
                }
                btnCloudMatch.setTag(R.string.tag_id3, !isNull);
            }
        };

        etDevSn.addTextChangedListener(new TextInputWatcher(etDevSn).setTextInputListener(snTextListener));
        etDevName.addTextChangedListener(new TextInputWatcher(etDevName).setTextInputListener(nameTextListener));
        etDevPwd.addTextChangedListener(new TextInputWatcher(etDevPwd).setTextInputListener(pwdTextListener));
    }

    private void getExtraData()
    {
        Intent intent = getIntent();
        // Missing extras default to handle 0, serial 0 and false flags.
        dev_handle = intent.getIntExtra("dev_handle", 0);
        dev_sn = intent.getLongExtra("dev_sn", 0);
        isNewDev = intent.getBooleanExtra("is_new_config_dev", false);
        isLongChangematch = intent.getBooleanExtra("isLongChangematch", false);
        refreshDevInfo();
    }

    private void initDataAndView()
    {
        setTitleVisibility(true);
        setTitle(getString(R.string.socket_edit));
        // The skip button and password field appear only for newly configured devices, matching
        // checkEditInput, which reads the password only for them.
        if (isNewDev)
        {
            btnDonotMatch.setVisibility(View.VISIBLE);
            etDevPwd.setVisibility(View.VISIBLE);
        }
        else
        {
            btnDonotMatch.setVisibility(View.GONE);
            etDevPwd.setVisibility(View.GONE);
        }
        // Without a device or its airPlug data the page shows an error and closes.
        if (dev == null || dev.airPlug == null)
        {
            AlertToast.showAlertCenter(this, getString(R.string.error_param));
            Log.CLib.e("SmartSocketEditInfoActivity---> devInfo==null");
            finish();
        }
        else
        {
            if (!dev.is_online)
            {
                AlertToast.showAlertCenter(this, getString(R.string.sys_dev_offline));
                finish();
            }
            else
            {
                // The device's own serial replaces the one from the intent.
                dev_sn = dev.sn;

                //显示编码列表
                //1、新配网的插座不需要显示 2、没有使用编码的插座不需要显示
                if (!isNewDev && (dev.airPlug.code_infos != null)){
                    lilMatchCodesContainer.setVisibility(View.VISIBLE);
                    listAdapter = new CodeListAdapter();
                    listAdapter.setData(dev.airPlug.code_infos, dev.airPlug.current_code_id);
                    listViewMatchCodes.setAdapter(listAdapter);
                } else {
                    lilMatchCodesContainer.setVisibility(View.GONE);
                }

                setDevNicknameText(dev);
                setDevSnText(dev_sn);
                // Prefilled default; startPageToMatch compares against the same literal to decide
                // whether to prompt for a new password.
                etDevPwd.setText("123456");

                // Caps the name length when CLib exposes a max_user_name_len limit.
                if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
                {
                    etDevName.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
                }
                // The serial is display-only.
                etDevSn.setInputType(InputType.TYPE_NULL);
                etDevSn.setEnabled(false);
                initEditInputType();
                setPageHideSoftWare();
            }
        }
    }

    private void refreshDevInfo() {
        // isPhoneUser selects a direct CLib lookup by handle; otherwise the master device of the
        // user owning the handle is used, and if no user is found dev keeps its previous value.
        if(isPhoneUser) {
            dev = CLib.DevLookup(dev_handle);
        } else {
            UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(dev_handle);
            if(userInfo != null){
                dev = userInfo.getMasterDeviceInfo();
            }
        }
    }

    /**
     * 判断当前设备是否支持有屏/无屏两种面板的切换
     * @return
     */
    private boolean isSupportSwitchType() {
        // Requires a new device, while isNoScreenType does not, so the switch UI is built only
        // during configuration.
        return isNewDev && dev != null && dev.airPlug != null
                && dev.airPlug.is_support_switch_pan;
    }

    /**
     * 是否是无屏类型面板
     * @return
     */
    private boolean isNoScreenType(){
        return dev != null && dev.airPlug != null && dev.airPlug.is_support_switch_pan
                && curPanType == 1;
    }

    private void showProgressBar(){
        // Created once and reused for each code switch.
        if (cBarDialog == null){
            cBarDialog = new CustomProgressBarDialog(this);
            cBarDialog.setCanceledOnTouchOutside(false);
        }
        cBarDialog.show();
    }

    private void dissmissProgressBar(){
        if (cBarDialog != null){
            cBarDialog.dismiss();
        }
    }

    /**
     * 判断设备是否有连接服务器来决定是否支持云匹配（仅配网过来的插座可能会遇到）
     */
    private void checkDevStatus()
    {
        // Only new devices are checked; a device already connected skips the countdown and keeps
        // its fields editable.
        if (isNewDev)
        {
            if (!isConnectServer())
            {
                btnCloudMatch.setEnabled(false);
                isConnectingServer = true;
                if (cdTimer == null)
                {
                    cdTimer = new CountDownTimer(COUNTDOWN_TIME, 1000)
                    {
                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            // The remaining seconds come from integer division, e.g. 7400 ms shows
                            // as 7.
                            btnCloudMatch.setText(String.format(
                                    getString(R.string.edit_connect_server),// 正在连接服务器（
                                    String.valueOf(millisUntilFinished / 1000)));// ）..s
                            // Polls the connection on every tick and ends the wait early once
                            // connected.
                            if (isConnectServer())
                            {
                                setOriginalState();
                                cdTimer.cancel();
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            // On timeout the page is restored the same way, and a toast explains
                            // that cloud matching can't be used.
                            setOriginalState();
                            AlertToast.showAlertCenter(SmartSocketEditInfoActivity.this,
                                    getString(R.string.v3_edit_page_poor_connect));// 当前连接情况不好，无法使用云匹配！
                        }

                        // Shared by the early exit and the timeout: re-enables text input,
                        // restores the button from isEditInfoComplete and resets its label.
                        public void setOriginalState()
                        {
                            isConnectingServer = false;
                            setNicknameAndPwdInputType(true);
                            btnCloudMatch.setEnabled(isEditInfoComplete);
                            setCloudMatchBtnTxt();
                        }
                    };
                    cdTimer.start();
                    // Name and password stop taking text input until the wait ends.
                    setNicknameAndPwdInputType(false);
                }
            }
        }
    }

    /**
     * 云匹配按钮文字显示
     */
    private void setCloudMatchBtnTxt(){
        if (isNoScreenType()){
            btnCloudMatch.setText(getString(R.string.airplug_learn_key_to_control_page));
        } else {
            btnCloudMatch.setText(R.string.cloud_analysis);
        }
    }

    private void setNicknameAndPwdInputType(boolean flag)
    {
        int editInputType = InputType.TYPE_NULL;
        if (flag)
        {
            editInputType = InputType.TYPE_CLASS_TEXT;
        }
        etDevName.setInputType(editInputType);
        etDevPwd.setInputType(editInputType);
    }

    private boolean isConnectServer()// 连接状态
    {
        boolean isConnectServer = false;
        // Connected means CLib returns slave status with a non-zero onlinetime; a null result
        // counts as not connected.
        SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(dev_handle);
        if (slaveinfo != null && slaveinfo.onlinetime != 0 ){
            isConnectServer = true;
        }
        return isConnectServer;
    }

    private void showDefaultPwdConfirDialog()
    {
        // Shown when a new device still has the prefilled password: "not now" continues to
        // matching with it, "yes" clears and focuses the field without continuing.
        final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.smart_config_mode_change));// 请选择匹配方式
        cDialog.setMsg(getString(R.string.smart_socket_defaut_pwd_msg));// 您尚未修改默认密码，强烈
                                                                        // 建议您修改防止
                                                                        // 插座被恶意控制，请问：是否需要修改密码？
        cDialog.setCanceledOnTouchOutside(true);
        cDialog.setPositiveButton(getString(R.string.eplug_modinfo_dialog_no),
                new View.OnClickListener()// 暂时否
                {

                    @Override
                    public void onClick(View v)
                    {
                        prepareToMatchPage();
                        cDialog.dismiss();
                    }

                });
        cDialog.setNegativeButton(getString(R.string.eplug_modinfo_dialog_yes),
                new View.OnClickListener()// 是
                {

                    @Override
                    public void onClick(View v)
                    {
                        cDialog.dismiss();
                        etDevPwd.setText("");
                        etDevPwd.setFocusableInTouchMode(true);
                        etDevPwd.requestFocus();
                    }

                });
        cDialog.show();
    }

    /**
     * 弹出编码切换确认框
     * @param code_id 要切换的编码ID
     */
    public void showSwitchMatchCodeDialog(final int code_id) {
        // Confirming dismisses the dialog and starts the switch with the chosen id.
        final CustomSlidDialog msgDialog = CustomSlidDialog.msgDialog(this);
        msgDialog.setTitle(null);
        msgDialog.setMsg(getString(R.string.confirm_change_code));
        msgDialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                matchCodeChange(code_id);
            }
        });
        msgDialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        msgDialog.show();
    }

    private void setDevNicknameText(DevInfo dev)
    {
        // Falls back to the default socket name when the device nickname is null or empty, and
        // stores the result in nickName.
        nickName = getString(R.string.smart_socket_default_name);
        if (dev != null && dev.nickname != null && !dev.nickname.equals(""))
            nickName = dev.nickname;
        etDevName.setText(nickName);
    }

    private void setDevSnText(long dev_sn)
    {
        // Falls back to a fixed label when the formatter returns null or an empty string.
        String displayStr = MyUtils.formatSnShow(dev_sn);
        if (displayStr == null || displayStr.equals(""))
        {
            displayStr = "unknown device";
        }
        etDevSn.setText(displayStr);
    }

    private void initEditInputType()
    {
        // In the long-change mode the name can't be edited; otherwise newlines are stripped from
        // it and, for new devices, from the password.
        if (isLongChangematch)
        {
            etDevName.setInputType(InputType.TYPE_NULL);
            etDevName.setEnabled(false);
        }
        else
        {
            etDevName.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Scans from the end so removing a character never shifts positions still to
                    // be checked; e.g. "ab\n" becomes "ab" and the keyboard is hidden.
                    for (int i = s.length(); i > 0; i--)
                    {
                        if (s.subSequence(i - 1, i).toString().equals("\n"))
                        {
                            s.replace(i - 1, i, "");
                            hideSoftware();
                        }
                    }
                }
            });
            if (isNewDev)
            {
                etDevPwd.addTextChangedListener(new TextWatcher()
                {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        for (int i = s.length(); i > 0; i--)
                        {
                            if (s.subSequence(i - 1, i).toString().equals("\n"))
                            {
                                s.replace(i - 1, i, "");
                                hideSoftware();
                            }
                        }
                    }
                });
            }
        }
    }

    private void startPageToMatch(boolean isCloudMatch)
    {
        // Stored before validation so the choice survives the password dialog.
        isObjecCloudMatch = isCloudMatch;
        hideSoftware();
        if (!checkEditInput())
        {
            return;
        }

        // An unchanged default password on a new device triggers the prompt first.
        if (isNewDev && "123456".equals(password))
        {
            showDefaultPwdConfirDialog();// 提示修改密码
        }
        else
        {
            prepareToMatchPage();
        }
    }

    private void prepareToMatchPage()
    {
        // 修改插座名称
        if (!isLongChangematch)
        {
            // The name is sent only outside the long-change mode, where the field is editable.
            CLib.ClUserModifyNickname(dev_handle, nickName);
        }
        // 修改密码。----配网设备
        if (isNewDev)
        {
            // The password is sent and user data saved only for new devices, since only they show
            // the field.
            CLib.ClUserModifyPassword(dev_handle, password);
            // 保存用户数据到本地
            UserManager.sharedUserManager().saveAllUserInfo(this);
        }
        // 进入匹配页
        gotoMatchPage();
    }

    private boolean checkEditInput()
    {
        // Besides validating, this copies the name, and for new devices the password, into fields
        // used by later CLib calls.
        String devName = etDevName.getText().toString();
        if (devName == null || devName.equals(""))
        {
            AlertToast.showAlertCenter(this, getString(R.string.sys_settings_nickname_desp));
            return false;
        }
        nickName = devName;

        if (isNewDev)
        {
            password = etDevPwd.getText().toString();
            if (password == null || password.equals(""))
            {
                AlertToast.showAlertCenter(this, getString(R.string.smart_sorket_default_pwd));// 请输入插座的登录密码
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Touching outside the fields hides the keyboard.
                hideSoftware();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void gotoMatchPage()
    {
        // The match page receives the match type, handle and new-device flag under the same keys
        // this page reads.
        Intent intentToMatch = new Intent(this, SmartSocketMatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCloudMatch", isObjecCloudMatch);
        bundle.putInt("dev_handle", dev_handle);
        bundle.putBoolean("is_new_config_dev", isNewDev);
        intentToMatch.putExtras(bundle);
        startActivity(intentToMatch);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    private void setPageHideSoftWare()
    {
        // Touches on the info page hide the keyboard; consuming ACTION_DOWN keeps the rest of the
        // gesture here, where other actions call performClick.
        relInfoPage.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean isContinue = false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        hideSoftware();
                        isContinue = true;
                        break;
                    default:
                        v.performClick();
                }
                return isContinue;
            }
        });
    }

    private void hideSoftware()
    {
        InputMethodManager immManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some focused view has a window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && immManager != null)
        {
            immManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }

    /**
     * 编码切换
     * @param codeId 编码ID
     */
    private void matchCodeChange(int codeId){
        // A non-zero return is shown as an error at once; on zero the spinner waits for the result
        // event in CallbackHandler.
        int ret = dev.airPlug.SaAirResetMatchCode(codeId);
        if (ret != 0) {
            CLib.showRSErro(getBaseContext(), ret);
        } else {
            showProgressBar();
        }
    }

    // 新配网设备：等待设备信息更新，支持切换面板类型时重新打开本页面
    private void checkCurrentScreenType() {
        // Every 500 ms a new device is re-read; once it reports switch support while visible and
        // not already in the switchable layout, the page restarts itself and isNewDev is cleared,
        // which stops the loop.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNewDev){
                    refreshDevInfo();
                    if (!isNoScreenStylePage && isSupportSwitchType() && isPageVisible) {
                        startSelfActivity();
                        isNewDev = false;
                    } else {
                        myHandler.postDelayed(this, 500);
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event){
            // For existing devices, after a reported success, the list is redrawn once
            // current_code_id differs from the adapter's, then the flag is cleared.
            case 4:
                //设备状态变化
                if (!isNewDev){
                    if (isCodeMatchSuccess){
                        refreshDevInfo();
                        if (dev != null && dev.airPlug != null && dev.airPlug.code_infos != null){
                            if (listAdapter != null){
                                if (dev.airPlug.current_code_id != listAdapter.getCurrentCodeId()){
                                    listAdapter.setData(dev.airPlug.code_infos, dev.airPlug.current_code_id);
                                    listAdapter.notifyDataSetChanged();
                                    isCodeMatchSuccess = false;//保证只执行一次
                                }
                            }
                        }
                    }
                }
                break;
            // Marks the switch as done, reloads the device, hides the spinner and shows a success
            // toast; the list itself updates on the following event 4.
            case 1213:
                isCodeMatchSuccess = true;
                refreshDevInfo();
                dissmissProgressBar();//去除四极转动图
                AlertToast.showAlertCenter(getBaseContext(), getString(R.string.match_success_title));// 匹配码切换成功
                break;
            // These three events end the switch unsuccessfully; the match state is read from CLib
            // and shown by SmartSocketMatchActivity's error helper.
            case 1257:
            case 1258:
            case 1259:
                // 插座编码切换未成功
                isCodeMatchSuccess = false;
                CodeMatchState cState = CLib.ClGetCodeMatchState(dev_handle);
                dissmissProgressBar();//去除四极转动图
                SmartSocketMatchActivity.showMatchErrorMsg(getBaseContext(), cState);
                break;
        }
    }

    /**
     * 适配器：编码列表
     */
    private class CodeListAdapter extends BaseAdapter {
        /**
         * infos is the code array and curId the code shown as current; setData replaces both, and
         * callers then refresh the list.
         */
        private AirPlugMatchCodeInfo[] infos;
        private int curId;
        private LayoutInflater inflater = getLayoutInflater();

        public CodeListAdapter(){
        }

        public void setData(AirPlugMatchCodeInfo[] infos, int curId) {
            this.infos = infos;
            this.curId = curId;
        }

        public int getCurrentCodeId() {
            return curId;
        }

        @Override
        public int getCount() {
            return infos.length;
        }

        @Override
        public Object getItem(int position) {
            return infos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CodeListHolder holder;
            // Recycled rows keep their holder in the view tag set by the CodeListHolder
            // constructor.
            if (convertView == null){
                holder = new CodeListHolder(inflater);
            } else {
                holder = (CodeListHolder) convertView.getTag();
            }

            //如果本编码为当前编码，显示选择标志，否则不显示
            if (infos[position].c_id == curId) {
                holder.imgvSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imgvSelected.setVisibility(View.INVISIBLE);
            }

            //设置列表内空间的内容
            holder.setView(infos[position]);
            addListItemListener(holder, position);

            return holder.bar;
        }

        /**
         * The final position is captured per row; clicking the current code does nothing, others
         * open the confirmation dialog.
         */
        private void addListItemListener(CodeListHolder holder, final int position) {
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = infos[position].c_id;
                    if (curId != id) {
                        showSwitchMatchCodeDialog(id);
                    }
                }
            });
        }
    }

    private class CodeListHolder {
        public View bar;
        public TextView txtvTitle;
        public TextView txtvModeDesc;
        public ImageView imgvSelected;

        public CodeListHolder(LayoutInflater inflater){
            // Inflates one row, tints the description and selection mark with main_color and
            // stores itself as the row's tag for reuse.
            bar = inflater.inflate(R.layout.liststyle_match_codes, null);
            txtvTitle = (TextView) bar.findViewById(R.id.txtv_title);
            txtvModeDesc = (TextView) bar.findViewById(R.id.txtv_desc);
            imgvSelected = (ImageView) bar.findViewById(R.id.imgv_selected);

            txtvModeDesc.setTextColor(main_color);
            imgvSelected.setColorFilter(main_color);
            bar.setTag(this);
        }

        public void setView(AirPlugMatchCodeInfo info) {
            if (info != null){
                StringBuffer sbuffer = new StringBuffer();
                // The title is the code-id label followed by the numeric id.
                sbuffer.append(getString(R.string.code_info_id)).append(info.c_id);
                txtvTitle.setText(sbuffer);
                txtvModeDesc.setText(info.getCodeInfoString(getBaseContext()));
            }
        }
    }
}
