/*
 * Shows one URL in an embedded web view. showThisPage writes the launch data into intent extras,
 * and getExtraData reads them back before any layout is set. initWeb builds the final URL and adds
 * two clients: one turns page alerts and confirms into native dialogs, the other drives the
 * progress bar and handles HTTP auth, certificate errors and email links. For share confirmation,
 * onStart calls setReloadPage, which sends a GET on a worker thread and then posts message 0 to
 * reloadHandler. That handler restarts the page at once, or sets reloadPage so the next onStart
 * does it.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyCrypt;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomWebView;
import com.ixnezo.view.MoreMenu;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

@SuppressLint("SetJavaScriptEnabled") public class WebPageActivity extends BaseActivity{
	private CustomWebView webview;
	private String rootUrl, webUrl;
	private ProgressBar webProgressBar;
	
	/**
	 * Non-null only while a confirm request is running; setReloadPage checks it so at most one
	 * request runs at a time, and the worker sets it back to null in its finally block.
	 */
	private Thread notifyServerThread;
	
	/**
	 * Read from the intent with a default of 0; only the value 1 counts, both in isNeedCallBack
	 * and in the share call.
	 */
	private int callback;
	private String content, content_title, content_pic_url;
	
	
	public final static String WEB_ACTIVITY_CONTENT="com.galmevo.activity.WebPage.activity.content";
	public final static String WEB_ACTIVITY_TITLE="com.galmevo.activity.WebPage.activity.title";
	public final static String WEB_ACTIVITY_CALLBACK="com.galmevo.activity.WebPage.activity.call";
	public final static String WEB_SHARE_COUNT = "WebPageActivity.share.count";
	public final static String WEB_ACTIVITY_SN="com.galmevo.activity.WebPage.activity.sn";
	public final static String WEB_ACTIVITY_SHARE="com.galmevo.activity.WebPage.activity.share";
	public final static String WEB_ACTIVITY_SHAREPIC="com.galmevo.activity.WebPage.activity.sharepic";
	
	/**
	 * Both default to 0 when the extra is missing; share equal to 1 adds the share title button
	 * (if config allows), and sn equal to 1 makes packageUrl append a suffix.
	 */
	private int share, sn;
	
	/**
	 * Set by reloadHandler when the page is not visible; onStart clears it and restarts, so a
	 * deferred reload fires only once.
	 */
	private boolean reloadPage = false;
	/**
	 * Set from outside through setInexactShare; while true, every onStart that has no pending
	 * reload builds a confirm URL and calls setReloadPage.
	 */
	private boolean inexactShare = false;
	public final static String WEB_URL_KEY = "com.galmevo.activity.WebPageActivity.url", WEB_TITLE = "com.galmevo.activity.WebPageActivity.title";
	private String urlTitle;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity; the
	 * worker thread's sendEmptyMessage therefore runs this callback back on that thread. Only what
	 * == 0 acts, and every message is reported as handled.
	 */
	private Handler reloadHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				if(isPageVisible){
					startSelfActivity();
				}else{
					Log.Activity.d("set reload true");
					reloadPage = true;
				}
			}
			return true;
		}
	});
	
	
	/**
	 * Each argument goes under its own key; getExtraData reads the same keys back, so a key
	 * renamed here must be renamed there too.
	 */
	public static void showThisPage(BaseActivity act, String url, String title, int share_sn, int share, int callback, 
			String share_title, String share_content, String share_pic){
		Intent intent = new Intent(act, WebPageActivity.class);
	    intent.putExtra(WEB_URL_KEY, url);
	    intent.putExtra(WEB_TITLE, title);
	    intent.putExtra(WEB_ACTIVITY_SN, share_sn);
	    intent.putExtra(WEB_ACTIVITY_SHARE, share);
	    intent.putExtra(WEB_ACTIVITY_CALLBACK, callback);
	    intent.putExtra(WEB_ACTIVITY_TITLE, share_title);
	    intent.putExtra(WEB_ACTIVITY_CONTENT, share_content);
	    intent.putExtra(WEB_ACTIVITY_SHAREPIC, share_pic);
	    act.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A false result means the activity is already finishing, so layout, web setup and the
		// share button are all skipped.
		if(getExtraData()){
			setContentView(R.layout.web_page);
			initWeb();
			if(share == 1 && ConfigUtils.is_support_share){
				showShareTitleBtn();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A pending reload wins over share confirmation; the flag is cleared before the restart so
		// a later onStart does not restart again.
		if(this.reloadPage){
			this.reloadPage = false;
			startSelfActivity();
		}else if(inexactShare){
			setReloadPage(OnekeyShare.buildShareComfirmUrl(this, inexactShare));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean getExtraData(){
		this.urlTitle = getIntent().getStringExtra(WEB_TITLE);
		this.rootUrl = getIntent().getStringExtra(WEB_URL_KEY);
		
		this.sn = getIntent().getIntExtra(WEB_ACTIVITY_SN, 0);		
		this.share = getIntent().getIntExtra(WEB_ACTIVITY_SHARE, 0);
		this.callback = getIntent().getIntExtra(WEB_ACTIVITY_CALLBACK, 0);
		this.content_title = getIntent().getStringExtra(WEB_ACTIVITY_TITLE);
		this.content = getIntent().getStringExtra(WEB_ACTIVITY_CONTENT);
		this.content_pic_url = getIntent().getStringExtra(WEB_ACTIVITY_SHAREPIC);
		
		// Null and empty URLs are both rejected with an alert before anything is loaded.
		if(rootUrl == null || rootUrl.equals("")){
			AlertToast.showAlert(this, this.getString(R.string.error_url));
			this.finish();
			return false;
		}
		return true;
	}
	
	private void initMoreMenu(){
		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, 0);
		// The single menu entry opens rootUrl, not webUrl, so the external browser gets the
		// address without the suffix that packageUrl may add.
		moreMenu.add(R.drawable.more_menu_faq, getString(R.string.web_open_with_browser), new MoreMenu.OnClickItem() {
			
			@Override
			public void onClick(String text) {
				openBrowser();
			}
		});
		moreMenu.addToActivity(false);
		postAdjustTitleSize();
	}
	
	private void openBrowser() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(rootUrl);
		intent.setData(content_url);
		startActivity(intent);		
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		this.webview = (CustomWebView)this.findViewById(R.id.web_page);
		this.webProgressBar = (ProgressBar)this.findViewById(R.id.web_progressBar);
	}
	
	/**
	 * Plain concatenation: with sn 0 the URL is returned unchanged; with sn 1 it becomes rootUrl
	 * followed by the MyCrypt suffix, so rootUrl must already be able to take that suffix.
	 */
	private String packageUrl(String rootUrl){
		String url = rootUrl;
		if(sn == 1){
			url+=MyCrypt.packageShareUrlSuf(this, false);	
		}
		return url;
	}
	public void initWeb(){
		
		// This title only holds until the page loads; onReceivedTitle then replaces it with any
		// non-empty document title.
		if(this.urlTitle != null && !this.urlTitle.isEmpty()){
			this.setTitle(this.urlTitle);
		}else{
			this.setTitle(this.getString(R.string.app_name));
		}
		this.webUrl = packageUrl(rootUrl);
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(title != null && !title.equals("")){
					setTitle(title);
				}
				super.onReceivedTitle(view, title);
			}

	        @Override  
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
	                 {  
	                	// The dialog cannot be cancelled, so the only way out is OK, and the
	                	// page's waiting alert is always released through confirm.
	                	new AlertDialog.Builder(view.getContext()).setTitle("Remind").setMessage(message)  
	                	                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {  
	                	                         public void onClick(DialogInterface dialog, int which) {  
	                	                                  result.confirm();  
	                	                         }                                  
	                	                 })  
	                	                 .setCancelable(false).create().show(); 
	                	return true;
	                 }
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,  
		                final JsResult result)  
		    {  
		        // Cancelable by default. A dismissal without a button cancels the JsResult.
		        new AlertDialog.Builder(view.getContext()).setTitle("Remind").setMessage(message)  
		                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {  
		                         public void onClick(DialogInterface dialog, int which) {  
		                                  result.confirm();  
		                         }                                  
		                 })
		                 .setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {  
		                         public void onClick(DialogInterface dialog, int which) {  
		                                  result.cancel();  
		                         }                                                           
		                 })  
		                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                         public void onCancel(DialogInterface dialog) {
		                                  result.cancel();
		                         }
		                 })
		                 .create().show();  
		        return true;  
		    }  
			
	        @Override  
	        public boolean onJsPrompt(WebView view, String url, String message,  
	                String defaultValue, JsPromptResult result)  
	        {  
	            // Prompts keep the default WebChromeClient handling.
	            return super.onJsPrompt(view, url, message, defaultValue, result);  
	        }  			
			
			
		};

		// Both clients are in place before loadUrl, so the first page already gets progress, title
		// and auth handling.
		this.webview.setWebViewClient(new CustomWebViewClient());
		this.webview.setWebChromeClient(wvcc);
		this.webview.requestFocusFromTouch();
		this.webview.requestFocus();
		this.webview.loadUrl(webUrl);

	}
	
	private void synCookies(Context context, String url){
		 CookieSyncManager.createInstance(context);
		 CookieManager cookieManager = CookieManager.getInstance();
		 cookieManager.setAcceptCookie(true);
		 cookieManager.removeSessionCookie();
		 CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first just hides a visible progress bar and stays on the page; only a
		// second press steps back in history, and with no history it falls to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webProgressBar.getVisibility() == View.VISIBLE) {
			this.webProgressBar.setVisibility(View.GONE);
			return true;
        }    
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webview.canGoBack()) {
			this.webview.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public class CustomWebViewClient extends WebViewClient{

		/**
		 * Only credentials the WebView has already stored are used, and only when the handler
		 * allows reuse. For example, a stored pair of two strings is sent through proceed; a
		 * missing pair, or an array of any other length, cancels the request and no login prompt
		 * is shown.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			String username = null;
			String password = null;
		    boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

		    if (reuseHttpAuthUsernamePassword && view != null) {
		        String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
		        if (credentials != null && credentials.length == 2) {
		            username = credentials[0];
		            password = credentials[1];
		        }
		    }

		    if (username != null && password != null) {
		        handler.proceed(username, password);
		    } else {
		    	handler.cancel();
		    }			
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, whatever the error type.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webview.setFocusable(true);
			// Paired with onPageStarted: every load shows the bar and each finish hides it,
			// including loads of later links.
			webProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webProgressBar.setVisibility(View.VISIBLE);
			Log.Activity.d("start url is " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link the user touched that the WebView reports as an email address goes to
			// onMailTo, and returning true keeps the WebView from loading it. All other URLs reset
			// CustomWebView's loaded-URL state and return false, so the WebView loads them itself.
			if((view.getHitTestResult() != null) && (view.getHitTestResult().getType() == WebView.HitTestResult.EMAIL_TYPE)){
				onMailTo(url);
				return true;
			}else{
				((CustomWebView)view).resetLoadedUrl();
				return false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}
	
	public boolean isNeedCallBack(){
		if(callback == 1)
			return true;
		else
			return false;
	}
	
	public void setInexactShare(boolean inexact){
		this.inexactShare = inexact;
	}
	
	/**
	 * Sends one GET to the confirm URL with 3000 ms connect and read timeouts and ignores the
	 * response. Message 0 is posted only if execute returns. A malformed URI, a timeout or any
	 * other exception is only printed, so no reload follows. A call made while a request is
	 * running is dropped.
	 */
	public void setReloadPage(String comfirmUrl){
		if(notifyServerThread == null){
			notifyServerThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpParams httpParams = httpclient.getParams();
						httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
						httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
						httpclient.setParams(httpParams);
						
						HttpGet httpGet = new HttpGet();
						URI uri = new URI(comfirmUrl);
						httpGet.setURI(uri);
						//执行请求并获取服务器响应
						httpclient.execute(httpGet);
						reloadHandler.sendEmptyMessage(0);
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						notifyServerThread = null;
					}
				}
			});
			notifyServerThread.start();
		}
	}
	
	/**
	 * Existing title buttons are cleared first, so the share button is the only one.
	 */
	private void showShareTitleBtn(){
		this.cleranTitleButton();
		addTitleButton(R.drawable.air_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares rootUrl, not the suffixed webUrl, and converts the int callback flag to
				// the boolean the share helper takes.
				UIHelper.showShare(WebPageActivity.this, content, content_title, content_pic_url, rootUrl, callback==1);
			}
		});	
	}
	
	
	/**
	 * The URL is passed unchanged to ACTION_VIEW, so whatever app handles that URI scheme opens
	 * it.
	 */
	public void onMailTo(String url){
		Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(emailIntent);
	}
}
