/*
 * Shows a scrollable bar chart of one month's daily electricity use for a device, with the month's
 * total beside it. onCreate reads the handle, month and year from the intent, resolves the device
 * and its ElecApi, and titles the page with the month name. initViews runs on every onStart,
 * styles the chart and fills it from that API's daily statistics.
 */
package com.galmevo.eplug;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ElecDaysStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.Log;
import com.ixnezo.view.ScrollHistogramView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class JnbInterElecMonthActivity extends BaseActivity {

	private ScrollHistogramView histogramView;
	private TextView circleBgtv;
	private ElecApi elecObj;
	private int handle;
	private DevInfo devInfo;
	private int month;
	private int year;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_elec_month);
		setTitleVisibility(true);
		getIntentData();
		getDevInfo();
		// The same month value indexes the month_list array and is later passed to the statistics
		// calls.
		String monthStr = getResources().getStringArray(R.array.month_list)[month];
		// Chinese puts the month name before the title text; other languages put it after, with a
		// space between.
		if("zh".equals(language)){
			setTitle(monthStr+getString(R.string.page_elec_month_title_format));
		}else{
			setTitle(getString(R.string.page_elec_month_title_format)+" "+monthStr);
		}
	}

	private void getIntentData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			handle = bundle.getInt("handle", 0);
			month = bundle.getInt("month", 0);
			year = bundle.getInt("year", 0);
		}		
	}
	
	private void getDevInfo(){
		// If the device or its type class is not found, elecObj stays null, and initViews leaves
		// the chart empty.
		if(isPhoneUser){
			devInfo = CLib.DevLookup(handle);
		}else{
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(handle);
			if(userInfo != null){
				devInfo = userInfo.getMasterDeviceInfo();
			}
		}
		if(devInfo != null){
			WuDev wudev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
			if(wudev != null){
				elecObj = wudev.getElecApi(devInfo);
			}
			if(elecObj == null){
				Log.Activity.e("elecObj is null!");
			}
		}
	}
	
	private void initViews(){
		// The chart is styled before the null checks, so an empty chart still gets its styling.
		histogramView.setScrollQuick();
		histogramView.setYUint(getString(R.string.plug_kwh));
		histogramView.setUnitTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_bigger));
		histogramView.setTextColor(getResources().getColor(R.color.read_gray));
		histogramView.setHistoSpaceRate(0.2f);
		if(elecObj == null){
			return;
		}
		
		ElecDaysStatInfo daysInfo = elecObj.getElecDaysInfo();
		if(daysInfo == null){
			return;
		}
		// day is one less than the month's day count, so 31 days gives 30. The number of bars
		// comes from the length of the returned array, not from this count.
		int maxDayNum = ElecDaysStatInfo.getDayByMonth(year, month);
		int day = maxDayNum - 1;
		int[] powerData = daysInfo.getMonthPower(year, month, day);
		
	
		String[] Ylable = new String[powerData.length];
		for (int i = 0; i < Ylable.length; i++) {
			// Bar labels are 1-based day numbers, so three values get "1", "2" and "3".
			Ylable[i] = String.format("%d", i+1);
		}
		float[] powerArray = new float[powerData.length];
		for(int i = 0; i < powerData.length; i++){
			powerArray[i] = ElecDaysStatInfo.powerToKvh(powerData[i]);
		}
		histogramView.setHistoShowNum(powerArray.length);
		histogramView.setHistoData(  powerArray);
		histogramView.setHistoLabel(Ylable);
		
		// Raw values are summed first and converted to kWh once for the total.
		int powerSum = 0;
		for(int i = 0; i < powerData.length; i++){
			powerSum += powerData[i];	
		}
		circleBgtv.setText(ElecDaysStatInfo.powerToKvh(powerSum)+"");
	}
	
	
	@Override
	protected void initSubView() {
		histogramView = (ScrollHistogramView)findViewById(R.id.histo_view);
		histogramView.setHistoColor(main_color);
		circleBgtv = (TextView)findViewById(R.id.txtv_jnbinterelec_power);
	}
	
	@Override
	protected  void  onStart(){
		super.onStart();
		initViews();		
	}
	

}
