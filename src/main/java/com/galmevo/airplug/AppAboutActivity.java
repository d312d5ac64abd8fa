/*
 * Shows the app's About screen, either as locally built views or as a remote web page. onCreate
 * reads the user handle from the intent, finds that user's device, and picks a layout and two
 * flags from the configured vendor id. initSubView uses those flags to find or hide views. For the
 * web variant, getDevData fills the placeholders of ABOUT_URL in place and getAboutData loads the
 * result. The WebViewClient callbacks then either post message 0 to handler, which hides the local
 * container to reveal the page, or call showDefualtViews to fall back to the local container.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CLibInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.JustifyTextView;

import java.io.File;

public class AppAboutActivity extends BaseActivity
{
    // 网页缓存目录（相对于应用文件目录）
    private final static String CACHE_PATH = "/webcache";

    /**
     * Written into the devtype and devextendtype parameters when no device is found, giving 255
     * for each.
     */
    private final static int IJUNKONWN = 0xFF;
    /**
     * Sent by onReceivedError, but handleMessage has no case for it, so the fallback is shown from
     * onPageFinished through is_error_page.
     */
    private final static int WEB_ERROR = 1;

    private WebView webview_about_main = null;
    private ImageView img_logo = null;
    private TextView tvIntroTitle;

    private TextView txt_name_version;
    private TextView txt_local_version;

    // XX、YY、ZZ、VV、AA、MM、NN 为占位符，在 getDevData 中替换为实际参数
    public String ABOUT_URL = "http://www.about-page.example/about/index.html?devsn=XX&vendorid=YY&apptype=ZZ&version=VV&clientype=android&language=AA&devtype=MM&devextendtype=NN";
    private Bundle Extras = null;
    /**
     * User handle passed in the intent extras under "handle"; it stays 0 when there are no extras,
     * and getDev looks the user up with it.
     */
    private int handle = 0;
    /**
     * Set by onReceivedError and never cleared, so once a load fails every later onPageFinished
     * shows the local fallback.
     */
    private boolean is_error_page = false;

    private View vLocalContainer;
    /**
     * True when the screen is built from local views; initSubView then skips the WebView, and
     * getAboutData is never called.
     */
    private boolean is_local_about;
    private boolean is_galaxy_public = true;

    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    protected Handler handler = new Handler( new Handler.Callback()
    {
        @Override
        public boolean handleMessage( Message msg )
        {
            switch( msg.what )
            {
                // Posted from onPageFinished after a page loads without error.
                case 0          :
                    // dismiss
                    dismissDefualtViews();
                    break;
                default         :
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Extras = this.getIntent().getExtras();
        if (Extras != null) {
            handle = Extras.getInt("handle", 0);
        }
        // Looked up before the layout is chosen, because the fallback branch picks the web page
        // only when the device has a vendor id other than "ixnezo".
        DevInfo dev = getDev();
        // Each vendor branch sets is_local_about and is_galaxy_public before setContentView, and
        // only the final else consults use_local_about and the device's vendor id. For example,
        // config vendor "ixnezo" with use_local_about false and device vendor "acme" gets the web
        // layout page_aboutus.
        if (Config.getInstance(this).airplug_vendorid.equals("zfsmart")){
            is_galaxy_public = false;
            is_local_about = true;
            setContentView(R.layout.page_about_us_local_info);
            img_logo.setBackgroundDrawable(null);
        }else if (Config.getInstance(this).airplug_vendorid.equals("qpcp")){
            is_galaxy_public = false;
            is_local_about = true;
            setContentView(R.layout.page_about_us_local_info);
            TextView txt_local_version=(TextView) findViewById(R.id.txt_local_version);
            JustifyTextView just_txt=(JustifyTextView) findViewById(R.id.tv_intro_msg);
            TextView txt_contact=(TextView) findViewById(R.id.tv_connect_way);
            TextView txt_local_copyright=(TextView) findViewById(R.id.txt_local_copyright);
            just_txt.setTextColor(main_color);
            txt_contact.setTextColor(main_color);
            txt_contact.setVisibility(View.VISIBLE);
            txt_local_copyright.setVisibility(View.INVISIBLE);
            txt_local_version.setVisibility(View.INVISIBLE);
        } else if (Config.getInstance(this).airplug_vendorid.equals("ql")){
            is_galaxy_public = false;
            is_local_about = true;
            setContentView(R.layout.page_about_us_oem);
        } else if (Config.getInstance(this).airplug_vendorid.equals("kxm")){
            is_galaxy_public = true;
            is_local_about = true;
            setContentView(R.layout.page_about_us_local_info);
            img_logo.setBackgroundResource(R.drawable.shape_ic_corner_space_white);
            subFindViewById(R.id.ll_kxm_local_info).setVisibility(View.VISIBLE);
        }else if (Config.getInstance(this).airplug_vendorid != null
                && !Config.getInstance(this).airplug_vendorid.equals("ixnezo")
                && !Config.getInstance(this).airplug_vendorid.equals("nologo")) {
            // Any other non-null vendor except "ixnezo" and "nologo" gets the local page with the
            // public texts hidden.
            is_galaxy_public = true;
            is_local_about = true;
            setContentView(R.layout.page_about_us_local_info);
        }else {
            is_local_about = Config.getInstance(this).use_local_about;
            if (is_local_about) {
                is_galaxy_public = false;
                is_local_about = true;
                setContentView(R.layout.page_about_us_local_info);
            } else if (dev != null && dev.vendor_id != null && !dev.vendor_id.equals("ixnezo")) {
                is_local_about = false;
                is_galaxy_public = false;
                setContentView(R.layout.page_aboutus);
            } else {
                is_local_about = true;
                is_galaxy_public = true;
                setContentView(R.layout.page_about_us_local_info);
            }
        }

        // Builds "V" + local version + "." + version code, plus the library's svn number in
        // brackets when CLib reports info, e.g. "V2.1.35(1234)".
        StringBuffer sBuffer = new StringBuffer()
                .append("V")
                .append(ConfigUtils.getLocalVersion())
                .append(".").append(ConfigUtils.getVersionCode());
        CLibInfo cInfo = CLib.ClGetInfo();
        if( cInfo != null )
            sBuffer.append("(").append( String.valueOf(cInfo.svn) ).append(")");
        txt_local_version.setText(sBuffer);
        setTitle(getString(R.string.sys_settings_about));
        // Only the web layout builds and loads the URL; ABOUT_URL's placeholders are consumed by
        // this single pass.
        if (!is_local_about) {
            getDevData( dev );
            getAboutData();
        }else {
            // 本地技术支持信息
            if (txt_name_version != null) {
                // The local page shows the version in the app-name line as "<app name>
                // V2.1.35(1234)" and hides the separate version text.
                String str_version = ConfigUtils.getLocalVersion() + "." + ConfigUtils.getVersionCode();
                if( cInfo != null )
                    str_version += "(" + String.valueOf(cInfo.svn) + ")";
                txt_name_version.setText(getString(R.string.app_name) + " V" + str_version);
                txt_local_version.setVisibility(View.GONE);
                txt_name_version.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();

        img_logo = (ImageView) findViewById(R.id.img_about_logo);
        txt_local_version=(TextView) findViewById(R.id.txt_local_version);
        if (!is_local_about){
            webview_about_main=(WebView) findViewById(R.id.web_about);
        }else {
            txt_name_version=(TextView) findViewById(R.id.tv_app_name);
            JustifyTextView just_txt=(JustifyTextView) findViewById(R.id.tv_intro_msg);
            TextView txt_contact=(TextView) findViewById(R.id.tv_connect_way);
            TextView txt_local_copyright=(TextView) findViewById(R.id.txt_local_copyright);
            if (is_galaxy_public){
                just_txt.setVisibility(View.INVISIBLE);
                txt_contact.setVisibility(View.INVISIBLE);
                txt_local_copyright.setVisibility(View.INVISIBLE);
            }
        }
        // Looked up for both layouts because dismissDefualtViews and showDefualtViews toggle it
        // after the web page loads or fails.
        vLocalContainer = findViewById(R.id.rel_local_container_);
        tvIntroTitle = (TextView) findViewById(R.id.tv_intro_title);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取设备信息<br />
     * 如果设备信息不存在，则返回null
     *
     * @return
     */
    private DevInfo getDev() {
        // Phone users take the first device in the library's user record; other users take the
        // master device from UserManager. Returns null when the user or its device list is missing
        // or empty.
        DevInfo dev = null;
        if( isPhoneUser ){
            UserInfo userInfo = CLib.UserLookup( handle );
            if( userInfo != null && userInfo.dev != null && userInfo.dev.length > 0 )
                dev = userInfo.dev[0];
        }else{
            UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (user != null) {
                dev = user.getMasterDeviceInfo();
            }
        }
        return dev;
    }

    private void getDevData(DevInfo dev) {
        // Each setter replaces one placeholder with replaceAll, so the URL is changed in place and
        // a second call would find no placeholders left. replaceAll treats its second argument as
        // a replacement pattern, so a '$' or '\' in a value is interpreted rather than copied.
        setDevSn( dev );
        setDevVendorid( dev );
        setAppType();
        setVersion();
        setAboutPageLanguage();
        setDevType( dev );
        setDevExpType(dev);
    }

    private void setAppType() {
        ABOUT_URL = ABOUT_URL.replaceAll("ZZ", Config.getInstance(this).airplug_apptype);
    }

    private void setDevVendorid(DevInfo dev) {
        // A non-empty vendor id from the device wins; a missing device or an empty id falls back
        // to the configured vendor id.
        if( dev != null )
            if( dev.vendor_id != null && !dev.vendor_id.equals("") )
                ABOUT_URL = ABOUT_URL.replaceAll("YY", dev.vendor_id);
            else
                ABOUT_URL = ABOUT_URL.replaceAll("YY", Config.getInstance(this).airplug_vendorid);
        else
            ABOUT_URL = ABOUT_URL.replaceAll("YY", Config.getInstance(this).airplug_vendorid);
    }

    private void setDevSn( DevInfo dev ) {
        if (dev != null) {
            // Without a device the devsn parameter is left empty, giving "devsn=&vendorid=...".
            ABOUT_URL = ABOUT_URL.replaceAll("XX", MyUtils.FormatSn(dev.sn));
        } else {
            ABOUT_URL = ABOUT_URL.replaceAll("XX", "");
        }
    }

    private void setDevType( DevInfo dev )
    {
        if( dev != null )
            ABOUT_URL = ABOUT_URL.replaceAll( "MM", dev.sub_type + "" );
        else
            ABOUT_URL = ABOUT_URL.replaceAll( "MM", IJUNKONWN + "" );
    }

    private void setDevExpType(DevInfo dev) {
        if( dev != null )
            ABOUT_URL = ABOUT_URL.replaceAll( "NN", dev.ext_type + "" );
        else
            ABOUT_URL = ABOUT_URL.replaceAll( "NN", IJUNKONWN + "" );
    }

    protected void setAboutPageLanguage() {
        language = ConfigUtils.getLanguage();
        // Only "en" selects english; any other language, including null, selects chinese.
        if (language != null && language.equals("en")) {
            // 英文
            ABOUT_URL = ABOUT_URL.replaceAll("AA", "english");
        } else {
            // 中文
            ABOUT_URL = ABOUT_URL.replaceAll("AA", "chinese");
        }
    }

    private void setVersion() {

        double _version = 0 ;
        String str_version = ConfigUtils.getLocalVersion()+"."+ConfigUtils.getVersionCode();
        // VV takes the same local version and version code as the header, e.g. "2.1" and 35 give
        // "version=2.1.35".
        if (str_version != null && str_version.length()>0) {
            ABOUT_URL = ABOUT_URL.replaceAll("VV", ConfigUtils.getLocalVersion()+"."+ConfigUtils.getVersionCode());
        }else {
            try {
                String verName = getPackageManager().getPackageInfo(getPackageName(),
                        0).versionName; 	//获取版本
                double versionCode = getPackageManager().getPackageInfo(getPackageName(),
                        0).versionCode;
                String arr[] = verName.split(" ");
                _version = Double.parseDouble(arr[0].trim());
                ABOUT_URL = ABOUT_URL.replaceAll("VV", versionCode + "." + _version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } 	
        }
    }
    private void dismissDefualtViews(){
        // Hides the local container; the WebView is revealed only for the web layout, where both
        // flags are false.
        vLocalContainer.setVisibility(View.GONE);
        if (!is_local_about && !is_galaxy_public){
            webview_about_main.setVisibility(View.VISIBLE);
        }
    }
    private void showDefualtViews(){
        // Hides the WebView and shows the local container, whose version text is set to the plain
        // "2.1.35" form without the leading V or svn number.
        if (!is_local_about || (is_local_about && is_galaxy_public)){
            webview_about_main.setVisibility(View.GONE);
        }
        vLocalContainer.setVisibility(View.VISIBLE);
        String str_version = ConfigUtils.getLocalVersion()+"."+ConfigUtils.getVersionCode();
        txt_local_version.setText(str_version);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void getAboutData() {

        // JavaScript and the application cache are enabled, with the cache kept under the files
        // directory at CACHE_PATH; LOAD_DEFAULT lets the WebView use cached pages under normal
        // HTTP caching.
        WebSettings webSettings_cache = webview_about_main.getSettings();
        webSettings_cache.setJavaScriptEnabled( true );
        webSettings_cache.setAppCacheEnabled(true);
        webSettings_cache.setAppCachePath(this.getFilesDir().getAbsolutePath() + CACHE_PATH);
        webSettings_cache.setCacheMode( WebSettings.LOAD_DEFAULT );
        webview_about_main.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // On each link click, clears the cache folder and loads the link in this WebView
                // rather than another app; returning true tells the WebView the load is handled.
                clearCacheFolder( new File(getFilesDir().getAbsolutePath() + CACHE_PATH), 1);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops and blanks the failed page and marks the error so that onPageFinished
                // shows the local fallback instead of revealing the page.
                view.stopLoading();
                view.clearView();
                is_error_page = true;
                Message msg = handler.obtainMessage();
                msg.what = WEB_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Message 0 goes through the handler to dismissDefualtViews, revealing the loaded
                // page.
                if( is_error_page == false ) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    showDefualtViews();
                }
            }
        });
        webview_about_main.loadUrl(ABOUT_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back first steps through the WebView's history. The activity handles it only
                // when no history is left, or on local layouts, where the WebView is null.
                if(webview_about_main!=null&&webview_about_main.canGoBack())
                {
                    webview_about_main.goBack();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清除缓存目录
     * @param dir 目录
     * @param numDays 截止时间，最后修改时间早于该值的文件被删除
     * @return  int 清除数量
     */
    private int clearCacheFolder(File dir, long numDays) {
        // Subdirectories are cleared before they are tested, so a folder's contents go first and
        // its own delete can succeed once it is empty. lastModified is in milliseconds since the
        // epoch, so the caller's value of 1 matches only entries reporting 0, which File returns
        // when it cannot read the time. Any exception, including one from a null listing, ends the
        // scan at that level and returns the count so far.
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
