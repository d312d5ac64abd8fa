/*
 * Runs startup in a fixed order: crash handler, main database, system info and device type
 * callback, then it starts CLibService through a stored intent. It keeps a static context and
 * instance that activities can reach, flags for active and living state, and one shared set of
 * window layout params. On a configuration change, it asks the current BaseActivity to apply its
 * language again.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuJiaTypeHelper;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.CrashHandler;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.utils.SystemInfo;

import java.util.Locale;

public class CLibApplication extends Application {
	
    /**
     * One LayoutParams object is returned to every caller of getWindowParams, so a change made by
     * one caller is seen by all the others.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Created in onCreate and used by both startService and stopClibService.
     */
    private Intent clib_intent; //库服务的通讯
    
    protected CrashHandler crashHandle;  //捕获程序崩溃转储
	
    /*窗口界面效果参数*/
    public WindowManager.LayoutParams getWindowParams() 
    {
        return windowParams;
    }

    public boolean getisAppActive()
    {
		return isAppActive;
    }

    public boolean getIsLiving()
    {
		return isLiving;
    }

    public void setisAppActive(boolean cur_active)
    {
    	isAppActive=cur_active;
    }
    
    
    /**
     * Assigned at the end of onCreate, after all startup steps have run.
     */
    private static CLibApplication instance; //Application的唯一实例
    private static Context ctx;               //可以利用这个context获取到实例
    /**
     * Set true in onCreate and changed afterwards only through setisAppActive.
     */
    private boolean isAppActive;//标记清的当前app状态
    private boolean isLiving;//标记当前app进程是否存在
    
    //获取APP的context，一般用于Activity之间的共享参数使用
    public static Context getAppContext()   
    {  
        return ctx;  
    } 
    
    public CLibApplication()
    {
    	
    }
    
    //获取APP的实例，用于程序的Activity之间的通讯
    public static CLibApplication getInstance()
    {
    	if (instance == null) 
    	{
    		  instance = new CLibApplication();
    	}
        return instance;
    }    
    
    //程序的唯一一点“入口”
    @Override  
    public void onCreate()   
    {  
    	super.onCreate();
    	// Stored first so that code running later during startup can reach the application context
    	// through getAppContext.
    	ctx = getApplicationContext();
    	
    	isLiving=true;
    	isAppActive=true;
    	
    	clib_intent = new Intent(getApplicationContext(),CLibService.class);
		
		//////////////////////////////////////////////////////////////////
    	//顺序加载启动前必备工作(例如仓库、系统信息相关工作)
    	//////////////////////////////////////////////////////////////////
    	System.out.println("----------------------------------------------------------");
    	System.out.println("--------本程序由示例软件工作室开发--------------");
    	System.out.println("准备启动程序..");
    	
    	//初始化程序崩溃处理
    	System.out.println("启动程序崩溃转储信息...");
    	crashHandle = CrashHandler.getInstance();
    	crashHandle.init(getApplicationContext());
    	
    	System.out.println("数据库准备...");
    	SQLiteHelper.getInstance().create_main_db(this);      //初始化并获取主数据库
    	
    	System.out.println("配置文件转换处理...");
    	
    	System.out.println("初始化手机环境信息...");
    	SystemInfo sysinfo = SystemInfo.getInstance();                //系统信息的初始化
    	sysinfo.initConstantInfo(this);
    	System.out.println("配置程序信息...");
    	OnSetAppDevType();
    	
    	System.out.println("启动 Clib 服务...");
    	// The service is started last, after the database, system info and device type are set up.
    	startService();
    	
    	System.out.println("程序启动结束，进入欢迎界面");
    	System.out.println("-------------------------------------------------");
    	
    	instance=this;
    }
    
    /* 设置apk上语言
     * */
    protected void setSuperLanguage()
    {
    	Config ConfigUtils = Config.getInstance(this);
    	String language = ConfigUtils.getLanguage();
    	// A stored "en" or "zh" is kept; any other value falls back to the system locale's
    	// language, and unsupported English forces "zh" over everything. Example: a stored "fr" on
    	// a German locale gives "de", but gives "zh" when is_support_english is false.
    	if(!language.equals("en") && !language.equals("zh"))
    	{
    		Locale locale=Locale.getDefault();
    		language = locale.getLanguage();
    	}
    	if(ConfigUtils.is_support_english == false)
    	{
    		language = "zh";
    	}
    	ConfigUtils.switchLanguage(language,getBaseContext());
    }
    
    public void stopClibService()
    {
    	stopService(clib_intent);
    }
    
    @Override  
    public void onTerminate()   
    {  
    	super.onTerminate();

    }
    
    //启动构库服务
    public void startService() 
    {
    	// Returns without acting when called before onCreate has built the intent.
    	if(clib_intent==null)
    	{
    		return;
    	}
    	startService(clib_intent);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
     super.onConfigurationChanged(newConfig);
     //根据配置项设置对应的文字语言
     ActivityManagement am=ActivityManagement.getInstance();
     Activity activity=am.currentActivity();
     // Only BaseActivity subclasses can apply the language again; any other current activity, or
     // null, fails instanceof and is skipped.
     if(activity instanceof BaseActivity)
        ((BaseActivity)activity).setSuperLanguage();
    }
    
    /**
     * @brief 设置设备类型回调：创建WuJiaTypeHelper实例，并将其设置到ShareData中
     */
    protected void OnSetAppDevType()
    {
    	// The callback must be stored before setConfig is called through it.
    	ShareData.setDevTypeCallback(new WuJiaTypeHelper());
    	ShareData.getDevTypeCallback().setConfig();
    }
}
