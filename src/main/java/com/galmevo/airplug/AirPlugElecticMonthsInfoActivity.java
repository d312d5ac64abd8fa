/*
 * Lists twelve monthly electricity totals for one device and opens a month's detail on tap.
 * refreshData resolves the device's ElecApi through its device type class and rebuilds mData, the
 * rows the SimpleAdapter shows, on every start and on the data events. onClickMonth then opens the
 * day page when the device has day figures, else the air plug detail screen, passing the row
 * position as the month.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ElecStatInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.MonthPower;
import com.ixnezo.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The electricity used in each month by the device given by "handle". A month opens its days when
 * the device counts them, else the air plug's price detail of that month.
 */
public class AirPlugElecticMonthsInfoActivity extends BaseActivity
{
	private int handle;
	private DevInfo dev;
	/**
	 * Null when the device, its type class or its electricity interface is missing; taps then do
	 * nothing.
	 */
	private ElecApi elecObj;
	private ListView list_month;
	private RelativeLayout venv_bg;
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		Bundle Extras = getIntent().getExtras();
		boolean ShowTitle = true;
		if (Extras != null)
		{
			handle = Extras.getInt("handle", 0);
			ShowTitle = Extras.getBoolean("ShowTitle", true);
		}
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.v3_tab_eletric));
		// venv_bg and list_month must already be set by initSubView when setContentView returns,
		// as they are used from here on.
		venv_bg.setVisibility(View.GONE);

		adapter = new SimpleAdapter(this, mData, android.R.layout.simple_list_item_2,
				new String[] { "month", "power" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list_month.setAdapter(adapter);
		list_month.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onClickMonth(position);
			}
		});
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		list_month = (ListView) findViewById(R.id.list);
		venv_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Rereading on each start shows figures that changed while a month page was open.
		refreshData();
	}

	private void refreshData()
	{
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		elecObj = null;
		if (dev != null)
		{
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null)
			{
				elecObj = wuDev.getElecApi(dev);
			}
		}
		// Cleared even when no figures exist, so a device that lost them shows an empty list
		// rather than old rows.
		mData.clear();
		if (elecObj != null && elecObj.getElecStatInfo() != null)
		{
			// month_list needs at least MONTH_PER_YEAR entries; row i is month i counted from 0.
			String[] months = getResources().getStringArray(R.array.month_list);
			for (int i = 0; i < ElecStatInfo.MONTH_PER_YEAR; i++)
			{
				MonthPower power = new MonthPower(i, i, elecObj);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("month", months[i]);
				// The "power" column holds finished text: the figure from power2Kvh followed by
				// the plug_kwh string.
				map.put("power", ElecStatInfo.power2Kvh(power.power) + getString(R.string.plug_kwh));
				mData.add(map);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void onClickMonth(int month)
	{
		if (elecObj == null)
		{
			return;
		}
		// With day figures the library's month page opens for the current year; the month is the
		// row position, 0 for the first row.
		if (elecObj.getElecDaysInfo() != null)
		{
			Time t = new Time();
			t.setToNow();
			elecObj.gotoElecMonthPage(this, handle, t.year, month);
		}
		else if (dev != null && dev.airPlug != null)
		{
			// Without day figures only an air plug has a detail screen; for other devices the tap
			// does nothing.
			Intent it = new Intent(this, AirPlugElectricDetailActivity.class);
			it.putExtra("handle", handle);
			it.putExtra("position", month);
			startActivity(it);
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Event 4 and 1201 bring new figures from the device.
		if (event == 4 || event == 1201)
		{
			refreshData();
		}
	}
}
