/*
 * Builds the list of equipment types that can be added to the device whose handle arrives in the
 * intent extras, and opens EquipEditActivity for the chosen type. onCreate reads the handle and
 * two flags and sets up the list. getSpportTypes then checks the device's capability flags from
 * CLib and appends placeholder Equipment rows to spport_eqs through the add helpers, and the inner
 * adapter renders those rows. Each row carries a numeric type code, a label from string resources
 * and an is_type_last flag, which picks the background for the last row of a group.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.utils.UserDefinedIconManager;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class EquipSupportListActivity extends BaseActivity {
	private ListView list_type;// 列表
	private View venv_bg;
	private int handle = 0;// 设备集合句柄
	private Bundle Extras;
	private DevInfo dev;
	private boolean slave_has_ir = false;
	private boolean only_alarm = false;
	private String[] type_names_ir;
	private String[] type_names_wifi;
	private String[] type_names_alarm;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static EquipSupportListActivity _instance = null;
	private UserDefinedIconManager udiManager;

	/**
	 * Rows shown by TypeAdapter, in the order the add helpers append them.
	 */
	ArrayList<Equipment> spport_eqs = new ArrayList<Equipment>();
	private TypeAdapter type_adapter;

	@Override
	protected void initSubView() {
		venv_bg = findViewById(R.id.RelativeLayout_page_list);
		list_type = (ListView) (findViewById(R.id.list));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		_instance = this;
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			slave_has_ir = Extras.getBoolean("slave_has_ir", false);
			only_alarm = Extras.getBoolean("only_alarm", false);
		}
		initViews();
		getSpportTypes();
		setTitle(getString(R.string.equip_type_choose));
		// Created after the rows are queued; getView checks it for null and then falls back to
		// Equipment.getEqImg.
		udiManager = UserDefinedIconManager.getInstance(this, handle); // 获取自定义图标管理类
	}

	// 初始化控件
	private void initViews() {
		venv_bg.setVisibility(View.GONE);
		list_type.setBackgroundResource(R.drawable.com_bank_bg);
		list_type.setDivider(null);
		type_adapter = new TypeAdapter(this);
		list_type.setAdapter(type_adapter);
	}

	// 根据设备能力获取支持设备类型
	private void getSpportTypes() {
		// A null lookup appends nothing, so the list shows no rows.
		dev = CLib.DevLookup(handle);
		if (dev != null) {
			Log.i("支持类型", "主设备支持红外: " + dev.has_ir + " ,无线:"
					+ dev.has_rf + " ,gencode:" + dev.has_eq_gencode
					+ "， 从设备支持红外：" + slave_has_ir + ",RF: "
					+ dev.has_db_rf + " ,安防: " + dev.has_alarm
					+ " , 二维码:" + dev.has_eq_add_by_json);
			// With only_alarm set, only the two JSON-added types and the alarm group are listed.
			// Otherwise groups follow in the order IR, generic IR, home, JSON types, alarm.
			// Example: no IR anywhere but has_rf and has_eq_gencode true gives codes 104–107 and
			// then the home group.
			if (!only_alarm) {
				if (dev.has_ir || slave_has_ir)
					addIREqs();
				// The generic IR group is listed only when neither the master nor a slave has IR,
				// so at most one of the two IR groups ever appears.
				if (!dev.has_ir && !slave_has_ir && dev.has_rf
						&& dev.has_eq_gencode)
					addGenIREqs();
				if (dev.has_rf)
					addWifiEqs();
				if (dev.has_eq_add_by_json) {
					// Both entries pass false for is_type_last, so neither gets the group-end
					// background.
					addtype(120,
							getString(R.string.equip_type_alarm_sl), false);
					addtype(155,
							getString(R.string.equip_type_alarm_rf_sl), false);
				}
				if (dev.has_alarm)
					addAlarmEqs();
			} else {
				if (dev.has_eq_add_by_json) {
					addtype(120,
							getString(R.string.equip_type_alarm_sl), false);
					addtype(155,
							getString(R.string.equip_type_alarm_rf_sl), false);
				}
				if (dev.has_alarm)
					addAlarmEqs();
			}
			// The adapter was attached in initViews before any rows existed, so it must be told
			// the data changed.
			type_adapter.notifyDataSetChanged();
		}
	}

	// 创建红外设备集
	private void addIREqs() {
		type_names_ir = this.getResources().getStringArray(
				R.array.equip_type_ir);
		// Codes 50–53 pair in order with the first four names of equip_type_ir; the fourth is
		// marked as the group end.
		addtype(50, type_names_ir[0], false);
		addtype(51, type_names_ir[1], false);
		addtype(52, type_names_ir[2], false);
		addtype(53, type_names_ir[3], true);
	}

	// 创建通用红外设备集(与原生红外设备集分开)
	private void addGenIREqs() {
		type_names_ir = this.getResources().getStringArray(
				R.array.equip_type_ir);
		// Same labels as addIREqs but codes 104–107, so the edit screen receives a different
		// dev_type for the same name.
		addtype(104, type_names_ir[0], false);
		addtype(105, type_names_ir[1], false);
		addtype(106, type_names_ir[2], false);
		addtype(107, type_names_ir[3], true);
	}

	// 创建居家设备集
	private void addWifiEqs() {
		type_names_wifi = this.getResources().getStringArray(
				R.array.equip_type_wifi);
		// Codes go 102, 101, 100 and then 103 against names 0–3, so the array order decides which
		// code gets which label.
		addtype(102, type_names_wifi[0], false);
		addtype(101, type_names_wifi[1], false);
		addtype(100, type_names_wifi[2], false);
		addtype(103, type_names_wifi[3], true);
	}

	// 创建传感设备集
	private void addAlarmEqs() {
		type_names_alarm = this.getResources()
				.getStringArray(R.array.equip_type_alarm);
		// The equip_type_alarm array must hold at least seven names, since index 6 is read.
		addtype(1, type_names_alarm[0], false);
		addtype(2, type_names_alarm[1], false);
		addtype(3, type_names_alarm[2], false);
		addtype(4, type_names_alarm[3], false);
		addtype(5, type_names_alarm[4], false);
		addtype(7, type_names_alarm[6], true);
	}

	private void addtype(int eq_type, String eq_name, boolean is_type_last) {
		// The object only carries a type code, a label and the group-end flag; this method adds it
		// to the list and registers nothing with CLib.
		Equipment eq_add = new Equipment();
		eq_add.dev_type = eq_type;
		eq_add.name = eq_name;
		eq_add.is_type_last = is_type_last;
		spport_eqs.add(eq_add);
	}

	private class TypeAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;

		private TypeAdapter(Context context) {
			mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return (spport_eqs == null) ? 0 : spport_eqs.size();
		}

		@Override
		public Object getItem(int position) {
			return spport_eqs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row brings its cached holder, so the child views are looked up only once
			// per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initViewholder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Equipment eq = spport_eqs.get(position);
			if(udiManager != null){
				udiManager.setHolderImage(holder.img, eq);
			}else {
				holder.img.setImageResource(Equipment.getEqImg(eq.dev_type));
			}

			// The last row of a group gets the bottom-edged selector, and every other row gets the
			// plain one.
			if (eq.is_type_last) {
				holder.bar
						.setBackgroundResource(R.drawable.controls_list_bond_bottom_selector);
			} else {
				holder.bar
						.setBackgroundResource(R.drawable.controls_list_bottom_selector);
			}

			holder.txt_desp_line1.setText(eq.name);
			// The listener is replaced on each bind, so a recycled row opens the type it shows now
			// and not its earlier one.
			addClickListener(holder, position, eq);
			return convertView;
		}

		private void addClickListener(ViewHolder holder, int position,
				final Equipment eq) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EquipSupportListActivity.this,
							EquipEditActivity.class);
					Bundle bundle = new Bundle();
					// Passes on this activity's own handle and slave_has_ir unchanged, together
					// with the chosen type code and label.
					bundle.putInt("handle", handle);
					bundle.putInt("dev_type", eq.dev_type);
					bundle.putString("dev_name", eq.name);
					bundle.putBoolean("slave_has_ir", slave_has_ir);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	public class ViewHolder {
		View bar;
		ImageView img;
		TextView txt_desp_line1;
		TextView txt_desp_line2;
		ImageView img_choose;

		public void initViewholder(final View view) {
			// A null view leaves every field null.
			if (view != null) {
				bar = view.findViewById(R.id.rel_list_defualt);
				img = (ImageView) view.findViewById(R.id.img_list_defualt);
				txt_desp_line1 = (TextView) view
						.findViewById(R.id.txt_list_defualt_desp1);
				txt_desp_line2 = (TextView) view
						.findViewById(R.id.txt_list_defualt_desp2);
				img_choose = (ImageView) view
						.findViewById(R.id.img_item_choose);
			}
		}
	}
}
