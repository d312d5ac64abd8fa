/*
 * Shows a promotional banner at full screen width, with its height scaled from a default image's
 * aspect ratio. One image is drawn on the view itself; several images go into an auto-scrolling
 * ViewPager with an indicator-dot overlay. initBannerImg asks the server for a banner list through
 * BannerImgDownload. The reply decides whether new files are fetched into a temp folder; if so,
 * they are validated, copied into a per-language folder and shown. The server's extra data and the
 * refresh times persist in SharedPreferences, so later starts can show the stored files offline.
 * Parallel per-banner arrays hold the paths, click URLs and share fields, indexed by page
 * position; the download, restore and click code all read them.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.common.UserManager;
import com.ixnezo.http.HttpPacket;
import com.ixnezo.skin.Resource;
import com.ixnezo.upperclass.BannerImgDown;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.DownloadFile;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.viewpager.AutoScrollViewPager;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.WebPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All children are stacked on the same rectangle in onLayout, so the dot view draws over the
 * pager.
 */
public class BaseBannerView extends ViewGroup{
	private static final String TAG = "BaseBannerView";
	
	
	private static final String LANGUAGE_EN = "en";
	private static final String LANGUAGE_ZH = "zh";
	private static final int SCROLL_START_DELAY = 5000;//自动滚动开始延时
	private static final int SCROLL_SPACE = 10000;//自动滚动时间间隔
	private static final int SCROLL_FACTORY = 8;//自动滚动动画时长系数
	/**
	 * //本地文件目录
	 */
	public static final String BANNER_FILE_PATH = "banner_imgs";
	/**
	 * //临时文件目录
	 */
	private static final String BANNER_TEMP_DIR = "temp"; 
	
	/**
	 * Preferences file shared by all instances; it holds the refresh interval, the last refresh
	 * time and the per-language extra data.
	 */
	private static final String BANNER_INFO_PREF = "banner_info_pref";//用于记录bannerView显示的相关信息
	private static final String BANNER_LAST_REFRESH = "banner_refresh_time";//轮播图片上次刷新的时间
	public static final String BANNER_INFO_CHECK_TIME = "banner_checktime";//banner check config interval
	/**
	 * Used both as a Bundle key in the server reply and, with the language appended, as a
	 * preferences key, e.g. "banner_extra_data" + "en".
	 */
	public static final String BANNER_INFO_EXTRA_DATA = "banner_extra_data";//banner extra data
	
	private ViewPagerChangePoint viewPagerPointListener;
	
	/**
	 * //标识ViewPager的Index，且位于第一个添加的
	 */
	private static final int CHILDVIEW_INDEX_VIEWPAGER = 0;
	/**
	 * //标识第二个添加的子View的Index
	 */
	private static final int CHILDVIEW_INDEX_WEATHERVIEW = 1;
	
	/**
	 * //标识ViewPager圆点的Index，且位于第3个添加
	 */
	private static final int CHILDVIEW_INDEX_VIEWPAGER_POINT = 2;
	
	
	private String bannerInitAppType;
	private String bannerInitVenderId;
	private String bannerInitDevSn;
	
	private static final boolean DEBUG = true;
	
	
	/**
	 * These arrays and bannerImgPath are indexed by the same banner position; readers bounds-check
	 * each one, so a shorter or null array just yields 0 or null for that page.
	 */
	private int[] bannerCallBack;// 点击banner后 进入下一层并有返回到本页时 是否更新列表 0=不需要 1=需要
	private int[] bannerShares;//是否需要有分享按钮 0=没有 1=有
	private String[] bannerContents;//分享内容
	private String[] bannerSharePics;//分享时候的图片
	private String[] bannerTitles;//分享内容标题
	private String[] bannerImgPath;//banner图片sd卡路径
	private String[] bannerWebUrl;//banner下载内容中有details 放入到这里
	private int[] bannerSns;//如果当前二级页面就是主页的一个设备 把设备的sn放入进去。
	/**
	 * Compared against epoch seconds in initBannerImg; when nothing has been stored it is 0, so
	 * curTime - lastRefresh >= 0 holds and every later call sends a new request.
	 */
	private int bannerRefreshSpace;//bannerView刷新时间，单位：s
	
	private String curLanguage;
	private int handle;
	private BannerImgDownload bannerImgDownload;//图片下载器
	private AutoScrollViewPager viewPager;
	private PagerPoint pagerPointView;
	private ViewPagerAdapter viewPagerAdapter;
	private FileUtils fileUtils;
	private BitmapUtils.DecodeBitmapSize decodeBitmapSize;
	private View.OnClickListener webViewclickListener;
	private ViewGroup.LayoutParams localSize;//本身的尺寸
	private SharedPreferences bannerPref;//用于存储banner图片刷新的数据信息
	private BitmapUtils bitmapUtils;
	/**
	 * Paths whose bitmaps onDesdroy clears from the cache; cleanImgCache drops the paths it has
	 * already cleared.
	 */
	private HashSet<String> trashyImg;//需要回收缓存的图片路径
	private String bannerInitLanguage;
	
	private Handler bannerRefreshHandler;
	private Runnable bannerRefreshRunnable;
	
	/**
	 * Sizes the view from the default resource and uses it as the background; banner images appear
	 * only after initBannerImg runs.
	 */
	public BaseBannerView(Context context, int defResId, int handle) {
		super(context);
		initView(defResId, handle);
	}
	
