/*
 * Drives a phone-number-and-password login screen: the two input fields gate the login button, a
 * drop-down lists saved phone accounts read through SQLiteUtils, and a corner menu switches the
 * app language. Pressing login checks the number, calls CLib.ClUserLogin, shows a full-screen
 * loading popup and arms a 65-second timeout on TimeOutHandler. The result arrives later through
 * CallbackHandler, which reacts only to events for the stored phone_handle. It then cancels the
 * timeout and either saves the user and opens the main list page or shows an error. The loading
 * popup, the account popup and the pending timeout message are shared state that each path closes
 * or cancels.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.EditViewPhoneTextWatcher;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginActivity extends BaseActivity {
    private View view_bg;
    private EditText edit_phone, edit_pwd;
    private String str_phone, str_pwd;
    private TextView txt_problem;
    private Button btn_other, btn_login;
    private String username;
    /**
     * Only messages with this what value make clearEditPwdHandler empty the password field.
     */
    private final int MSGWHAT_CLEARPWD = 0x1234;
    /**
     * Stops the main page from being opened twice: the first success event sets it to false, and
     * only a login error event sets it back to true.
     */
    private boolean allow_to_mainpage = true;
    /**
     * Handle from the latest ClUserLogin; CallbackHandler ignores events whose object handle
     * differs, and the timeout logs this handle out.
     */
    private int phone_handle = 0;
    private PopupWindow mPopLogin;
    /**
     * 65000 ms, so TimeOutHandler gives up 65 seconds after login is pressed if no result event
     * has cancelled it.
     */
    private static final int LOGIN_TIMEOUT_DELAY = 65000;

    /**
     * Read from the "is_v3_login" extra; when true, a successful phone login also calls addAPlugV3
     * and sets the v3 preference flags, and the flag is passed on to the help page.
     */
    private boolean is_v3_login = false;
    /**
     * Saved phone accounts shown in the drop-down; reloaded on each "more" click and shrunk in
     * place when a row's delete icon is tapped.
     */
    private List<UserInfo> Accounts;
    private ListView userList;
    private PopupAccountAdapter userListAdapter;
    private PopupWindow mAccountPop;
    /**
     * scrollPos and scrollTop hold the list's first visible row and its pixel offset, so reopening
     * the drop-down can restore the earlier scroll position through setSelectionFromTop.
     */
    private int scrollPos;
    private int scrollTop;

    // 登录超时：注销并提示登录失败
    private Handler TimeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Reached only when neither a success event nor an error event removed message 0
            // within LOGIN_TIMEOUT_DELAY. It logs out the pending handle, hides the loading popup
            // and shows the generic login failure; returning true marks the message as handled.
            CLib.ClUserLogout(phone_handle);
            dismissLoginPop();
            AlertToast.showAlert(PhoneLoginActivity.this, getString(R.string.sys_login_err));
            return true;
        }
    });

    // 手机号变化时清空密码框
    private Handler clearEditPwdHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSGWHAT_CLEARPWD) {
                edit_pwd.setText("");
            }
            // Other message codes are ignored; returning false lets the Handler's own
            // handleMessage run as well.
            return false;
        }
    });

    /**
     * Looks up the views and registers their clicks through setSubViewOnClickListener, so each
     * click lands in baseViewOnClickListerCallBack; the other methods rely on these fields being
     * set.
     */
    @Override
    protected void initSubView() {
        view_bg = findViewById(R.id.rel_phone_login);

        edit_phone = (EditText) findViewById(R.id.edit_loginphone_phone);

        edit_pwd = (EditText) findViewById(R.id.edit_loginphone_pwd);

        btn_login = (Button) findViewById(R.id.btn_loginphone_login);

        txt_problem = (TextView) findViewById(R.id.txt_loginphone_problem);

        btn_other = (Button) findViewById(R.id.btn_loginphone_save);

        ImageButton imgbtn_more = (ImageButton)findViewById(R.id.btn_loginphone_more);

        setSubViewOnClickListener(imgbtn_more);
        setSubViewOnClickListener(btn_login);
        setSubViewOnClickListener(txt_problem);
        setSubViewOnClickListener(btn_other);
        // The background is registered too, so tapping outside the fields closes the account
        // drop-down.
        setSubViewOnClickListener(view_bg);
    }

    @Override
    protected void onclickMoreListener() {
        // Opening the corner menu also closes the account drop-down, so it is not left open under
        // the menu.
        super.onclickMoreListener();
        dismissAccountPop();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == null) {
            return;
        }

        // Dispatches by view id; a view whose id matches none of these is ignored.
        final int resid = v.getId();
        if (resid == R.id.btn_loginphone_more) {
            MoreAccountClick(v);
        }else if(resid == R.id.btn_loginphone_login) {
            LoginBtnClick(v);
        }else if(resid == R.id.txt_loginphone_problem) {
            ProblemTxtClick(v);
        }else if(resid == R.id.btn_loginphone_save) {
            onClickOtherLogin(v);
        }else if(resid == R.id.rel_phone_login) {
            OnClickBg(v);
        }
    }

    /**
     * 功能：点击“更多”按钮触发事件
     * @param v
     * @return void
     */
    public void MoreAccountClick(View v) {
        // The list is re-read from storage on each click, so accounts saved or removed elsewhere
        // show up; the popup itself is built on first use and takes edit_phone's width at that
        // moment.
        Accounts = SQLiteUtils.get_phone_user(this);
        userListAdapter.notifyDataSetChanged();
        if (mAccountPop == null) {
            initPopwindow();
        }

        // A second click on the same button closes the drop-down again.
        if (mAccountPop.isShowing()) {
            mAccountPop.dismiss();
        } else {
            userListAdapter.notifyDataSetChanged();

            // Restores the saved row and offset before showing; for example, row 3 with offset -20
            // puts row 3 twenty pixels above the list top, as it was when last left.
            userList.setSelectionFromTop(scrollPos, scrollTop);

            // Anchored under the phone field and moved up by 3 pixels.
            mAccountPop.showAsDropDown(edit_phone, 0, -3);
        }
    }

    /**
     * 功能：点击“登陆”按钮触发事件
     * @param v
     * @return void
     */
    public void LoginBtnClick(View v) {

        // Also called with a null view from onAttachedToWindow; the parameter is not read.
        dismissAccountPop();

        dissmissSoftKeyborad();

        // With spaces stripped, a formatted entry such as "123 4567 8901" is checked and sent as
        // "12345678901".
        str_phone = edit_phone.getText().toString().replace(" ", "");// 去掉手机号中的空格
        str_pwd = edit_pwd.getText().toString();

        // The checks run in order: empty phone, empty password, then number format; only a valid
        // number with a password reaches CLib.
        if (str_phone.length() <= 0) {
            AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_phone_rightnum));
        } else if (str_pwd.length() <= 0) {
            AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_pwd));
        } else if (MyUtils.isPhoneNumber(str_phone) == true) {// 合法手机号码
            UserInfo user = new UserInfo();
            int ret = CLib.ClUserLogin(user, str_phone, str_pwd, 1);
            // A non-zero result with a zero handle stops here with the failure alert; with a
            // non-zero handle a relogin is requested on that handle, and the flow then goes on as
            // for a new login.
            if(ret != 0) {
                if(user.UserHandle == 0) {
                    AlertToast.showAlert(PhoneLoginActivity.this,
                            getString(R.string.sys_login_err));
                    return;
                } else {
                    CLib.ClUserRelogin(user.UserHandle);// 已存在本地
                }
            }
            // The handle is stored before the timeout is armed, because both CallbackHandler and
            // TimeOutHandler key on phone_handle.
            showLoginPop();
            phone_handle = user.UserHandle;// 用于保存登录的会话句柄，记录登录是否超时
            CLib.AddUser(user);
            // Message what 0 is the one CallbackHandler removes on a success or error event; if
            // neither arrives, TimeOutHandler fires after 65 s.
            TimeOutHandler.sendEmptyMessageDelayed(0, LOGIN_TIMEOUT_DELAY);// 登录超时检测
        } else {
            AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_phone_rightnum));
        }
    }

    /**
     * 功能： 关闭键盘
     * @return void
     */
    private void dissmissSoftKeyborad(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the login button's window token, which hides the keyboard whichever field has
        // focus.
        imm.hideSoftInputFromWindow(btn_login.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 功能：点击“帮助信息”触发事件
     * @param v
     * @return void
     */
    public void ProblemTxtClick(View v) {

        dismissAccountPop();

        // Opens PhoneInputNumActivity in non-registration mode (isRegister false) and passes on
        // the v3 flag.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_v3_login", is_v3_login);
        bundle.putBoolean("isRegister", false);
        intent.setClass(PhoneLoginActivity.this, PhoneInputNumActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 功能：点击“其他登陆”触发事件
     * @param v
     * @return void
     */
    public void onClickOtherLogin(View v) {
        // Closes the drop-down before starting DeviceLoginActivity, so it is not left attached to
        // this window.
        dismissAccountPop();

        // 启动其他登陆界面
        Intent intent = new Intent(this, DeviceLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 功能：点击背景触发事件，用于关闭popuwindow
     * @param v
     * @return void
     */
    public void OnClickBg(View v) {
        dismissAccountPop();
    }

    /**
     * Pre-fills the fields from the "username" and "password" extras and puts the cursor at the
     * end of each; a null or empty extra leaves its field untouched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_phone_login);

        AppStyleManager.setEditTextStyle(PhoneLoginActivity.this, edit_phone, edit_pwd);
        AppStyleManager.setBtnClickSelectorStyle(PhoneLoginActivity.this, btn_login);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString("username");
            String password = bundle.getString("password");
            if (username != null && username.length() > 0) {
                edit_phone.setText(username);
                edit_phone.setSelection(edit_phone.getText().toString().length());
            }

            if (password != null && password.length() > 0) {
                edit_pwd.setText(password);
                edit_pwd.setSelection(edit_pwd.getText().toString().length());
            }
            is_v3_login = bundle.getBoolean("is_v3_login",false);
        }

        // At this point mPopLogin is still null on first creation, which dismissLoginPop allows,
        // because initViews creates it.
        dismissLoginPop();
        initViews();
        initLanMenu();

        // The watchers installed here react only to edits made after this call.
        setButtonEnableListener();
    }

    /**
     * The two tags record whether the phone field (tag_id1) and the password field (tag_id2) are
     * non-empty. Each listener enables the button only when its own field is non-empty and the
     * other field's tag is true. For example, typing a phone number sets tag_id1 to true but keeps
     * the button off while tag_id2 is false; the first password character then finds tag_id1 true
     * and enables it. Both tags are seeded with false first, so the Boolean casts never meet null.
     */
    private void setButtonEnableListener() {

        btn_login.setTag(R.string.tag_id1, false);
        btn_login.setTag(R.string.tag_id2, false);

        btn_login.setEnabled(false);
        /**
         * 当 手机号码非空且密码非空时，登录按钮可用
         */
        TextInputWatcher.TextListener nameTextListener = new TextInputWatcher.TextListener() {

            @Override
            public void txtChangeListener(boolean isNull) {
                if(!isNull && (Boolean) btn_login.getTag(R.string.tag_id2)){
                    btn_login.setEnabled(true);
                }else{
                    btn_login.setEnabled(false);
                }
                btn_login.setTag(R.string.tag_id1, !isNull);
            }
        };

        /**
         * 当 密码非空且手机号码非空时，登录按钮可用
         */
        TextInputWatcher.TextListener passwordTextListener = new TextInputWatcher.TextListener() {

            @Override
            public void txtChangeListener(boolean isNull) {
                if(!isNull && (Boolean) btn_login.getTag(R.string.tag_id1)){
                    btn_login.setEnabled(true);
                }else{
                    btn_login.setEnabled(false);
                }
                btn_login.setTag(R.string.tag_id2, !isNull);
            }
        };
        edit_phone.addTextChangedListener(new TextInputWatcher(edit_phone).setTextInputListener(nameTextListener));
        edit_pwd.addTextChangedListener(new TextInputWatcher(edit_pwd).setTextInputListener(passwordTextListener));
    }

    /**
     * 初始化右上角语言选择菜单
     */
    private void initLanMenu() {
        // Offers only the language that is not current, based on the inherited language compared
        // with "en". Picking an entry stores the new language, starts SplashActivity and finishes
        // this screen.
        List<MoreMenuData> MenuData = new ArrayList<MoreMenuData>();
        if (language.equals("en")) {
            MenuData.add(new MoreMenuData(R.drawable.more_menu_lang, getString(R.string.in_ch_cn)));
        } else {
            MenuData.add(new MoreMenuData(R.drawable.more_menu_lang, getString(R.string.in_english)));
        }
        setMoreMenu(true, MenuData, new CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialogInterface dialog, int id, CharSequence coses) {
                // The clicked text is matched against the same localized strings used to build the
                // menu, so the item labels and these comparisons must stay in step.
                if (coses.equals(getString(R.string.in_english))) {
                    ConfigUtils.setLanguage(ConfigUtils.switchLanguage("en", getBaseContext()));
                    Intent it = new Intent();
                    it.setClass(PhoneLoginActivity.this, SplashActivity.class);
                    startActivity(it);
                    finish();
                } else if (coses.equals(getString(R.string.in_ch_cn))) {
                    ConfigUtils.setLanguage(ConfigUtils.switchLanguage("zh", getBaseContext()));
                    Intent it = new Intent();
                    it.setClass(PhoneLoginActivity.this, SplashActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Acts only when both fields already hold text on attach, for example from intent extras. It
     * looks up the username with spaces removed. A logged-in phone user is saved through
     * SQLiteUtils and sent straight to the main list, and a logged-in non-phone user gets the
     * wrong-number alert. Any user who is not logged in is logged in automatically through
     * LoginBtnClick.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (edit_phone.getText().toString().length() > 0 && edit_pwd.getText().toString().length() > 0) {
            UserInfo user = CLib.UserLookupbyUsername(edit_phone.getText().toString().replaceAll(" ", ""));
            if (user != null && user.is_login) {
                if (user.is_phone_user) {// 说明是phone用户，并且已经登录了
                    SQLiteUtils.update_or_insert_user(this, user, true, 0);
                    UIHelper.showWujiaListPage(this, user.UserHandle);
                } else// 提示手机号码不对
                {
                    dismissLoginPop();
                    AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_phone_rightnum));
                }
            } else {
                LoginBtnClick(null);
            }
        }
    }

    private void initViews() {
        // Gets clearEditPwdHandler, so changes to the phone field can empty the password field.
        edit_phone.addTextChangedListener(new EditViewPhoneTextWatcher(clearEditPwdHandler));

        // The length-limit watcher is attached only when the CLib info and its limit are both
        // present.
        if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
            edit_pwd.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_passwd_len));

        setTitle(getString(R.string.login_phone_title));
        btn_other.setVisibility(View.GONE);// 隐藏 “其他登陆”按钮

        View popView = getLayout(R.layout.pop_loading);
        // Full-screen and focusable, so while the loading popup shows it takes the touches meant
        // for the page.
        mPopLogin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Starts empty, so the adapter's getCount works before the first "more" click.
        Accounts = new ArrayList<UserInfo>();
        userList = new ListView(this);
        userListAdapter = new PopupAccountAdapter(this);
        userList.setAdapter(userListAdapter);
        userList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The row position is saved only when scrolling stops, while the first visible
                // child's top offset is refreshed on every state change; with no child the offset
                // is 0.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPos = userList.getFirstVisiblePosition();
                }
                if (Accounts != null) {
                    View v = userList.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        userList.setDivider(null);
        colorUtils.SetBackgroundColor(userList, R.color.foreground);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 构建选择账号页面
     * @return void
     */
    private void initPopwindow() {
        // Outside touches dismiss the drop-down; its width stays at edit_phone's width from the
        // first "more" click.
        mAccountPop = new PopupWindow(userList, edit_phone.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountPop.setOutsideTouchable(true);
    }

    /**
     * 功能：关闭账号选择框
     * @return void
     */
    private void dismissAccountPop() {
        // 有可能没有初始化完成的时候就 dismiss
        if (mAccountPop != null && mAccountPop.isShowing()) {
            // Safe to call before the popup exists or while it is hidden.
            mAccountPop.dismiss();
        }
    }

    /**
     * 功能：显示登录弹窗
     * @return void
     */
    private void showLoginPop() {
        // Centres the loading popup over view_bg; a popup that is already showing is not shown
        // again.
        if (mPopLogin != null && mPopLogin.isShowing() == false)
            mPopLogin.showAtLocation(view_bg, Gravity.CENTER, 0, 0);
    }

    /**
     * 功能：关闭登陆弹窗
     * @return void
     */
    private void dismissLoginPop() {
        if (mPopLogin != null && mPopLogin.isShowing())
            mPopLogin.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press closes the drop-down and still goes on to the default handling; repeat
        // events from a held key are skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
            dismissAccountPop();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        if (phone_handle == obj_handle) {// 如果是点击登录按钮获得的登录响应
            switch (event) {
                case 2:// 登录成功之后
                    TimeOutHandler.removeMessages(0);// 取消超时检测
                    break;
                case 3:// 登录成功
                    TimeOutHandler.removeMessages(0);// 取消超时检测
                    if (allow_to_mainpage) {
                        allow_to_mainpage = false;
                        UserInfo user = CLib.UserLookup(obj_handle);
                        if(user!=null) {
                            if(user.is_phone_user) {
                                if (is_v3_login) {
                                    user.addAPlugV3(user, this.getBaseContext());
                                    // commit() writes the flag synchronously, before the main page
                                    // opens.
                                    ihomePref.edit().putBoolean("v3_phone_user", true).commit();
                                    if(!ConfigUtils.getAirPlugIsPhoneUser()) {
                                        ConfigUtils.setAirPlugIsPhoneUser();
                                    }
                                }
                                SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());
                                dismissLoginPop();
                                UIHelper.showWujiaListPage(PhoneLoginActivity.this, obj_handle);// 跳到主页
                                ihomePref.edit().putBoolean("not_first_login", true).commit();
                            }
                            else
                            {
                                dismissLoginPop();
                                AlertToast.showAlert(PhoneLoginActivity.this, getString(R.string.info_phone_rightnum));
                            }
                        }
                    }
                    break;
                case 11:// 登录出错
                    TimeOutHandler.removeMessages(0);
                    CLib.ClUserLogout(obj_handle);
                    UserInfo err_user = new UserInfo();
                    // The new UserInfo is replaced at once by the lookup result, which the next
                    // check allows to be null.
                    err_user = CLib.UserLookup(obj_handle);
                    if (err_user != null) {
                        int errNo = err_user.last_err;
                        showErrAlert(errNo);
                    } else {
                        AlertToast.showAlert(PhoneLoginActivity.this, getString(R.string.info_login_err));
                    }
                    allow_to_mainpage = true;
                    dismissLoginPop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps last_err codes to messages: codes 1 to 6, 8 and 9 have their own text, and any other
     * code, 7 included, falls back to the generic login error.
     */
    private void showErrAlert(int errNo) {
        switch (errNo) {
            case 1:
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_wrongsn));
                break;
            case 2:// 昵称不存在
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_wrongnickname));
                break;
            case 3:// 密码错误
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_wrongnickpwd));
                break;
            case 4:// 用户未注册
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_noregister));
                break;
            case 5:// 该设备已被别人绑定
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.bind_tip));
                break;
            case 6:// 绑定的设备太多了
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.bind_full));
                break;
            case 8:// 等待服务器回应超时
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.sys_dev_net_err));
                break;
            case 9:// 服务器繁忙
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.sys_dev_server_busy));
                break;
            default:
                AlertToast.showAlert(PhoneLoginActivity.this,getString(R.string.info_login_err));
                break;
        }
    }

    /**
     * Rows reuse an AccountHolder stored in the view tag. Each bind sets every field, visibility
     * and listener again, because a recycled row still carries the previous account's state.
     */
    class PopupAccountAdapter extends BaseAdapter {
        private Context mContext = null;

        public PopupAccountAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return Accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder = null;
            if (convertView == null) {
                convertView = getLayout(R.layout.liststyle_main);
                holder = new AccountHolder();
                holder.initAccountHolder(convertView);
                AppStyleManager.setListItemClickSelectorStyle(PhoneLoginActivity.this, holder.bar);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder) convertView.getTag();
            }

            UserInfo user = Accounts.get(position);
            holder.image.setVisibility(View.VISIBLE);
            holder.username.setText(user.username);
            bitmapUtils.display(holder.image, R.drawable.bind_phone_incon);
            bitmapUtils.display(holder.delete, R.drawable.com_navigation_del);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setClickable(true);
            addClickListener(holder, position);

            return convertView;
        }

    }

    /**
     * The listeners use the position they were bound with. Tapping the row copies that account's
     * username and password into the fields, puts the cursor at the end of each and closes the
     * drop-down. Tapping the delete icon removes the account from storage and from Accounts, then
     * closes the popup if the list is now empty or refreshes it otherwise.
     */
    private void addClickListener(AccountHolder holder, final int position) {
        holder.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = Accounts.get(position);
                edit_phone.setText(user.username);
                edit_phone.setSelection(user.username.length());
                edit_pwd.setText(user.password);
                edit_pwd.setSelection(user.password.length());
                if (mAccountPop.isShowing()) {
                    mAccountPop.dismiss();
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = Accounts.get(position);
                SQLiteUtils.remove_user(getApplicationContext(), user);
                Accounts.remove(position);
                if (Accounts.size() == 0) {
                    if (mAccountPop.isShowing()) {
                        mAccountPop.dismiss();
                    }
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Caches one row's views; with a null view every field stays null.
     */
    private class AccountHolder {
        public ImageView image;
        public TextView username;
        public ImageView delete;
        public View bar;

        public void initAccountHolder(View view) {
            if (view == null) {
                return;
            }
            image = (ImageView) view.findViewById(R.id.img_list_defualt);
            username = (TextView) view.findViewById(R.id.txt_list_defualt_desp1);
            delete = (ImageView) view.findViewById(R.id.img_item_choose);
            bar = view.findViewById(R.id.rel_list_defualt);
        }

    }

}
