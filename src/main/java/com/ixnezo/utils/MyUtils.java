/*
 * Collects static helpers used across the app: serial-number and phone-number checks and
 * formatting, bit and digit splitting, temperature and screen-density conversions, device and
 * slave lookups by handle, a double-tap guard, and a per-install identifier. Most methods keep no
 * state; isFastDoubleClick keeps its timestamp in a static field, and FormatSn uses one static
 * DecimalFormat that formatSnShow and FormatSnLastSet also rely on. The temperature helpers read
 * the unit from Config on each call, where 1 means Celsius.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class MyUtils {
	/**
	 * Pads to at least 12 digits, so FormatSn(123) is 000000000123.
	 */
	static DecimalFormat nf =new java.text.DecimalFormat("000000000000");
	public static int getSetBit(int i)
	{
		// Index of the lowest set bit, e.g. 12 (binary 1100) gives 2; 0 gives -1.
		int bit = -1;
		int tmp = 0;
		for(int j = 0; j < 32; j++)
		{
			tmp = (1 << j) & i;
			if(0 != tmp)
			{
				bit = j;
				break;
			}
		}
		return bit;
	}
	
	public static ArrayList<Integer> getSetBits(int i)
	{
		// Always 32 entries, bit 0 first: 5 gives 1, 0, 1 followed by zeros.
		ArrayList<Integer> setBits = new ArrayList<Integer>();
		int tmp = 0;
		for(int j = 0; j < 32; j++)
		{
			tmp = (1 << j) & i;
			if(0 != tmp)
			{
				setBits.add(1);
			}
			else	
			{
				setBits.add(0);
			}
		}
		return setBits;
	}
	public static boolean isSn(String sn)
	{
		// Spaces are stripped first, so the grouped form from formatSnShow passes; the rest must
		// be exactly 12 ASCII digits.
		sn=sn.replaceAll(" ", "");
		if(sn.length()==12)
		{
			for(int i=0;i<sn.length();i++)
				if((sn.charAt(i)>'9')||(sn.charAt(i)<'0'))
					return false;
		}
		else
			return false;
		return true;
	}
	/*
	 *	判断文本是否是电话号码
	 **/
	public static boolean isPhoneNumber(String Phone){
		// Requires 11 ASCII digits beginning with 1.
		if(Phone==null||Phone.length()!=11)
			return false;
		if(Phone.charAt(0)!='1')
			return false;
		for(int i=0;i<Phone.length();i++){
			if(Phone.charAt(i)<'0'||Phone.charAt(i)>'9')
				return false;
		}
		return true;
		
	}
	/*
	 * 判断是否是ePlug
	 */
	public static boolean isEPlug(String str_sn){
		boolean is_eplug = false;
		if(str_sn == null)
			return is_eplug;
		if(str_sn.length() == 12){
			// Long.valueOf rejects non-numeric text; the serial must then start with 101.
			try{
				Long.valueOf(str_sn);
			} catch (NumberFormatException e) {
				return is_eplug;
			}			
			if(str_sn.substring(0, 3).equals("101") )
				is_eplug = true;
		}
		return is_eplug;
	}
	/*
	 * 判断是否是AirPlug
	 */
	public static boolean isAirPlug(String str_sn){
		// Starts true, but every path reassigns it; only 12-char numeric serials starting with 6
		// or 808 yield true.
		boolean is_airplug = true;
		if(str_sn == null)
			return false;
		if(str_sn.length() == 12){
			try{
				Long.valueOf(str_sn);
			} catch (NumberFormatException e) {
				return false;
			}
			if(str_sn.substring(0, 1).equals("6") || str_sn.substring(0, 3).equals("808"))		//6开头的为AirPlug设备, 808xxx也是AirPlug设备
				is_airplug = true;
			else
				is_airplug = false;
		}
		else
			is_airplug = false;
		return is_airplug;
	}
	
	/*
	 *	判断该电话号码是否在特定的电话列表中
	 */
	public static boolean containPhoneNumber(String phone_number, String phone_list[]){
		if(phone_list == null )
			return false;
		for (int i = 0; i < phone_list.length; i++) {
			// Compares trimmed values, so " 138" matches "138"; phone_number and the list entries
			// must be non-null.
			if(phone_list[i].trim().equals(phone_number.trim()))
				return true;
		}
		return false;
	}
	public static String FormatSnLastSet(long sn)
	{
		String str="";
		String s=FormatSn(sn);
		// Last four of the 12 digits, e.g. 123456789012 gives 9012.
		str=s.substring(8,12);
		
		return str;
	}
	
	public  static String FormatSn(long sn)
	{
		return nf.format(sn);
	}
	
	public static boolean  judgmentModifyNameLength(String str)
	{
		if(str!=null)
		{
			// Counts bytes in the platform default charset, not chars, so multibyte text reaches
			// the 15 limit sooner.
			byte []b=str.getBytes();
			if(b.length<=15)
				return true;
		}
		return false;
		
	}
	
	public static String formatSnShow(Long long_sn)
	{
		String sn=FormatSn(long_sn);
		String formatSn = new String();
		// Groups of four separated by spaces: 123456 gives 0000 0012 3456; a shorter final group
		// is kept as is.
		int cnt = sn.length()/4;
		if(sn.length()%4 > 0)
			cnt ++;
		for(int i=0;i<cnt;i++)
		{
			if(i+1<cnt)						//not last
				formatSn = formatSn + sn.substring(i*4, i*4+4)+" ";
			else							//last one
				formatSn = formatSn + sn.substring(i*4);
		}
		
		return formatSn;
		
	}
	
	
	public static boolean isEmpty(String value){
		// Whitespace here means only space, tab, CR and LF.
		if(value==null||"".equals(value))
			return true;
		boolean null_flag=true;
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			if(c!=' '&&c!='\t'&&c!='\r'&&c!='\n')
				return false;
		}
		
		return null_flag;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds non-negative results to nearest, e.g. 3dp at density
	    // 1.5 gives 5.
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	
    /**
     * One timestamp is shared by every caller of isFastDoubleClick.
     */
    private static long lastClickTime;   
    public static boolean isFastDoubleClick() {   
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;  
        boolean flag = false;
        // A tap within 1000 ms of the last accepted one returns true and leaves the timestamp
        // unchanged, so taps at 0, 600 and 1100 ms give false, true, false; a zero or negative gap
        // counts as a new tap.
        if (0 < timeD && timeD < 1000) {   
        	flag = true;  
        }else {
        	lastClickTime = time; 
        	flag = false;
        }
        return flag;   
    }
    
    public static int [] getIntArry(int total,int number){
    	int arry[] = new int [number];
  	// Fills from the right with the lowest digits, so (1234, 3) gives 2, 3, 4.
  	for(int i=0;i<number;i++){
  		int j = number -i -1;
  		arry[j] = total % 10;
  		total /= 10;
  	}
  	// Only a leftover above 1 is logged: (1234, 3) leaves 1 and logs nothing, (1234, 2) leaves 12
  	// and logs.
  	if(total > 1){
  		Log.File.e("超出显示范围");
  	}
  	return arry;
    }
    
    /**格式化float 保留参数 digits 位精度
     * @param value 传入的数据
     * @param digits  保留的精度 (0<=digits<=7)
     * @return 格式化后的字符串
     */
    public static String formatFloatAccuracy(float value,int digits){
    	if(digits<0 || digits > 7)
    		throw new IllegalArgumentException("精确位数不能小于0");
    	// A digits value of 2 builds ##0.00, so 3.14159 becomes 3.14; 0 builds ##0 with no decimal
    	// point.
    	StringBuffer  buffer = new StringBuffer("##0");
    	if(digits >= 1)
    	     buffer.append(".");
    	for(int i=1;i<=digits;i++)
    		buffer.append("0");
    	DecimalFormat  fnum = new DecimalFormat(buffer.toString());
    	return fnum.format(value);
    }
    
	public static int centi2fah(int centigrade) {
		// The cast truncates toward zero, so 37 gives 98 (from 98.6), and fah2centi(100) gives 37.
		return (int) (centigrade * 1.8 + 32);
	}

	public static int fah2centi(int fahrenheit) {
		return (int) ((fahrenheit - 32.0) / 1.8);
	}

	public static float centi2fah(float centigrade) {
		return (float) (centigrade * 1.8 + 32);
	}

	public static float fah2centi(float fahrenheit) {
		return (float) ((fahrenheit - 32.0) / 1.8);
	}

	// 温度单位 1 为摄氏度
	public static float getDisplayTemp(Context context, float raw_temp_cent) {
		float display_temp;
		if (Config.getInstance(context).getTempUnit() == 1)
		{
			// Both branches add 0.5 and return the float without truncating it.
			display_temp = (float) (raw_temp_cent + 0.5);
		} else
		{
			display_temp = (float) (centi2fah(raw_temp_cent) + 0.5);
		}
		return display_temp;
	}

	public static int getDisplayTemp(Context context, int raw_temp_cent) {
		int display_temp;
		if (Config.getInstance(context).getTempUnit() == 1)
		{
			display_temp = raw_temp_cent;
		} else
		{
			// Converts, then rounds, e.g. 21 gives 70 (69.8 + 0.5).
			display_temp = (int)(centi2fah((float) raw_temp_cent) + 0.5);
		}	
		
		return display_temp;
	}

	public static String getTempUintString(Context context) {
		String name;
		if (Config.getInstance(context).getTempUnit() == 1) {
			name = context.getString(R.string.temp_unit_centi);
		} else {
			name = context.getString(R.string.temp_unit_fah);
		}
		return name;
	}

	public static DevInfo getDevByHandle(int dev_handle, boolean onlyInternalUser) {
		DevInfo devInfo = null;		

			// Internal users resolve through CLib directly; otherwise the handle is matched to a
			// user and that user's master device is returned, or null if there is none.
			if (onlyInternalUser) {
				devInfo = CLib.DevLookup(dev_handle);
			} else {
				UserInfo userInfo;
				userInfo = UserManager.sharedUserManager().findUserByHandle(
						dev_handle);
				if (userInfo != null)
					devInfo = userInfo.getMasterDeviceInfo();
			}		
			return devInfo;	
	}

	public static Slave getSlaveBySlaveHandle(int dev_slave_handle, boolean onlyInternalUser) {
		Obj obj;
		Slave slave = null;
		if (onlyInternalUser) {
			obj = (Obj) CLib.ObjLookupByHandle(dev_slave_handle);
		} else {
			obj = (Obj) UserManager.sharedUserManager().findObjectByHandle(
					dev_slave_handle);
		}
		// Returns null unless the looked-up object is a Slave.
		if (obj != null && obj instanceof Slave) {
			slave = (Slave) obj;
		}
		return slave;
	}
    public static  BigDecimal getFormat(float  num,int carryBits){	
        // Built from the float's exact binary value, then rounded to one decimal half up, e.g.
        // 0.25f gives 0.3.
        BigDecimal big=new BigDecimal(num);	
        //保留一位小数，四舍五入
        big= big.setScale(1,BigDecimal.ROUND_HALF_UP)  ;
        return big;
   }
	
	
	public static int getGuideScreenWidth(){
		WindowManager wm = (WindowManager)CLibApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
	public static int getGuideScreenHeight(){
		WindowManager wm = (WindowManager)CLibApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}
	 public static String  urlToUtf8(String str){
		String enc=str;
        try {
                // Form encoding, so a space becomes + and non-ASCII text is percent-encoded as
                // UTF-8 bytes; on failure the input is returned unchanged.
                enc = URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
        }
        return enc;
	}
	public static String getUUID(Context mContext) {
		// Fills the low 32 bits of mostSigBits in both paths, tying the ID to this package.
		long hashPackId = Math.abs(mContext.getPackageName().hashCode());//转正整数
		try {
			String tmDevice = null, tmSerial = null,androidId = null;
			UUID deviceUuid = null;

			// Any failure here, such as a null device ID or SIM serial or a denied permission,
			// drops to the Build-based path below.
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tmDevice = tm.getDeviceId();
			tmSerial = tm.getSimSerialNumber();
			byte[] encodeBytes = tmDevice.getBytes("UTF-8");
			androidId = new String(MyCrypt.encodeByMd5(encodeBytes, encodeBytes.length));

			// The high 32 bits come from the hash of the MD5 digest read as a String, the low bits
			// from the package hash; leastSigBits pairs the device ID hash with the SIM serial
			// hash.
			long mostSigBits = ((long) (androidId.hashCode()) << 32) | hashPackId;
			long leastSigBits = ((long) tmDevice.hashCode() << 32)|Math.abs(tmSerial.hashCode());
			deviceUuid = new UUID(mostSigBits, leastSigBits);

			String uniqueId = deviceUuid.toString();

			return uniqueId;
		} catch (Exception e) {
			e.printStackTrace();
			//由Build信息生成
			String m_szDevIDShort = "91";
			String m_szLongID = "91";

			String m_szBoard = Build.BOARD;
			String m_szBrand = Build.BRAND;
			String m_szCpuAbi = Build.CPU_ABI;
			String m_szDevice = Build.DEVICE;
			String m_szDisplay = Build.DISPLAY;
			String m_szHost = Build.HOST;
			String m_szId = Build.ID;
			String m_szManufacturer = Build.MANUFACTURER;
			String m_szModel = Build.MODEL;
			String m_szProduct = Build.PRODUCT;
			String m_szTags = Build.TAGS;
			String m_szType = Build.TYPE;
			String m_szUser = Build.USER;

			String[] uuidArray = new String[]{m_szBoard, m_szBrand, m_szCpuAbi, m_szDevice, m_szDisplay, m_szHost, m_szId,
					m_szManufacturer, m_szModel, m_szProduct, m_szTags, m_szType, m_szUser};
			// Appends the first and second char of each of the 13 Build fields to the two
			// prefixes, writing 0 where a field is too short.
			for(int i = 0; i < uuidArray.length; i++) {
				if(uuidArray[i].length() > 0)
					m_szDevIDShort += uuidArray[i].charAt(0);
				else
					m_szDevIDShort += 0;
				if(uuidArray[i].length() > 1)
					m_szLongID += uuidArray[i].charAt(1);
				else
					m_szLongID += 0;
			}
			// Same layout as the main path, with the hashes of the two Build strings in place of
			// the telephony values.
			long mostSigBits = ((long) (m_szDevIDShort.hashCode()) << 32)|hashPackId;
			long leastSigBits = m_szLongID.hashCode();
			String uniqueId = new UUID(mostSigBits, leastSigBits).toString();

			return uniqueId;
		}
	}
}