	/**
	 * @param context
	 * @param resIds //banner图片资源
	 * @param urls //banner对应的网页地址
	 * @param handle
	 */
	public BaseBannerView(final Context context, int[] resIds, String[] urls, int handle){
		// resIds must be non-empty because its first entry sizes the view; urls is matched to
		// resIds by index.
		super(context);
		initView(resIds[0], handle);
		String[] tempUri = new String[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			tempUri[i] = Resource.getResourceUri(context, resIds[i]);
		}
		// Queued so onDesdroy releases the decoded bundled bitmaps.
		collectImgPath(tempUri);//手机自带的banner图  需要回收bitmap
		bannerImgPath = tempUri;
		bannerWebUrl = urls;
		// If any bundled image cannot be displayed, the background and click handling are removed
		// and the pager stays hidden.
		if (!showViewPager()) {
			setBackgroundDrawable(null);
			setOnClickListener(null);
		}
	} 
	
	public BaseBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化变量和UI
	 * @param defResId
	 * @param handle
	 */
	private void initView(int defResId, int handle){
		// initData creates the file, bitmap and preference helpers that the later steps and the
		// download flow rely on.
		initData();
		this.handle = handle;
		setLayoutParams(getViewLayout(defResId));
		setBackgroundImg(defResId);
		initChildViews();
	}
	
	private void initData(){
		fileUtils = new FileUtils(getContext());
		bannerImgDownload = new BannerImgDownload();
		bannerPref = getContext().getSharedPreferences(BANNER_INFO_PREF, Context.MODE_PRIVATE);
		bitmapUtils = BitmapUtils.getInstance(getContext());
		trashyImg = new HashSet<String>();
		// Must run after bannerPref is assigned, since it reads from it.
		bannerRefreshSpace = restoreRefreshSpace();
	}
	
	private void initChildViews(){
		//添加占位子View
		View vp = new ViewStub(getContext());
		addView(vp, CHILDVIEW_INDEX_VIEWPAGER);
		View wv = new ViewStub(getContext());
		addView(wv, CHILDVIEW_INDEX_WEATHERVIEW);
		View vpp = new ViewStub(getContext());
		addView(vpp, CHILDVIEW_INDEX_VIEWPAGER);
	}
	/**
	 * //获取自适应Layout, 默认取宽全屏, 然后按宽高比例换算高
	 * @return
	 */
	private ViewGroup.LayoutParams getViewLayout(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image bounds are decoded, so no bitmap memory is allocated just to size the
		// view.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);
		return buildLayout(options);
	}
	
	protected ViewGroup.LayoutParams buildLayout(BitmapFactory.Options options){
		int screenW = SystemInfo.getInstance().widthPx;
		int setH;
		if (options.outHeight > 0 && options.outWidth > 0) {
			// Multiplying before dividing keeps integer precision: a 720x300 image on a 1080 px
			// screen gives 300*1080/720 = 450.
			setH = options.outHeight * screenW / options.outWidth;
		}else{
			//正常情况应该不会走到这里
			setH = (int) (screenW * 0.6f);
		}
		// Kept as localSize for onLayout and getBannerViewHeight; the same size is passed to
		// bitmapUtils so images are decoded for the view size.
		localSize = new AbsListView.LayoutParams(screenW, setH);
		decodeBitmapSize = new BitmapUtils.DecodeBitmapSize();
		decodeBitmapSize.width = localSize.width;
		decodeBitmapSize.height = localSize.height;
		return localSize;
	}
	public int getBannerViewHeight(){
		// Returns 0 until buildLayout has run, which happens only through the two initView
		// constructors.
		return localSize != null ? localSize.height : 0;
	}
	private ViewGroup.LayoutParams getViewLayout(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeFile(path, options);
		return buildLayout(options);
	}
	/**
	 * //使ViewPager充满View
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are sized and placed only once localSize exists; each one is forced to exactly
		// the banner rectangle, whatever it asks for.
		if (localSize != null) {
			final int n = getChildCount();
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				if (child != null){
					child.measure(View.MeasureSpec.makeMeasureSpec(localSize.width, View.MeasureSpec.EXACTLY), 
							View.MeasureSpec.makeMeasureSpec(localSize.height, View.MeasureSpec.EXACTLY));
					child.layout(0, 0, localSize.width, localSize.height);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	
	/**
	 * 下载图片
	 *
	 */
	class BannerImgDownload{
		private static final int MESSAGE_WHAT_GETIMG_URL_DOWN = 0x00;
		private static final int MESSAGE_WHAT_GETIMG_FILE_DOWN = 0xFF;
		/**
		 * On timeout only the isDownloading flag is cleared, so a new check may start; the file
		 * task itself is not stopped.
		 */
		private static final int LOCAL_DOWNLOAD_TIMEOUT = 60 * 1000;//一次图片下载任务最大允许时间，1分钟
		private DownloadFile downF;
		private String[] fileNames;
		private String[] downLoadUrls;
		private String[] tempFilePaths;
		private String[] webUrls; //bannerDetails里面装
		private int[] sns;
		private int[] shares;
		private int[] callbacks;
		private String[] contents;
		private String[] titles;
		private String[] sharePics;
		private String tempPaths;
		private String urlExtraData;
		/**
		 * Set by initBannerImg; when true, a successful display records the current time as the
		 * last refresh.
		 */
		private boolean refreshTime = false;
		
		/**
		 * Blocks a second check from starting while one is in progress; cleared by setDownloadStop
		 * or by the timeout.
		 */
		private boolean isDownloading = false;
		private Runnable downloadCancel;//用于图片下载任务超时的通知
		private boolean isForcedDownload = false;//true在不判断banner更新条件下强制去服务器拉取最新的banner
		
