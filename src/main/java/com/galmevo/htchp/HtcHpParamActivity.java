/*
 * Shows a device's heat-pump settings as a list, lets the user change one value at a time with a
 * wheel dialog, and sends the whole configuration back when Done is pressed. Each row's label and
 * wheel range come from three parallel resource arrays, and its value is copied from the device's
 * cached HtcHp object by fixed position. An edit only changes the local list and sets setParam, so
 * later refreshes keep the edit instead of reloading device values. Done writes every row back
 * into the cached object, sends user config and then work config, and counts pending replies in
 * actCount. Reply events lower actCount, and a success reply closes the page.
 */
package com.galmevo.htchp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.DialogActivityCallback;
import com.ixnezo.view.WheelSlideDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class HtcHpParamActivity extends BaseActivity implements DialogActivityCallback, View.OnClickListener
{

	/**
	 * Device handle from the launching intent, 0 if the extra is missing; used for every device
	 * lookup and library call.
	 */
	private int handle;
	private ListView exListSettings;
	private SettingAdapter settingsAdapter;
	private Button btDone;
	private ArrayList<SettingItem> settingItems = new ArrayList<SettingItem>();
	/**
	 * Number of config-set requests still awaiting a 1297 or 1298 reply; device values are not
	 * reloaded into the list while it is nonzero.
	 */
	private int actCount = 0;
	/**
	 * True once a dialog returns a value different from the row's current one; keeps refreshData
	 * from overwriting that edit until every pending reply has arrived.
	 */
	private boolean setParam = false;
	/**
	 * Row position of the dialog last opened, set in onClickBar and read when the dialog result
	 * comes back.
	 */
	private int setIndex;
	/**
	 * Dialog result as text, parsed as an integer.
	 */
	private String setValue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_htchp_param_settings);
		getIntentData();
		initData();
		initView();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		refreshView();
	}

	private void getIntentData()
	{
		handle = getIntent().getExtras().getInt("handle", 0);
	}

	private void initData()
	{
		CLib.ClCommUdpRefreshDevAllInfo(handle);
		String[] settingLabels = getResources().getStringArray(R.array.setting_items_label);
		int[] rangeMins = getResources().getIntArray(R.array.setting_items_range_min);
		int[] rangeMaxs = getResources().getIntArray(R.array.setting_items_range_max);

		// The three arrays are indexed together, so a length mismatch fails at startup instead of
		// pairing labels with the wrong ranges.
		if (settingLabels.length != rangeMins.length || settingLabels.length != rangeMaxs.length)
		{
			throw new RuntimeException("setting items define error");
		}

		for (int i = 0; i < settingLabels.length; i++)
		{
			// Each row shows its minimum until device data is copied in.
			settingItems.add(new SettingItem(settingLabels[i], rangeMins[i], rangeMaxs[i]));
		}
	}

	private void refreshData()
	{
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (devInfo == null || devInfo.com_udp_info == null)
			return;

		HtcHp devSubInfo = (HtcHp) devInfo.com_udp_info.device_info;
		if (devSubInfo != null)
		{
			setItemValue(devSubInfo);
		}
	}

	private void refreshView()
	{
		// While an edit or a send is pending, keep the local values; the adapter is still redrawn
		// so arrows and values update.
		if (!setParam && actCount == 0)
			refreshData();
		settingsAdapter.notifyDataSetChanged();
	}

	/**
	 * Position in the list decides which device field a row shows, so this switch, setHtcHpParam
	 * and the label array must stay in the same order. Four rows read single bits of sysfunc: 8 is
	 * bit 0, 9 is bit 1, 13 is bit 2, 11 is bit 3. For example, sysfunc 0x0A gives rows 8, 9, 11
	 * and 13 the values 0, 1, 1 and 0. Rows past 13 get an empty unit and keep their value.
	 */
	private void setItemValue(HtcHp devSubInfo)
	{
		/* ListView items data */
		for (int i = 0; i < settingItems.size(); i++)
		{
			/* reset unit to "", some items will changed */
			settingItems.get(i).unit = "";
			switch (i)
			{
			case 0:
				settingItems.get(i).value = devSubInfo.w_config.fan_mode;
				break;
			case 1:
				settingItems.get(i).value = devSubInfo.u_config.work_mode;
				break;
			case 2:
				settingItems.get(i).value = devSubInfo.u_config.temp;
				settingItems.get(i).unit = MyUtils.getTempUintString(this);;
				break;
			case 3:
				settingItems.get(i).value = devSubInfo.w_config.return_diff_temp;
				settingItems.get(i).unit = MyUtils.getTempUintString(this);
				break;
			case 4:
				settingItems.get(i).value = devSubInfo.w_config.heat_defrost_circle;
				settingItems.get(i).unit = "min";
				break;
			case 5:
				// The cast takes the low 8 bits as a signed byte, so a stored 250 is shown as -6.
				settingItems.get(i).value = (byte) devSubInfo.w_config.start_heat_defrost_temp;
				settingItems.get(i).unit = MyUtils.getTempUintString(this);
				break;
			case 6:
				settingItems.get(i).value = devSubInfo.w_config.stop_heat_defrost_temp;
				settingItems.get(i).unit = MyUtils.getTempUintString(this);
				break;
			case 7:
				settingItems.get(i).value = devSubInfo.w_config.stop_heat_defrost_time;
				settingItems.get(i).unit = "min";
				break;
			case 8:
				settingItems.get(i).value = devSubInfo.w_config.sysfunc & 0x01;
				break;
			case 9:
				settingItems.get(i).value = (devSubInfo.w_config.sysfunc & 0x02) >> 1;
				break;
			case 10:
				settingItems.get(i).value = devSubInfo.w_config.return_cold_switch ? 1 : 0;
				break;
			case 11:
				settingItems.get(i).value = (devSubInfo.w_config.sysfunc & 0x08) >> 3;
				break;
			case 12:
				settingItems.get(i).value = (int) devSubInfo.w_config.eheat_value;
				settingItems.get(i).unit = MyUtils.getTempUintString(this);
				break;
			case 13:
				settingItems.get(i).value = (devSubInfo.w_config.sysfunc & 0x04) >> 2;
				break;
			}
		}
	}

	private void setLocalData(int value)
	{
		// Only the row at setIndex changes; if setIndex is out of range, nothing changes.
		for (int i = 0; i < settingItems.size(); i++)
		{
			if (i != setIndex)
				continue;
			/* modified data of ListView items */
			settingItems.get(i).value = value;

		}
	}

	/**
	 * Writes every row into the cached device object, not only the edited one. Bit rows clear
	 * their own bit and then OR in the shifted value. For example, sysfunc 0x0F with row 9 set to
	 * 0 gives (0x0F & ~0x02) | 0 = 0x0D. The wheel range for these rows must be 0 to 1 so that
	 * only their own bit is touched.
	 */
	private void setHtcHpParam(HtcHp devSubInfo)
	{
		for (int i = 0; i < settingItems.size(); i++)
		{
			SettingItem item = settingItems.get(i);
			switch (i)
			{
			case 0:
				devSubInfo.w_config.fan_mode = item.value;
				break;
			case 1:
				devSubInfo.u_config.work_mode = item.value;
				break;
			case 2:
				devSubInfo.u_config.temp = item.value;
				break;
			case 3:
				devSubInfo.w_config.return_diff_temp = item.value;
				break;
			case 4:
				devSubInfo.w_config.heat_defrost_circle = item.value;
				break;
			case 5:
				devSubInfo.w_config.start_heat_defrost_temp = item.value;
				break;
			case 6:
				devSubInfo.w_config.stop_heat_defrost_temp = item.value;
				break;
			case 7:
				devSubInfo.w_config.stop_heat_defrost_time = item.value;
				break;
			case 8:
				devSubInfo.w_config.sysfunc = (devSubInfo.w_config.sysfunc & (~0x01)) | item.value;
				break;
			case 9:
				devSubInfo.w_config.sysfunc = (devSubInfo.w_config.sysfunc & (~0x02)) | (item.value << 1);
				break;
			case 10:
				// Any value other than 1 turns the switch off.
				devSubInfo.w_config.return_cold_switch = (item.value == 1);
				break;
			case 11:
				devSubInfo.w_config.sysfunc = (devSubInfo.w_config.sysfunc & (~0x08)) | (item.value << 3);
				break;
			case 12:
				// Keeps only the low 8 bits of the row value.
				devSubInfo.w_config.eheat_value = (byte) item.value;
				break;
			case 13:
				devSubInfo.w_config.sysfunc = (devSubInfo.w_config.sysfunc & (~0x04)) | (item.value << 2);
				break;
			}
		}
	}

	/**
	 * Updates the list only while the device and its cached HtcHp object are still present.
	 * Returns 2 on every path. Integer.valueOf throws if the dialog text is not a number.
	 */
	private int setParamLocal()
	{
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (devInfo == null || devInfo.com_udp_info == null)
			return 2;

		HtcHp devSubInfo = (HtcHp) devInfo.com_udp_info.device_info;
		if (devSubInfo != null)
		{
			/* modified data of ListView items */
			setLocalData(Integer.valueOf(setValue));
			// setDialogRet sets setParam before calling here, so this redraw shows the edit and
			// does not reload device data.
			refreshView();
		}
		return 2;
	}

	private void initView()
	{
		setTitleVisibility(true);
		setTitle(getString(R.string.param_settings_title));
		setBackButtonVisibility(true);

		// exListSettings must already have been found in initSubView, or this line throws.
		exListSettings.setBackgroundResource(R.drawable.air_plug_list_w_bg);
		exListSettings.setDivider(getResources().getDrawable(R.drawable.com_line_bottom_bond));
		exListSettings.setDividerHeight(2);
		settingsAdapter = new SettingAdapter(this);
		exListSettings.setAdapter(settingsAdapter);
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		exListSettings = (ListView) findViewById(R.id.param_setting_expandview);
		btDone = (Button) findViewById(R.id.param_done);
		// Done clicks arrive through baseViewOnClickListerCallBack, not through onClick.
		setSubViewOnClickListener(btDone);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if (v == null)
			return;
		int resid = v.getId();
		if (resid == R.id.param_done)
		{
			onClickDone();
		}
	}

	void onClickDone()
	{
		doSetParam();
	}

	/**
	 * Events 1, 2, 3 and 11 pass device status to checkStatus, and event 4 redraws the list. Each
	 * 1297 or 1298 reply lowers actCount; when it reaches 0, edits are no longer held and fresh
	 * device data is requested.
	 */
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		DevInfo dev;
		switch (event)
		{
		/* device status events */
		case 1:
		case 2:
		case 3:
		case 11:
			dev = MyUtils.getDevByHandle(handle, isPhoneUser);
			if (dev != null)
				checkStatus(event, obj_handle, dev);
			break;
		case 4:
			refreshView();
			break;
		/* config set succeeded */
		case 1297:
			actCount--;
			if (actCount == 0)
			{
				setParam = false;
				CLib.ClCommUdpRefreshDevAllInfo(handle);
			}
			// Closes the page on the first success reply, even if another request is still
			// pending.
			finish();
			break;
		/* config set failed */
		case 1298:
			actCount--;
			if (actCount == 0)
			{
				setParam = false;
				CLib.ClCommUdpRefreshDevAllInfo(handle);
			}
			// A failure keeps the page open, so the user can change values and press Done again.
			AlertToast.showAlert(this, getString(R.string.htchp_param_set_fail));
			break;
		}
	}

	/**
	 * Logs the cached config fields, including backlight_delay_time, which has no row in the list.
	 */
	private void printHtcHp(HtcHp devSubInfo)
	{
		Log.Activity.d("devSubInfo.w_config.fan_mode = " + devSubInfo.w_config.fan_mode);
		Log.Activity.d("devSubInfo.u_config.work_mode = " + devSubInfo.u_config.work_mode);
		Log.Activity.d("devSubInfo.u_config.temp = " + devSubInfo.u_config.temp);
		Log.Activity.d("devSubInfo.w_config.return_diff_temp = " + devSubInfo.w_config.return_diff_temp);
		Log.Activity.d("devSubInfo.w_config.heat_defrost_circle = " + devSubInfo.w_config.heat_defrost_circle);
		Log.Activity.d("devSubInfo.w_config.start_heat_defrost_temp = " + devSubInfo.w_config.start_heat_defrost_temp);
		Log.Activity.d("devSubInfo.w_config.stop_heat_defrost_temp = " + devSubInfo.w_config.stop_heat_defrost_temp);
		Log.Activity.d("devSubInfo.w_config.stop_heat_defrost_time = " + devSubInfo.w_config.stop_heat_defrost_time);
		Log.Activity.d("devSubInfo.w_config.devSubInfo.w_config.return_cold_switch " + devSubInfo.w_config.return_cold_switch);
		Log.Activity.d("devSubInfo.w_config.backlight_delay_time = " + devSubInfo.w_config.backlight_delay_time);
		Log.Activity.d("devSubInfo.w_config.sysfunc = " + devSubInfo.w_config.sysfunc);
		Log.Activity.d("---------------------------------------------------------");
	}

	/**
	 * Sends user config first and work config second, and each accepted send adds one pending
	 * reply. If both are accepted, actCount is 2, and the first 1297 reply lowers it to 1 and
	 * closes the page.
	 */
	private void doSetParam()
	{
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (devInfo == null || devInfo.com_udp_info == null)
			return;

		HtcHp devSubInfo = (HtcHp) devInfo.com_udp_info.device_info;
		if (devSubInfo == null)
			return;

		setHtcHpParam(devSubInfo);

		if (devSubInfo.setUserConfig(handle) == 0)
		{
			actCount++;
		}
		else
		{
			// A rejected user config clears the pending state and skips the work config send.
			actCount = 0;
			setParam = false;
			AlertToast.showAlert(this, getString(R.string.htchp_param_set_fail));
			return;
		}

		if (devSubInfo.setWorkConfig(handle) == 0)
			actCount++;
		else
		{
			// A rejected work config leaves actCount at 1 for the user config already accepted.
			AlertToast.showAlert(this, getString(R.string.htchp_param_set_fail));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Also sends the settings, for any view that registers this activity as its click
		// listener.
		doSetParam();
	}

	/**
	 * Holds the views of one recycled row; as an inner class it reads this activity's
	 * settingItems.
	 */
	public class ViewHolder
	{
		public View bar;
		public ImageView icon;
		public TextView title;
		public TextView content;
		public ImageView arrow;

		public void initHolderView(View root)
		{
			bar = root.findViewById(R.id.expand_list_arrow_layout);
			icon = (ImageView) root.findViewById(R.id.list_icon);
			title = (TextView) root.findViewById(R.id.list_title);
			content = (TextView) root.findViewById(R.id.list_content);
			arrow = (ImageView) root.findViewById(R.id.list_arrow);
		}

		public void refreshView(int position)
		{
			SettingItem item = settingItems.get(position);
			icon.setVisibility(View.GONE);
			title.setText(item.label);
			content.setTextColor(main_color);
			content.setText(Integer.toString(item.value) + item.unit);
			arrow.setColorFilter(main_color);
			// A row is marked expanded while its dialog is open, which shows the down arrow.
			if (item.expanded)
				arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			else
				arrow.setImageDrawable(getResources().getDrawable(R.drawable.air_plug_led_expland));
		}
	}

	public class SettingAdapter extends BaseAdapter
	{
		SettingAdapter(Context ctx)
		{
		}

		public int getCount()
		{
			return settingItems.size();
		}

		public SettingItem getItem(int position)
		{
			return settingItems.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayout(R.layout.expand_list_style_arrow);
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.refreshView(position);
			// The listener is attached again on every bind because a recycled row may now stand
			// for another position.
			addClickListener(holder, position);
			return convertView;
		}

		public void addClickListener(ViewHolder holder, final int position)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onClickBar(position);
				}
			});
		}

		private void onClickBar(int position)
		{
			setIndex = position;
			WheelSlideDialog dialog = new WheelSlideDialog(HtcHpParamActivity.this, HtcHpParamActivity.this);
			dialog.setBackgroud(getResources().getDrawable(R.color.air_plug_dialog_bg));
			SettingItem item = settingItems.get(position);
			item.expanded = true;
			refreshView();
			dialog.setWheelRange(item.rangeMin, item.rangeMax);
			dialog.setCancelable(true);
			// The wheel index counts from the minimum: a minimum of 5 and a value of 8 select
			// wheel item 3.
			dialog.setCurItem(item.value - item.rangeMin);
			dialog.show();
		}
	}

	/**
	 * One list row: label, unit suffix, current value, inclusive wheel range and whether its
	 * dialog is open.
	 */
	public class SettingItem
	{
		public String label;
		public String unit;
		public int value;
		public int rangeMin;
		public int rangeMax;
		public boolean expanded;

		public SettingItem(String l, int min, int max)
		{
			label = l;
			rangeMin = min;
			rangeMax = max;
			value = rangeMin;
		}
	}

	@Override
	public String getDialogRet()
	{
		// Null until a dialog has returned a value.
		return this.setValue;
	}

	@Override
	public void setDialogRet(String v)
	{
		this.setValue = v;
		settingItems.get(setIndex).expanded = false;
		// The Integer is unboxed, so values are compared by number; a result of "8" for a row
		// already at 8 leaves setParam unchanged.
		if (Integer.valueOf(setValue) != settingItems.get(setIndex).value)
		{
			setParam = true;
			setParamLocal();
		}
	}
}
