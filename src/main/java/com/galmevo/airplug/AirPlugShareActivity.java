/*
 * Shows a web-hosted ranking page for one air device and lets the user share it. onCreate reads
 * the device handle and rank type from the intent, sets the title and shows a progress dialog.
 * onStart builds a signed query string (serial, time in seconds, a key made from both, language
 * id), sends a GetShareData request and loads the chosen page in the WebView. The reply reaches
 * GetShareDataHandler, which stores the share title, text and picture and only then adds the share
 * button, so sharing combines that reply with the page URL.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.http.HttpPacket;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.UrlPwdMD5;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

import java.io.File;

public class AirPlugShareActivity extends BaseActivity{
	public static String[] SHARE_TITLES = null ;
	private int handle;	
	private WebView webview;
	private String SHARE_URL = "http://www.cloud.example/share/";
	private String SHARE_URL_USAGE = "weekElectricity.html";
	private String SHARE_URL_COOL = "fastCooling.html";
	private String SHARE_URL_HEAT = "fastHeating.html";
	private String SHARE_URL_TIME = "powerOnTime.html";
	private String SHARE_URL_TEMP = "usedTemperature.html";
	/**
	 * Query template whose @%SN, @%T, @%K and @%L markers are replaced in place by setUrlParmas;
	 * if no device is found, the @%SN and @%K markers stay unreplaced.
	 */
	private String SHARE_URL_PARMAS = "?sn=@%SN&time=@%T&key=@%K&lang=@%L";
	private String url;
	private String time;
	private String sn;
	private String key;
	private String content;
	private String content_title;
	private String content_pic_url;
	private boolean is_error_page;
	private CustomProgressBarDialog cpBarDialog;
	private static final String CACHE_PATH="/webcache";
	public static final int RANK_TYPE_USAGE = 1;
	public static final int RANK_TYPE_COOL = 2;
	public static final int RANK_TYPE_HEAT = 3;
	public static final int RANK_TYPE_TIME = 4;
    public static final int RANK_TYPE_TEMP = 5;
	private int rankType;
	/**
	 * Runs when the GetShareData reply arrives; the share button does not exist until this runs,
	 * so showShare never sees content fields from before a reply.
	 */
	private Handler GetShareDataHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle rData = msg.getData();
			content_title = rData.getString("title");
			content = rData.getString("content");
			content_pic_url = rData.getString("picture");
			addTitleBtn();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_air_share);
		Bundle Extras = getIntent().getExtras();
		if(Extras != null){
			// Both default to 0 when the extra is missing; rank type 0 matches no case in
			// setUrlParmas, so url stays null.
			handle = Extras.getInt("handle",0);
			rankType = Extras.getInt("rank_type",0);
		}
		setTitle();
		showProcessBarDialog();
	}
	
	private void setTitle() {
		String[] titles = getResources().getStringArray(R.array.rank_share_titles);
		// Rank types start at 1 while the array starts at 0, so type 2 (cool) takes titles[1];
		// type 0 also takes titles[0].
		if(rankType == 0) {
			setTitle(titles[0]);
		} else {
			setTitle(titles[rankType-1]);
		}
	}
	
	private void addTitleBtn(){
		// Clears existing title buttons first so the share button is not added twice when another
		// reply arrives.
		cleranTitleButton();
		addTitleButton(R.drawable.air_share,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setShare();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setUrlParmas();
		setWebData();
	}
	
	private void setUrlParmas() {
		// Seconds since the epoch, e.g. 5999 ms gives "5"; the same value goes into the URL and
		// into the key hash, so both sides can recompute the key.
		long randomkey = System.currentTimeMillis()/1000;
		time = String.valueOf(randomkey);
		SHARE_URL_PARMAS = SHARE_URL_PARMAS.replaceAll("@%T", time);
		// sn and key are set only when the device lookup succeeds; otherwise they stay null and go
		// into the request as null.
		DevInfo dev = WukongDev.getAirDev(isPhoneUser,handle);
		if ( dev != null) {
			sn = MyUtils.FormatSn(dev.sn);
			key = UrlPwdMD5.encrypt_passwd(MyUtils.FormatSn(dev.sn),String.valueOf(randomkey));
			SHARE_URL_PARMAS = SHARE_URL_PARMAS.replaceAll("@%SN", sn);
			SHARE_URL_PARMAS = SHARE_URL_PARMAS.replaceAll("@%K", key);
		}
		SHARE_URL_PARMAS = SHARE_URL_PARMAS.replaceAll("@%L", String.valueOf(getLanguageId(language)));
		// The request is sent before url is chosen, but it only uses sn, time and key, which are
		// already set here.
		GetShareDataFromWeb();
		switch(rankType) {
			// For example, rank type 2 gives SHARE_URL + "fastCooling.html" + the filled query
			// string.
			case RANK_TYPE_USAGE: url = SHARE_URL+SHARE_URL_USAGE+SHARE_URL_PARMAS; break;
			case RANK_TYPE_COOL: url = SHARE_URL+SHARE_URL_COOL+SHARE_URL_PARMAS; break;
			case RANK_TYPE_HEAT: url = SHARE_URL+SHARE_URL_HEAT+SHARE_URL_PARMAS; break;
			case RANK_TYPE_TIME: url = SHARE_URL+SHARE_URL_TIME+SHARE_URL_PARMAS; break;
            case RANK_TYPE_TEMP: url = SHARE_URL+SHARE_URL_TEMP+SHARE_URL_PARMAS; break;
		}
		Log.Activity.i("---send url: "+url);
	}
	
	private String getLanguageParam() {
	    return "";
	}
	
	private void GetShareDataFromWeb(){
		// If clone returns null no request is sent, setDownloadStart is not called and the share
		// button never appears.
		HttpPacket pkt = HttpPacket.clone(this, "GetShareData", GetShareDataHandler);
		if (pkt != null) {
			Bundle sData = new Bundle();
			sData.putString("sn", sn);
			sData.putString("time",time);
			sData.putString("key",key);
			pkt.makeSendBuffer(sData);
			pkt.SendRequest("GET");
			setDownloadStart();
		}
	}
	
	protected void  setShare(){
		showShare();
	}
	
	private void showShare() {
		// The trailing false is passed to UIHelper.showShare unchanged.
		UIHelper.showShare(this,content,content_title,content_pic_url,url,false);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings({ "static-access", "deprecation" })
	private void setWebData() {
		// webview is assigned only in initSubView, so that must already have run when onStart
		// reaches here.
		WebSettings webSettings_cache = webview.getSettings();
		webSettings_cache.setJavaScriptEnabled(true);
		webSettings_cache.setAppCacheEnabled(true);
		webSettings_cache.setAppCachePath(getFilesDir().getAbsolutePath()+CACHE_PATH);
		// LOAD_DEFAULT uses cached copies when they are valid and otherwise goes to the network.
		webSettings_cache.setCacheMode(webSettings_cache.LOAD_DEFAULT);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every followed link inside this WebView; the cache folder
				// is pruned before each such load.
				clearCacheFolder(new File(getFilesDir().getAbsolutePath()+CACHE_PATH), 1);
				view.loadUrl(url);
				return true;
			}	
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			 
			public void onReceivedError(WebView view,
					int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Stopping and blanking the view keeps the browser's error page from showing; the
				// flag tells onPageFinished to report the failure.
				view.stopLoading();
				view.clearView();
				is_error_page = true;
			}
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress dialog opened in onCreate is closed here whether or not the load
				// failed.
				dismissProcessBarDialog();
				
				if (is_error_page) {
					AlertToast.showAlert(AirPlugShareActivity.this,getString(R.string.common_getdata_fail));
				}
			}

		});	
		
		webview.loadUrl(url);
	}

	/**
	 * Returns how many files and folders were deleted; a file goes only when its lastModified
	 * value is below numDays.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				// Any exception, such as listFiles returning null for an unreadable folder, is
				// caught below and the count so far is returned.
				for (File child:dir.listFiles()) {
					
					if (child.isDirectory()) {
						// Children are handled first so that a folder emptied this way can then be
						// deleted itself, since File.delete fails on a non-empty folder.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					
					if (child.lastModified() < numDays) {
						if (child.delete())  {
							deletedFiles++;
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	private void showProcessBarDialog() {
		
		// Made once and reused; back can cancel it but a touch outside cannot.
		if(cpBarDialog == null){
			cpBarDialog  = new CustomProgressBarDialog(this);
			cpBarDialog.setCancelable(true);
			cpBarDialog.setCanceledOnTouchOutside(false);
		}
		
		// The isShowing check keeps a second call from showing the dialog twice.
		if(!cpBarDialog.isShowing()) {
			cpBarDialog.show();
		}
	}
	
	private void dismissProcessBarDialog() {
		if(cpBarDialog !=null && cpBarDialog.isShowing()){
			cpBarDialog.dismiss();
		}
	}
	
	@Override
	protected void initSubView(){
		super.initSubView();
		webview = (WebView)findViewById(R.id.web_air_share);
		
	}
	
	private static final int WEB_ERROR = 1;
	 private static final int    IJUNKONWN       = 0xff;
	 private static final int    Chinese         = 1;
	 private static final int    Chinese_traditional         = 2;
	 private static final int    English         = 3;
	 private static final int    Russian         = 4;
	 private static final int    Spanish         = 5;
	 private static final int    Japanese        = 6;
	 private static final int    Korean          = 7;
	 private static final int    German          = 8;
	 private static final int    French          = 9;
	 private static final int    Italian         = 10;
	 private static final int    Dutch           = 11;
	 private static final int    Portuguese      = 12;
	 private static final int    Arabic          = 13;
	 private static final int    Hebrew          = 14;
	 private static final int    Turkish         = 15;
	 private static final int    Norwegian       = 16;
	 private static final int    Finnish         = 17;
	 private static final int    Swedish         = 18;
	 private static final int    Danish          = 19;
	 private static final int    Czech           = 20;
	 private static final int    Polish          = 21;

	    /**
	     * language must not be null since equals is called on it; any unmatched code falls back to
	     * Chinese (1), e.g. "en" gives 3 and "xx" gives 1.
	     */
	    public static int getLanguageId(String language) {
	        int id = Chinese;
	        if (language.equals("zh")) {
	            id = Chinese;
	        } else if (language.equals("en")) {
	            id = English;
	        } else if( language.equals("zh_TW") ){
	            id = Chinese_traditional;
	        } else if( language.equals("ru") ) {
	            id = Russian;
	        } else if( language.equals("es") ) {
	            id = Spanish;
	        } else if (language.equals("ja")) {
	            id = Japanese;
	        } else if (language.equals("ko")) {
	            id = Korean;
	        } else if( language.equals("de") ) {
	            id = German;
	        } else if( language.equals("fr") ) {
	            id = French;
	        } else if( language.equals("it") ) {
	            id = Italian;
	        } else if( language.equals("nl") ) {
	            id = Dutch;
	        } else if( language.equals("pt") ) {
	            id = Portuguese;
	        } else if( language.equals("ar") ) {
	            id = Arabic;
	        } else if( language.equals("he") ) {
	            id = Hebrew;
	        } else if( language.equals("tr") ) {
	            id = Turkish;
	        } else if( language.equals("no") ) {
	            id = Norwegian;
	        } else if( language.equals("fi") ) {
	            id = Finnish;
	        } else if( language.equals("sv") ) {
	            id = Swedish;
	        } else if( language.equals("da") ) {
	            id = Danish;
	        } else if( language.equals("cs") ) {
	            id = Czech;
	        } else if( language.equals("pl") ) {
	            id = Polish;
	        }

	        return id;

	    }
}