		/**
		 * Built with only a callback, so it uses the Looper of the constructing thread and both
		 * steps run there.
		 */
		private Handler BannerHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case MESSAGE_WHAT_GETIMG_URL_DOWN:
						getImgFile(msg.getData());
						break;
	
					case MESSAGE_WHAT_GETIMG_FILE_DOWN:
						setImgFile(msg.getData());
						break;
					default:
						break;
				}
				return true;
		}});
		
		/**
		 * //从服务器获取下载的图片信息
		 */
		private void getImgFile(Bundle rData){
			urlExtraData = rData.getString(BANNER_INFO_EXTRA_DATA);
			// A reply without "checktime" reads as 0; the field still takes it, but
			// storeRefreshSpace ignores values that are not positive, so the stored interval stays
			// unchanged.
			bannerRefreshSpace = rData.getInt("checktime");
			storeRefreshSpace(bannerRefreshSpace);
			// An empty extra string is treated as an invalid reply; the current banner is kept and
			// the flag is released.
			if (TextUtils.isEmpty(urlExtraData)) {//无效的banner信息
				Log.e(TAG, "check server banner info error!");
				setDownloadStop();
				return;
			}
			// New files are fetched when the server data differs from what is stored for this
			// language, when forced, on first load (curLanguage null), or after a language switch;
			// curLanguage is updated first so setImgFile saves under the new language.
			if ((isExtraParamsNeedToRefresh(urlExtraData) || isForcedDownload) //是否需要重新下载
					|| curLanguage == null || !curLanguage.equals(bannerInitLanguage)) {
				if (DEBUG) Log.d(TAG, "start download banner img!");
				curLanguage = bannerInitLanguage;
			}else{
				if (DEBUG) Log.d(TAG, "load local banner img success!");
				setDownloadStop();
				return;
			}
			// Every per-banner array is sized to the list length and filled at the same index,
			// keeping the parallel arrays aligned with fileNames.
			ArrayList<BannerImgDown> BannerImgDownList = (ArrayList<BannerImgDown>) rData.getSerializable("BannerImgDownList");
			String banner_language = rData.getString("language");
			if (banner_language != null && banner_language.equals("english")){}
			if (BannerImgDownList != null) {
				int len = BannerImgDownList.size();
				if (len > 0) {
					BannerImgDown imgdown;
					// The suffix begins with "&" and is appended unchanged to every down_url.
					String downUrlSuf = buildBannerDownLoadUrlSuf();
					downLoadUrls = new String[len];
					webUrls = new String[len];
					fileNames = new String[len];
					sns = new int[len];
					shares = new int[len];
					callbacks = new int[len];
					
					titles = new String[len];
					contents = new String[len];
					sharePics = new String[len];
					
					// Files land in a temp folder first, so a broken download cannot overwrite the
					// banner on disk.
					tempPaths = getBannerFiltTempPath();
					for (int i = 0; i < len; i++) {
						imgdown = BannerImgDownList.get(i);
						webUrls[i] = imgdown.str_url;//跳转URL
						fileNames[i] = imgdown.str_img_name;//保存文件名
						downLoadUrls[i] = imgdown.down_url + downUrlSuf;//链接
						sns[i] = imgdown.sn;
						shares[i] = imgdown.share;
						callbacks[i] = imgdown.callback;
						titles[i] = imgdown.title;
						contents[i] = imgdown.content;
						sharePics[i] = imgdown.share_pic;
						if (DEBUG) Log.d(TAG, "downLoadUrls["+i+"]="+downLoadUrls[i]);
					}
					// Created lazily once and reused for later downloads and for stopDownload.
					if (downF == null) {
						downF = new DownloadFile(getContext());
					}
					downF.startDownloadFiles(downLoadUrls, fileNames, tempPaths, BannerHandler);
				}
			}
		}
		
		/**
		 * Example: version 2.1 and device serials [11, 22] give
		 * "&version=2.1&dev_sn=11,22&system_version=...&phone_type=..."; with no serials the
		 * dev_sn part is left out.
		 */
		private String buildBannerDownLoadUrlSuf(){
			boolean isPhoneUser = Config.getInstance(getContext()).getAirPlugIsPhoneUser();
			StringBuffer suf = new StringBuffer("&");
			SystemInfo info = SystemInfo.getInstance();
			ArrayList<Long> sns = UserManager.getAllDevSn(isPhoneUser);
			suf.append("version=").append(info.versionName).append("&");
			if (sns.size() > 0){
				suf.append("dev_sn=");
				for (int i = 0, j = sns.size(); i<j; i++) {
					suf.append(String.valueOf(sns.get(i)));
					if (i < j-1)//最后一个不加 ,
						suf.append(",");
				}
				suf.append("&");
			}
			suf.append("system_version=").append(info.os).append("&phone_type=").append(info.hardware);
			return suf.toString();
		}
		
		/**
		 * //获取图片file流，保存图片，在使ViewPager对应数量的View展示
		 */
		private void setImgFile(Bundle data){
			// Clears the busy flag and the pending timeout before anything else, whatever the
			// result.
			setDownloadStop();
			if (data != null) {
				if (data.getBoolean("DownloadFile.download_successfully")) {//文件下载成功
					tempFilePaths = data.getStringArray("DownloadFile.imgs"); 
					for (String tempPath : tempFilePaths) {
						// One bad file discards the whole temp folder and leaves the shown banner
						// untouched.
						if (!bitmapUtils.isPicture(tempPath)) {
							deleteTempSDPath();//图片坏损
							return;
						}
					}
					// Old cache entries are cleared and the old language folder is removed before
					// the new files, which may reuse the same names, are copied in.
					cleanImgCache();
					//回收之前bannerImgPath对应的bitmap
					collectImgPath(bannerImgPath);
					deleteBannerSDPath(curLanguage);
					String imgAbsPath = new StringBuffer(fileUtils.getSDPATH()).
												append("/").append(fileUtils.dirForApp()).
												append("/").append(getBannerFilePath(curLanguage)).toString();
					fileUtils.createDir(imgAbsPath);//创建文件夹
					bannerImgPath = new String[tempFilePaths.length];
					for (int i = 0; i < tempFilePaths.length; i++) {
						// Example: a temp path ending in banner_imgs/temp/a.png becomes
						// banner_imgs/en/a.png when curLanguage is "en"; both sides are made
						// absolute for the copy.
						bannerImgPath[i] = tempFilePaths[i].replace(BANNER_TEMP_DIR, curLanguage);
						FileUtils.fileCopy(fileUtils.getAbsPath(tempFilePaths[i]), fileUtils.getAbsPath(bannerImgPath[i]));
					}
					deleteTempSDPath();//删除临时目录
					// The metadata arrays are replaced only after the image files are in place,
					// keeping them aligned with bannerImgPath.
					bannerWebUrl = webUrls;
					bannerSns = sns;
					bannerShares = shares;
					bannerCallBack = callbacks;        
					bannerTitles = titles;
					bannerContents = contents;
					bannerSharePics = sharePics;
					// Removing the stored extra data makes the next check see a mismatch against
					// the default "", so that banner set is downloaded again.
					if (!dispayBannerInfo()) {//显示banner失败则清除缓存
						cleanImgCache();
						cleanBannerExtraData();
						return;
					}
					// Storing the server string only after a successful display marks it as
					// current for this language.
					storeExtraParams(urlExtraData);//服务器banner及为更新的数据保存
					if (DEBUG) Log.d(TAG, "download and show banner img success!");

					if(refreshTime){
						// Stored as whole epoch seconds, matching the curTime arithmetic in
						// initBannerImg.
						bannerPref.edit().putInt(BANNER_LAST_REFRESH, (int)(System.currentTimeMillis() / 1000)).commit();
					}
				}else {//文件下载失败
					if (DEBUG) Log.d(TAG, "download banner img failed!");
				}
			}
		}

		/**
		 * 从服务器拉取banner图片信息
		 * isforcedDownload  true为强制下载 一般情况false 
		 */
		public void startDownLoadBannerImg(String isnew, String language, boolean isforcedDownload) {
			// Calls made while a check is in progress are dropped; language must be non-null, and
			// any value other than "en" requests Chinese.
			if (!isDownloading) {
				isForcedDownload =isforcedDownload; 
				HttpPacket pkt = HttpPacket.clone(getContext(), "GetBannerImg", BannerHandler);
				if (pkt != null) {
					Bundle sData = new Bundle();
					sData.putString("isnew", isnew);
					if (language.equals(LANGUAGE_EN)) //英文版
					{
						sData.putString("language", "english");
					}else   //默认中文版
					{
						sData.putString("language", "chinese");
					}
					
					pkt.makeSendBuffer(sData);
					pkt.SendRequest("GET");
					if (DEBUG) Log.d(TAG, "start check banner download-url!");
					// Marked busy only when a packet was built; if clone returns null nothing is
					// sent and the flag stays clear.
					setDownloadStart();
				}
				
			}
		}
		
		/**
		 * The same Runnable instance is reused, so removeCallbacks in setDownloadStop can cancel
		 * the pending timeout.
		 */
		protected void setDownloadStart(){
			if (downloadCancel == null) {
				downloadCancel = new Runnable() {
					@Override
					public void run() {
						isDownloading = false;
					}
				};
			}
			isDownloading = true;
			BannerHandler.postDelayed(downloadCancel, LOCAL_DOWNLOAD_TIMEOUT);
		}
		
		protected void setDownloadStop(){
			if (downloadCancel != null) {
				BannerHandler.removeCallbacks(downloadCancel);
			}
			isDownloading = false;
		}
		
		protected boolean isDownLoad(){
			// True once any server list has been parsed, even if its download later failed.
			return fileNames != null;
		}
		
		protected void stopDownload(){
			setDownloadStop();
			if (downF != null) {
				downF.stopTask();
			}
		}
	}
	
	
	
	/**
	 * Created lazily on the first multi-image display; the page listener keeps the dot view in
	 * step with the current page.
	 */
	private void initViewPager(){
		viewPager = new AutoScrollViewPager(getContext());
		viewPagerAdapter = new ViewPagerAdapter();
		viewPagerPointListener = new ViewPagerChangePoint();
		pagerPointView = new PagerPoint(getContext());
		viewPager.setAutoScrollDurationFactor(SCROLL_FACTORY);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setInterval(SCROLL_SPACE);
		viewPager.setOnPageChangeListener(viewPagerPointListener);
		addView(viewPager, CHILDVIEW_INDEX_VIEWPAGER);
		addView(pagerPointView, CHILDVIEW_INDEX_VIEWPAGER_POINT);
	}
	
	/**
	 * //显示ViewPager
	 * @return
	 */
	private boolean showViewPager(){
		// Each path is first test-displayed on a throwaway View; one failure returns false before
		// the pager is created or changed.
		boolean dispalSuccess = false;
		int pagers = 0;
		if (bannerImgPath != null) {
			pagers = bannerImgPath.length;
		}
		View v = new View(getContext());
		// A null or empty path list skips the check, so the pager is shown with zero pages.
		if (bannerImgPath != null && bannerImgPath.length > 0) {
			for (String path : bannerImgPath) {
				if (!bitmapUtils.display(v, path)) {//图片不可用
					return dispalSuccess;
				}
			}
		}
		if (viewPager == null) {
			initViewPager();
			pagerPointView.setTotalPointNum(pagers);
		}else {
			viewPager.setVisibility(View.VISIBLE);
			pagerPointView.setTotalPointNum(pagers);
			notifyAdapter();
		}
		dispalSuccess = true;
		//开始自动播放
		viewPager.startAutoScroll(SCROLL_START_DELAY);
		return dispalSuccess;
	}
	
	
	
	private void dismissViewPager(){
		if (viewPager != null) {
			viewPager.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * With ignoreDisplay true a page view is returned even if its image fails; otherwise null is
	 * returned. The position tag under tag_id1 is what the click handler reads.
	 */
	private View buildPagerChild(String img, String url, int postion, boolean ignoreDisplay){
		ImageView imgv = new ImageView(getContext());
		boolean isSetImg = false;
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (img != null) {
			isSetImg = bitmapUtils.display(imgv, img, decodeBitmapSize);
		}
		//ignoreDisplay为true 表示不管是否能显示图片都用布局显示
		if (isSetImg || ignoreDisplay) {
			if (url != null) imgv.setTag(url);
			imgv.setTag(R.string.tag_id1, postion);
			imgv.setOnClickListener(buildPagerClickListener());
		}else {
			imgv = null;
		}
		return imgv;
	}
	
	/**
	 * One listener instance serves every page and the single-image view.
	 */
	private View.OnClickListener buildPagerClickListener(){
		if (webViewclickListener == null) {
			webViewclickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag(R.string.tag_id1);
					showWebView(obj);
				}
			};
		}
		return webViewclickListener;
	}
	
	private void showWebView(Object tag){
		if (tag != null) {
			// The tag must be the Integer position set in buildPagerChild or dispayBannerInfo.
			int position = (Integer)tag;
	    	int sn = 0;  
			int share = 0;
			int callback = 0;
			String share_title = null;
			String share_content = null;
			String content_pic = null;
			String url = null;
			if (bannerSns != null && bannerSns.length > position) {
			 	sn =  bannerSns[position];
		    }
			if (bannerContents != null && bannerContents.length > position) {
			 	share_content =  bannerContents[position];
		    }
			if (bannerTitles != null && bannerTitles.length > position) {
			 	share_title =  bannerTitles[position];
		    }
			
			if (bannerShares != null && bannerShares.length > position) {
			 	share =  bannerShares[position];
		    }
			
			if (bannerCallBack != null && bannerCallBack.length > position) {
			 	callback =  bannerCallBack[position];
		    }
			
			if (bannerSharePics != null && bannerSharePics.length > position) {
			 	content_pic =  bannerSharePics[position];
		    }
			 
			if (bannerWebUrl != null && bannerWebUrl.length > position) {
				url = bannerWebUrl[position]; 
			}
			Log.d(TAG, "点击了banner 需要打开网页 " + url);
			// Nothing opens for an empty URL. The context must be a BaseActivity because of the
			// cast.
			if (!TextUtils.isEmpty(url)) {
				WebPageActivity.showThisPage((BaseActivity)getContext(), url ,null, sn , share, callback, share_title, share_content, content_pic);
			}
		}
	}

	/**
	 * 设置图片滚动开始
	 */
	public void onResume(){
		// viewPagerAdapter is created together with viewPager, so it is non-null here; scrolling
		// starts only when there are pages.
		if (viewPager != null && !viewPager.isAutoScroll()) {
			if (viewPagerAdapter.getCount() > 0) {
				viewPager.startAutoScroll();
			}
		}
		
	}

	/**
	 * 设置图片滚动停止
	 */
	public void onPause(){
		if (viewPager != null && viewPager.isAutoScroll()){
			viewPager.stopAutoScroll();
		}
	}
	
	/**
	 * Reads bannerImgPath and bannerWebUrl live, so notifyAdapter must be called after those
	 * arrays are replaced.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imgPath = null;
			if (bannerImgPath != null && bannerImgPath.length > position) {
				imgPath = bannerImgPath[position];
			}
			String webUrl = null;
			if (bannerWebUrl != null && bannerWebUrl.length > position) {
				webUrl = bannerWebUrl[position];
			}
			// Passing true ensures a non-null page even if its image cannot be decoded.
			View page = buildPagerChild(imgPath, webUrl, position, true);
			container.addView(page, 0);
			return page;
		}

		@Override
		public int getCount() {
			return bannerImgPath != null ? bannerImgPath.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	class ViewPagerChangePoint implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			if (pagerPointView != null)
				pagerPointView.setSelectedPoint(arg0);
		}
		
	}

	/**
	 * //图片轮播指示点
	 *
	 */
	class PagerPoint extends View{
		/**
		 * Dots are centred horizontally at 90% of the view height.
		 */
		private float positionY = 0.9f;//圆点在布局中的百分比位置
		private int selectedColor = 0xFF0080FF;//选中颜色
		private int normalStrokeColor = 0xFF808080;//非选中时圆点描边颜色
		private int normalColor = 0xFFFFFFFF;//非选中时圆点内部颜色
		private int strokeSize = 2;//非选中时描边宽度、半径单位dp
		private int pointSize = 4;//非选中时圆点内部颜色半径dp
		private int spaceSize = 6;//圆点间距
		private Paint mPaint;//选中时
		private Paint mStrokePaint;//非选中时
		private int pointNum = 0;//圆点个数
		private int curSelected = 0;//当前圆点
		
		public PagerPoint(Context context) {
			super(context);
			init(context);
		}
		
		private void init(Context context){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Converts the dp defaults to pixels: at density 2, 2/4/6 dp become 4/8/12 px. The
			// setters below store their values without this conversion.
			strokeSize = Math.round(strokeSize * dm.density);
			pointSize = Math.round(pointSize * dm.density);
			spaceSize = Math.round(spaceSize * dm.density);
			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(selectedColor);
			
			mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mStrokePaint.setStyle(Paint.Style.STROKE);
			mStrokePaint.setStrokeWidth(strokeSize);
			mStrokePaint.setColor(normalColor);
			
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// No dots are drawn for one page or fewer, or when the selection is out of range.
			if (w == 0 || h == 0 || pointNum <= 1 || curSelected >= pointNum) {//无效位置
				return ;
			}
			canvas.save();
			canvas.translate(0, h * positionY);
			drawPoints(canvas, w);
			canvas.restore();
		}
		
		private void drawPoints(Canvas canvas, int w){
			//drawW 总共需要占据的长度
			int drawW = (pointNum * 2) * pointSize + (pointNum - 1) * spaceSize;
			int trans = spaceSize + 2 * pointSize;
			canvas.save();
			canvas.translate((w - drawW) / 2 + pointSize, 0);
			for (int i = 0; i < pointNum; i++) {
				if (i != curSelected) {
					// Unselected dots are filled with normalColor using the stroke paint switched
					// to FILL.
					mStrokePaint.setStyle(Paint.Style.FILL);
					mStrokePaint.setColor(normalColor);
					canvas.drawCircle(0, 0, pointSize, mStrokePaint);
				}else {
					mPaint.setColor(selectedColor);
					canvas.drawCircle(0, 0, pointSize, mPaint);
				}
				canvas.translate(trans, 0);
			}
			canvas.restore();
		}
		
		public void setSelectedColor(int selectedColor) {
			this.selectedColor = selectedColor;
		}

		public void setNormalStrokeColor(int normalStrokeColor) {
			this.normalStrokeColor = normalStrokeColor;
		}

		public void setNormalColor(int normalColor) {
			this.normalColor = normalColor;
		}

		public void setStrokeSize(int strokeSize) {
			this.strokeSize = strokeSize;
		}

		public void setPointSize(int pointSize) {
			this.pointSize = pointSize;
		}

		public void setSpaceSize(int spaceSize) {
			this.spaceSize = spaceSize;
		}
		/**
		 * 设置point总数
		 * @param num
		 */
		public void setTotalPointNum(int num){
			// Negative counts are ignored; a selection beyond the new count resets to the first
			// dot.
			if (num >= 0) {
				pointNum = num;
			}
			if (curSelected >= pointNum) {
				curSelected = 0;
			}
			invalidate();
		}
		/**
		 * 设置被选中的point序号
		 * @param position
		 */
		public void setSelectedPoint(int position){
			if (position >= 0 || position < pointNum) {
				curSelected = position;
				invalidate();
			}
		}
		
	}
	
	public void setBackgroundImg(int resID) {
		setBackgroundResource(resID);
	}
	
	/**
	 * 设置当前用户的唯一标识
	 * @param handle
	 */
	public void setUserHandle(int handle){
		this.handle = handle;
	}
	/**
	 * //获得当前用户的唯一标识
	 * @return
	 */
	public int getUserHandle(){
		return handle;
	}
	/**
	 * //检查SD卡中是否保存有banner图片文件
	 * @return
	 */
	private String[] restoreBannerImgPath(String language){
		// Lists the language folder; File.list gives no guaranteed order, so page order follows
		// the file system. Returns null when the folder is missing or empty.
		String[] paths = null;
		String rPath = getBannerSDPath(language);
		File pathFile = new File(fileUtils.getAbsPath(rPath));
		if (pathFile.exists() && pathFile.isDirectory()) {
			String[] files = pathFile.list();
			if (files != null && files.length > 0) {
				paths = new String[files.length];
				for (int i=0; i<files.length; i++) {
					paths[i] = buildImgFileSdPath(files[i], language);
				}
				return paths;
			}
		}
		return paths;
	}
	
	/**
	 * //删除SD中额banner图片文件
	 * @return
	 */
	private boolean deleteImgFiles(String path){
		return FileUtils.deleteDirectory(path);
	}
	
	/**
	 * //是否需要根据服务器上次返回的信息重新下载banner
	 * @return
	 */
	private boolean isExtraParamsNeedToRefresh(String extraData) {
		// Returns true when no language is set or the stored string differs; a never-stored value
		// reads as "", so any non-empty reply counts as new.
		boolean isNeed = true;
		if (curLanguage != null) {
			String extra = bannerPref.getString(BANNER_INFO_EXTRA_DATA+curLanguage, "");
			if (extra.equals(extraData)) {
				isNeed = false;
			}
		}
		return isNeed;
	}
	
	/**
	 * 0 when nothing has been stored yet; see bannerRefreshSpace.
	 */
	private int restoreRefreshSpace() {
		return bannerPref.getInt(BANNER_INFO_CHECK_TIME, 0);
	}
	
	//bannerView刷新时间，单位：s
	private void storeRefreshSpace(int time){ 
		if (time > 0) {
			bannerPref.edit().putInt(BANNER_INFO_CHECK_TIME, time).commit();
		}
	}
	
	/**
	 * //恢复服务器保存的附加信息
	 */
	private void restoreExtraParams() {
		// The stored extra data is parsed as a JSON array of objects, one per banner in file
		// order. With curLanguage null the key ends in "null".
		String extra = bannerPref.getString(BANNER_INFO_EXTRA_DATA+curLanguage, "");
		int length = extra.length();
		try {
			if (length > 0) {
				JSONArray jsonArray = new JSONArray(extra);
				int count = jsonArray.length();
				// The arrays are replaced only when the array has entries; an empty array leaves
				// the previous values in place.
				if (count > 0) {
					bannerSns = new int[count];
					bannerShares = new int[count];
					bannerCallBack = new int[count];
					bannerTitles = new String[count];
					bannerContents = new String[count];
					bannerSharePics = new String[count];
					bannerWebUrl = new String[count];
				}
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj_kv = jsonArray.getJSONObject(i);
					try{
						// If url, sn, share or callback is missing, the three ints fall back to 0;
						// a url read before the failure is kept.
						bannerWebUrl[i] = jsonObj_kv.getString("url");
						bannerSns[i] = jsonObj_kv.getInt("sn");
						bannerShares[i] = jsonObj_kv.getInt("share");
						bannerCallBack[i] = jsonObj_kv.getInt("callback");
					}catch(Exception e){
						bannerSns[i] = 0;
						bannerShares[i] = 0;
						bannerCallBack[i] = 0;
					}
					if (jsonObj_kv.has("title")) {
						bannerTitles[i] = jsonObj_kv.getString("title");
					}
					if (jsonObj_kv.has("content")) {
						bannerContents[i] = jsonObj_kv.getString("content");
					}
					if (jsonObj_kv.has("share_pic")) {
						bannerSharePics[i] = jsonObj_kv.getString("share_pic");
					}
				}
			}
		} catch (JSONException e) {
			// A parse error stops filling, leaving the arrays partly filled.
			e.printStackTrace();
		}
	}
	
	/**
	 * //存储服务器返回的附加信息
	 * @param data
	 */
	private void storeExtraParams(String data) {
		SharedPreferences.Editor editor = bannerPref.edit();
		editor.putString(BANNER_INFO_EXTRA_DATA+curLanguage, data);
		editor.commit();
	}
	
	private String buildImgFileSdPath(String imgFileName, String language){
		// Produces "<dirForApp>/banner_imgs/<language>/<fileName>", the relative form used for
		// bannerImgPath.
		return new StringBuffer(fileUtils.dirForApp()).append("/").append(BANNER_FILE_PATH)
				.append("/").append(language).append("/").append(imgFileName).toString();
	}
	
	/**
	 * //下载Banner图片
	 */
	public void initBannerImg(@NonNull String language, String isnew){
		// Needs external storage and does nothing while a check is in flight.
		if (!FileUtils.hasSDCard() || bannerImgDownload.isDownloading) return;
		Time currentTime = new Time();
		currentTime.setToNow();
		bannerInitLanguage = language;
		int lastRefresh = bannerPref.getInt(BANNER_LAST_REFRESH, 0);
		int curTime = (int)(System.currentTimeMillis() / 1000);   
		Log.d(TAG, BANNER_LAST_REFRESH + lastRefresh);
		bannerImgDownload.refreshTime = true;
		
		// First call: show the stored banner for this language; if that fails, its folder and
		// cache are wiped and curLanguage is reset to null, so getImgFile downloads regardless of
		// the stored extra data.
		if (curLanguage == null) {//第一次加载bannerView
			curLanguage = bannerInitLanguage;
			if(!showLocalBanner()){//默认显示本地Banner
				deleteImgFiles(getBannerFilePath(curLanguage));
				cleanImgCache();
				curLanguage = null;
			}
			bannerImgDownload.startDownLoadBannerImg(isnew, language, false);
		}else if (curTime - lastRefresh >= bannerRefreshSpace || !curLanguage.equals(bannerInitLanguage)) {//到达下载周期或切换新的语言时
			bannerImgDownload.startDownLoadBannerImg(isnew, language, false);
		}
		
	}
	
	/**
	 * Shows the stored banner for a language from disk, with no network request.
	 */
	public void initBannerImg(@NonNull String language){
		curLanguage = language;
		bannerImgPath = restoreBannerImgPath(curLanguage);
		
		restoreExtraParams();
		if (bannerImgPath != null && bannerImgPath.length > 0) {
			dispayBannerInfo();
		}else {
			notifyAdapter();
		}
	}
	
	/**
	 * 显示本地资源的Banenr图片
	 */
	private boolean showLocalBanner(){
		// Returns false both when no files are stored and when they fail to display.
		boolean hasBannerData = false;
		//回收之前bannerImgPath对应的bitmap
		cleanImgCache();
		collectImgPath(bannerImgPath);
		bannerImgPath = restoreBannerImgPath(curLanguage);
		
		restoreExtraParams();
		if (bannerImgPath != null && bannerImgPath.length > 0) {
			hasBannerData = dispayBannerInfo();
		}else{
			notifyAdapter();
		}
		return hasBannerData;
		
	}
	/**
	 * 显示banner 
	 * @return
	 */
	private boolean dispayBannerInfo(){
		boolean display;
		// bannerImgPath must be non-null here. A single image is drawn on this view itself with
		// the pager hidden; several images go to the pager.
		if (bannerImgPath.length == 1) {//显示单图
			dismissViewPager();
			if(bannerWebUrl != null && bannerWebUrl.length > 0){
				// The URL is set as a tag for the single banner. The click listener reads
				// R.string.tag_id1, which is set here to position 0.
				setTag(bannerWebUrl[0]);
				setTag(R.string.tag_id1, 0);
			}
			setOnClickListener(buildPagerClickListener());
			display = bitmapUtils.display(this, bannerImgPath[0], decodeBitmapSize);
		}else{
			display = showViewPager();
		}
		return display;
	}
	
	/**
	 * //获取当前应用版本信息
	 * @return
	 */
	private String getVersion(){
		StringBuffer version = new StringBuffer();
		try {
			Context context = getContext();
			float localVersion = Float.parseFloat(context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionName.split(" ")[0].trim());
			int versionCode = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionCode;
			version.append(localVersion).append(".").append(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getVersion " + version);
		return version.toString();
	}
	
	
	/**
	 * Prefixes the external storage root to a relative image path.
	 */
	protected String img2Path(String img){
		return new StringBuffer(fileUtils.getSDPATH()).append("/").append(img).toString();
	}
	/**
	 * 收集需要回收缓存的图片路径
	 * @param imgs
	 */
	private void collectImgPath(String[] imgs){
		// Null or empty input is ignored; the set removes duplicate paths.
		if (imgs == null || imgs.length <= 0) {
			return;
		}
		for (int i=0; i<imgs.length; i++) {
			trashyImg.add(imgs[i]);
		}
	}
	
	private void cleanImgCache(){
		// Only the current paths are cleared; removing them from trashyImg keeps onDesdroy from
		// clearing them again.
		if (bannerImgPath != null) {
			for (String path : bannerImgPath) {
				bitmapUtils.clearCache(path);
				trashyImg.remove(path);
			}
		}
	}
	
	private String getBannerFilePath(String language) {
		// Relative "banner_imgs/<language>", the folder that setImgFile creates and fills.
		return new StringBuffer(BANNER_FILE_PATH).append("/").append(language).toString();
	}
	
	private String getBannerFiltTempPath() {
		// Relative "banner_imgs/temp", where DownloadFile writes before validation.
		return new StringBuffer(BANNER_FILE_PATH).append("/").append(BANNER_TEMP_DIR).toString();
	}
	
	private String getBannerSDPath(String language) {
		return new StringBuffer()
				.append(FileUtils.dirForAppFile()).append("/").append(BANNER_FILE_PATH)
				.append("/").append(language).toString();
	}
	
	/**
	 * //删除指定语言的banner图片目录
	 * @return
	 */
	private boolean deleteBannerSDPath(String language){
		Log.d(TAG, "delete banner dir lang=" + language);
		String path = getBannerSDPath(language);
		return fileUtils.deleteSDdir(path);
	}
	/**
	 * //删除banner临时目录
	 * @return
	 */
	private boolean deleteTempSDPath() {
		// Deletes the temp folder after a failed validation or after the files are copied.
		return fileUtils.deleteSDdir(new StringBuilder(String.valueOf(fileUtils.dirForApp())).
				append("/").append(getBannerFiltTempPath()).toString());
	}
	
	
	/**
	 * 清除时间记录信息
	 */
	private void cleanTimePref(){
		bannerPref.edit().remove(BANNER_LAST_REFRESH).commit();
	}
	
	/**
	 * 清除服务器返回的附加信息
	 */
	private void cleanBannerExtraData() {
		bannerPref.edit().remove(BANNER_INFO_EXTRA_DATA+curLanguage).commit();
	}
	
	public void onDesdroy(){
		// Stops any running file task, then releases every queued bitmap; trashyImg is not
		// emptied.
		bannerImgDownload.stopDownload();
		if (trashyImg != null && trashyImg.size() > 0) {
			Iterator<String> iterator = trashyImg.iterator();
			while(iterator.hasNext()){
				bitmapUtils.clearCache(iterator.next());
			}
		}
	}
	
	
	/**
	 * //ListView无数据情况下显示的View
	 * @param listView
	 * @param txt
	 * @param listener
	 * @return
	 */
	public View buildEmptyDispalyView(ListView listView, String txt, View.OnClickListener listener){
		LayoutInflater inflater = getLayoutInflater();
		View bar = inflater.inflate(R.layout.liststyle_empty_list_item, listView,false);
		if(txt != null){
			((TextView)bar.findViewById(R.id.TextView_page_equipment_list_no_content)).setText(txt);
		}
		if(listener != null){
			bar.findViewById(R.id.RelativeLayout_page_equipment_list_no_content).setOnClickListener(listener);
		}
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		if(lp != null){
			SystemInfo sInfo = SystemInfo.getInstance();
			// Example: containerHeight 1600 and banner 450 give 1150; if that is not positive, the
			// screen height minus the action bar and banner is used, and the tab height is
			// subtracted when groups are supported.
			lp.height = sInfo.containerHeight - getBannerViewHeight();
			if(lp.height <= 0)
				lp.height = sInfo.heightPx - sInfo.actionBarHeight - getBannerViewHeight();
			if(Config.getInstance(getContext()).is_support_group){
				lp.height -= getResources().getDimensionPixelSize(R.dimen.custom_tab_size);
			}
			bar.setLayoutParams(lp);
			Log.d(TAG, "lp.width = " + lp.width + " lp.height=" + lp.height);
		}
		return bar;
	}
	
	
	private void notifyAdapter() {
		if (viewPagerAdapter != null) {
			viewPagerAdapter.notifyDataSetChanged();
		}
	}
	
	private LayoutInflater getLayoutInflater(){
		return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d(TAG, "onSaveInstanceState");
		return super.onSaveInstanceState();
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(state);
	}
	

}
