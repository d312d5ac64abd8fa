/*
 * Lets the user pick one slave or equipment of a device and the keys or on/off states that trigger
 * a scene event, then hands the choice back to the calling screen as a result bundle. The incoming
 * extras (handle, ev_type, obj_handle, ac_values, event_action) seed the state, and when
 * event_action is 2 showModData rebuilds the key grid with the earlier choices already marked.
 * DevEqClick fills DeviceEqmData through initData and shows it in a popup list. Tapping an entry
 * resets state with clearIntentData and builds array_keys_all through initVirtulKeys,
 * initVirtulRFLamp or initKeys. KeysAdapter draws array_keys_all and keeps array_keys_choosed in
 * step with taps, SaveSceneClick turns the selection into dq_* extras, and dq_ev_type decides
 * between single and multiple choice throughout.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.SceneEven;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneEventActivity extends BaseActivity {

	/**
	 * Result code that SaveSceneClick passes to setResult along with the dq_* bundle.
	 */
	private static final int RS_SCENE_EVENT = 100;
	private Bundle Extras;
	private GridView grid_keys;
	private KeysAdapter keys_adapter;
	/**
	 * Each map holds "img", "title", "dq_type" (2 for a slave, 1 for equipment) and either "slave"
	 * or "eq"; initData rebuilds it and DevEqAdapter reads it directly.
	 */
	private List<Map<String, Object>> DeviceEqmData = new ArrayList<Map<String, Object>>(); // 任意设备状态
	private DevEqAdapter devEq_adapter;
	private TextView txt_dev;
	private ListView list_dev;
	private PopupWindow mPop_dev;
	private Button btn_save;
	private TextView event_desp;

	/**
	 * Earlier key ids or state values sent by the caller; setChose, initVirtulRFLamp and initKeys
	 * read them to pre-mark keys, and clearIntentData drops them once another device is picked.
	 */
	private int[] ac_values;
	private String event_name;
	private int obj_handle;
	private int ev_type;

	/**
	 * dq_* fields are the outputs that SaveSceneClick writes into the result bundle.
	 */
	private String dq_event_name;
	private int dq_action_num;
	/**
	 * 0 means learned keys, where several may be chosen; initVirtulKeys sets 1, 2 or 4 for virtual
	 * on/off states, where only one may be chosen.
	 */
	private int dq_ev_type;
	private int dq_dev_handle;
	private int dq_event_type;
	private int[] dq_ac_values;

	/**
	 * 2 marks editing an existing event; the value is echoed back unchanged in the result.
	 */
	private int event_action;
	/**
	 * First visible row and its top offset, saved by the list's scroll listener so the popup
	 * reopens at the same place.
	 */
	private int scrollPos;
	private int scrollTop;

	/**
	 * Caches the views of one grid cell so getView does not repeat findViewById on recycled cells.
	 */
	public class ViewHolder {
		View bar;
		ImageView img_key;
		TextView key_desp;
		TextView text_num;
	}

	private View view_dev;

	private int handle = 0;
	private int event_idx = 0;
	private DevInfo dev;
	/**
	 * array_keys_all is what the grid shows; array_keys_choosed keeps the chosen keys in the order
	 * they were picked, and a key's index + 1 is its badge number.
	 */
	private ArrayList<Key> array_keys_all = new ArrayList<Key>();
	private ArrayList<Key> array_keys_choosed = new ArrayList<Key>();
	/**
	 * Filled by initVirtulKeys and the device-row click with the selected object's type, handle
	 * and name.
	 */
	private SceneEven event = new SceneEven();
	private UserDefinedIconManager udiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_scene_event);

		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);

			event_action = Extras.getInt("event_action", 0);
			ev_type = Extras.getInt("ev_type", 0);
			obj_handle = Extras.getInt("obj_handle", 0);
			event_name = Extras.getString("event_name");
			ac_values = Extras.getIntArray("ac_values");
			event_idx = Extras.getInt("event_idx", 0);
			// Each earlier value becomes a bare Key carrying only key_id, so badges can be
			// numbered and the count is known before any device is loaded; e.g. ac_values {5, 9}
			// gives key 9 the badge "2".
			if (ac_values != null) {
				for (int i = 0; i < ac_values.length; i++) {
					Key key_chosed = new Key();
					key_chosed.key_id = ac_values[i];
					array_keys_choosed.add(key_chosed);
				}
			}
		}

		// The adapters exist before showModData fills array_keys_all, so the grid's first layout
		// already shows the restored keys.
		getViews();
		udiManager = UserDefinedIconManager.getLastInstance();
		if (event_action == 2) {
			showModData();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 根据传入的数据，显示事件的设置详情
	 */
	private void showModData() {

		if (event_name != null) {
			txt_dev.setText(event_name);
			txt_dev.setTextColor(getResources().getColor(R.color.background));
			event_desp.setText(getString(R.string.sceneevent_desp).replace(
					getString(R.string.sceneevent_desp_replace), event_name));
		}

		// obj_handle is copied to the output handle before the null check, so it survives even
		// when the device is not found.
		dev = CLib.DevLookup(handle);
		dq_dev_handle = obj_handle;
		if (dev == null) {
			return;
		}

		// A non-zero ev_type means virtual states: 4 is looked up among equipment, any other value
		// among slaves; ev_type 0 means a device with learned keys.
		if (ev_type != 0) // slave
		{
			if (ev_type == 4)// IR009
			{
				int i;
				// dev.objs holds the equipment at idx_equipment up to idx_equipment +
				// num_equipment - 1 and the slaves in their own range starting at idx_slave.
				for (i = dev.idx_equipment; i < dev.idx_equipment
						+ dev.num_equipment; i++) {
					Equipment eq = (Equipment) dev.objs[i];
					if (eq.handle == obj_handle) {
						initVirtulKeys(false, null, eq);
						break;
					}
				}

			} else {

				int i;
				for (i = dev.idx_slave; i < dev.idx_slave + dev.num_slave; i++) {
					Slave sl = (Slave) dev.objs[i];
					if (sl.handle == obj_handle) {
						initVirtulKeys(true, sl, null);
						break;
					}
				}
			}
		} else // equipment
		{
			int i;
			for (i = dev.idx_equipment; i < dev.idx_equipment
					+ dev.num_equipment; i++) {
				Equipment eq = (Equipment) dev.objs[i];
				if (eq.handle == obj_handle) {
					// Types 150 and 154 get the fixed two-key layout of initVirtulRFLamp instead
					// of the equipment's learned keys.
					if (eq.dev_type == 150 || eq.dev_type == 154) // 涂鸦433灯
					{
						initVirtulRFLamp(eq);
					} else {
						initKeys(eq);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		txt_dev = (TextView) this.findViewById(R.id.txt_choosed_dev);
		event_desp = (TextView) findViewById(R.id.img_sceneevent_listdesp);
		btn_save = (Button) this.findViewById(R.id.btn_sceneevent_save);

		view_dev = findViewById(R.id.rel_spinner);
		grid_keys = (GridView) findViewById(R.id.GridView_sceneevent_keyshow);
		setSubViewOnClickListener(view_dev);
		setSubViewOnClickListener(btn_save);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if (rs_id == R.id.rel_spinner) {
			DevEqClick();
		} else if (rs_id == R.id.btn_sceneevent_save) {
			SaveSceneClick();
		}
	}

	/**
	 * Rebuilds the device list on every click; the popup is created on the first click, when
	 * view_dev already has a measured width, and later clicks toggle it open and closed.
	 */
	public void DevEqClick() {
		initData();

		if (null == mPop_dev) {
			initSpinner();
		}
		if (mPop_dev.isShowing()) {
			mPop_dev.dismiss();
		} else {
			devEq_adapter.notifyDataSetChanged();
			// Restores the scroll position saved by the listener in getViews before showing the
			// popup.
			list_dev.setSelectionFromTop(scrollPos, scrollTop);
			mPop_dev.showAsDropDown(view_dev, 0, -3);
		}
	}

	/**
	 * Refuses to save until at least one key is in array_keys_choosed.
	 */
	public void SaveSceneClick() {
		if (array_keys_choosed.size() == 0) {
			AlertToast.showAlert(SceneEventActivity.this,
					getString(R.string.sceneedit_nokey_info));
		} else {
			dq_action_num = array_keys_choosed.size();
			dq_ac_values = new int[array_keys_choosed.size()];

			// For virtual states only dq_ac_values[0] is written, as 1 when the chosen key has an
			// even index (the "on" key of a pair) and 2 when it is odd; e.g. choosing "off" at
			// index 1 gives {2}, the same encoding setChose reads back.
			if (dq_ev_type != 0) {
				dq_event_type = 2;
				for (int i = 0; i < array_keys_all.size(); i++) {
					Key fun_key = array_keys_all.get(i);
					if (i % 2 == 0 && fun_key.had_chosed)
					{
						dq_ac_values[0] = 1;
					}
					if (i % 2 == 1 && fun_key.had_chosed)
					{
						dq_ac_values[0] = 2;
					}
				}
			} else {
				// For learned keys the result lists key ids in the order they were picked, so the
				// badge numbers match the action order.
				dq_event_type = 1;
				for (int i = 0; i < array_keys_choosed.size(); i++) {
					Key chose_key = array_keys_choosed.get(i);
					dq_ac_values[i] = chose_key.key_id;
				}
			}

			// The label holds either the restored event_name or the name of the device tapped
			// last.
			dq_event_name = txt_dev.getText().toString().trim();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("dq_event_type", dq_event_type);
			bundle.putInt("dq_ev_type", dq_ev_type);
			bundle.putInt("dq_dev_handle", dq_dev_handle);
			bundle.putString("dq_event_name", dq_event_name);
			bundle.putInt("dq_action_num", dq_action_num);
			bundle.putInt("event_action", event_action);
			bundle.putIntArray("dq_ac_values", dq_ac_values);
			bundle.putInt("event_idx", event_idx);
			intent.putExtras(bundle);
			setResult(RS_SCENE_EVENT, intent);
			finish();
		}
	}

	/**
	 * Resets inputs as well as outputs so that values of the event being edited do not pre-mark
	 * keys on a newly chosen device.
	 */
	private void clearIntentData() {
		dq_event_type = 0;
		dq_dev_handle = 0;
		dq_ev_type = 0;
		dq_event_name = "";
		dq_action_num = 0;
		dq_ac_values = null;

		ev_type = 0;
		obj_handle = 0;
		event_name = "";
		ac_values = null;

		if (array_keys_choosed != null) {
			array_keys_choosed.clear();
		}
	}

	/**
	 * 从所有设备获取任意设备状态列表
	 */
	private void initData() {
		// A failed lookup leaves the list untouched and falls through to the empty-list toast
		// below.
		dev = CLib.DevLookup(handle);
		if (dev != null) {
			int num_slave = dev.num_slave;
			Slave sl;
			int num_equipment = dev.num_equipment;
			Equipment eq;

			int i, j;
			if (DeviceEqmData != null) {
				DeviceEqmData.clear();
			}
			for (i = dev.idx_slave; i < dev.idx_slave + num_slave; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				sl = (Slave) dev.objs[i];
				// Only slaves bound to the device, online or offline, are offered.
				if (sl.status == Obj.BMS_BIND_ONLINE || sl.status == Obj.BMS_BIND_OFFLINE) {
					// Type 3 slaves appear only with video recording; type 8 slaves always appear.
					if (sl.dev_type == 3 && sl.has_video_record) {
						map.put("img", sl.getImage());
						map.put("title", sl.name);
						map.put("dq_type", 2);
						map.put("slave", sl);
						DeviceEqmData.add(map);
					} else if (sl.dev_type == 8) {
						map.put("img", sl.getImage());
						map.put("title", sl.name);
						map.put("dq_type", 2);
						map.put("slave", sl);
						DeviceEqmData.add(map);
					}
				}
			}
			for (i = dev.idx_equipment; i < dev.idx_equipment + num_equipment; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				eq = (Equipment) dev.objs[i];

				// Sets has_learned when any key is learned; this loop never sets it back to false.
				for (j = 0; j < eq.key_count; j++) {
					if (eq.key[j].had_learned) // IR009需要判断设备中是否有学习过按键，有的话则可以显示
					{
						eq.has_learned = true;
						break;
					}
				}

				// Alarm equipment appears only once its alarm info reports learned.
				if (eq.isAlarmEq()
						&& eq.alarm_info != null
						&& (eq.alarm_info.isLearned == true)) { // 报警设备
					map.put("img", Equipment.getEqImg(eq.dev_type));
					map.put("title", eq.name);
					map.put("dq_type", 1);
					map.put("eq", eq);
					DeviceEqmData.add(map);
				}

				// Equipment with learned keys appears unless its type is 121.
				if (eq.has_learned && eq.dev_type != 121) { // 遥控器或空调
					map.put("img", Equipment.getEqImg(eq.dev_type));
					map.put("title", eq.name);
					map.put("dq_type", 1);
					map.put("eq", eq);
					DeviceEqmData.add(map);
				}
			}
		}
		if (DeviceEqmData.size() == 0) {
			AlertToast.showAlert(SceneEventActivity.this,
					getString(R.string.sceneevent_no_deveqs));
		}
	}

	/*** 初始化设备选择下拉框 */
	private void initSpinner() {
		// The popup matches the spinner row's width and wraps its height.
		mPop_dev = new PopupWindow(list_dev, view_dev.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches outside the popup dismiss it.
		mPop_dev.setOutsideTouchable(true);
	}

	private void getViews() {

		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter = new KeysAdapter(SceneEventActivity.this);
		grid_keys.setAdapter(keys_adapter);

		list_dev = new ListView(SceneEventActivity.this);
		devEq_adapter = new DevEqAdapter(SceneEventActivity.this);
		list_dev.setAdapter(devEq_adapter);
		list_dev.setBackgroundResource(R.color.foreground);

		list_dev.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 0 is SCROLL_STATE_IDLE, so the first visible position is saved only after a
				// scroll stops; the top offset is read on every state change.
				if (scrollState == 0) {
					scrollPos = list_dev.getFirstVisiblePosition();

				}
				if (DeviceEqmData != null) {
					View v = list_dev.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 构造任意设备状态列表适配器
	 */
	class DevEqAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		class Holder {
			TextView txt;
			ImageView img;
			View view_bar;
		}

		public DevEqAdapter(Context context) {

			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count reads DeviceEqmData live, so initData followed by notifyDataSetChanged is
			// enough to refresh the list.
			return DeviceEqmData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.liststyle_main,
						null);
				holder = new Holder();
				holder.view_bar = convertView.findViewById(R.id.rel_list_defualt);
				holder.txt = (TextView) convertView
						.findViewById(R.id.txt_list_defualt_desp1);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_list_defualt);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final Map<String, Object> a_mData = DeviceEqmData.get(position);

			// Equipment rows take their icon from the user-defined icon manager; slave rows fall
			// back to the resource id stored in "img".
			Equipment equipment = (Equipment) a_mData.get("eq");
			if (udiManager != null && equipment != null) {
				udiManager.setHolderImage(holder.img, equipment);
			} else if ((Integer) a_mData.get("img") != null) {
				holder.img.setImageResource((Integer) a_mData.get("img"));
			}
			if ((String) a_mData.get("title") != null) {
				holder.txt.setText((String) a_mData.get("title"));
			}

			addClickListener(holder, position, a_mData);
			return convertView;
		}

		private void addClickListener(Holder holder, final int position,
				final Map<String, Object> a_mData) {

			// The listener is set again on every bind because a recycled row view may now stand
			// for a different entry.
			holder.view_bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing first stops state from the previous device leaking into the keys
					// built below.
					clearIntentData();

					if (array_keys_all != null) {
						array_keys_all.clear();
					}

					String dq_name = "";
					int dq_type = (Integer) a_mData.get("dq_type");
					if (dq_type == 2) {
						Slave sl = (Slave) a_mData.get("slave");
						dq_name = sl.name;
						dq_dev_handle = sl.handle;

						initVirtulKeys(true, sl, null);

					} else if (dq_type == 1) {
						Equipment eq = (Equipment) a_mData.get("eq");
						dq_name = eq.name;
						dq_dev_handle = eq.handle;

						// Alarm equipment gets virtual on/off states; other equipment gets the
						// lamp layout or its learned keys.
						if (eq.isAlarmEq() == true) {
							initVirtulKeys(false, null, eq);
						} else {
							event.enent_type = 1;
							if (array_keys_all != null) {
								array_keys_all.clear();
							}

							if (eq.dev_type == 150 || eq.dev_type == 154) {
								initVirtulRFLamp(eq);
							} else {
								initKeys(eq);
							}

						}
					}

					// The grid is refreshed before the popup closes, then the label and
					// description are updated by replacing the placeholder text with the device
					// name.
					keys_adapter.notifyDataSetChanged();
					if ((mPop_dev != null) && mPop_dev.isShowing()) {
						mPop_dev.dismiss();
					}

					txt_dev.setText(dq_name);
					txt_dev.setTextColor(getResources().getColor(
							R.color.background));
					event_desp.setText(getString(R.string.sceneevent_desp)
							.replace(
									getString(R.string.sceneevent_desp_replace),
									dq_name));

				}
			});
		}
	}

	/**
	 * 虚拟出安防设备的状态
	 * 
	 * @param is_slave
	 *            是否是附属设备
	 * @param sl
	 *            附属设备实例
	 * @param eq
	 *            安防设备实例
	 */
	private void initVirtulKeys(boolean is_slave, Slave sl, Equipment eq) {
		// enent_type 2 marks a virtual-state event; the device-row click sets 1 for learned keys.
		event.enent_type = 2;
		if (is_slave) {
			event.ev_type = sl.dev_type;
			event.obj_handle = sl.handle;
			event.event_name = sl.name;
			switch (sl.dev_type) {
			case 3: // IJ003
				if (array_keys_all != null) {
					array_keys_all.clear();
				}
				// A type 3 slave without video recording leaves the grid empty and dq_ev_type
				// unchanged.
				if (sl.has_video_record) {
					dq_ev_type = 2;
					Key ij003_key1 = new Key();
					Key ij003_key2 = new Key();
					ij003_key1.name = getString(R.string.sceneedit_key_record_on);
					ij003_key1.img = R.drawable.key_con_switch_on;

					ij003_key2.name = getString(R.string.sceneedit_key_record_off);
					ij003_key2.img = R.drawable.key_con_switch_off;

					// Earlier choices are restored only when the edited event has ev_type 2; the
					// type 8 and alarm branches always call setChose.
					if (ev_type == 2) {
						setChose(ij003_key1, ij003_key2);
					}

					array_keys_all.add(ij003_key1);
					array_keys_all.add(ij003_key2);
				}
				break;
			case 8: { // IJ008
				dq_ev_type = 1;
				if (array_keys_all != null) {
					array_keys_all.clear();
				}

				Key ij008_key1 = new Key();
				Key ij008_key2 = new Key();
				ij008_key1.name = getString(R.string.sceneedit_key_008_on);
				ij008_key1.img = R.drawable.key_con_switch_on;
				ij008_key2.name = getString(R.string.sceneedit_key_008_off);
				ij008_key2.img = R.drawable.key_con_switch_off;
				setChose(ij008_key1, ij008_key2);
				array_keys_all.add(ij008_key1);
				array_keys_all.add(ij008_key2);
				break;
			}
			default:
				break;
			}

		} else {
			// The equipment branch is used only for alarm equipment and sets 4, the ev_type that
			// showModData maps back to the equipment search.
			dq_ev_type = 4;
			event.ev_type = 4;
			event.obj_handle = eq.handle;
			event.event_name = eq.name;

			if (array_keys_all != null) {
				array_keys_all.clear();
			}
			Key alarm_key1 = new Key();
			Key alarm_key2 = new Key();
			alarm_key1.name = getString(R.string.sceneedit_event_safe_on);
			alarm_key1.img = R.drawable.key_con_switch_on;
			alarm_key2.name = getString(R.string.sceneedit_event_safe_off);
			alarm_key2.img = R.drawable.key_con_switch_off;
			setChose(alarm_key1, alarm_key2);
			array_keys_all.add(alarm_key1);
			array_keys_all.add(alarm_key2);
		}
	}

	/**
	 * Builds two fixed keys with ids 51 and 52 and pre-marks whichever id appears anywhere in
	 * ac_values; dq_ev_type is left alone, so saving returns the key id as an event of type 1.
	 */
	private void initVirtulRFLamp(Equipment eq) {
		if (array_keys_all != null) {
			array_keys_all.clear();
		}

		Key key1 = new Key();
		Key key2 = new Key();

		// eq_type lets KeysAdapter treat types 150 and 154 as single choice.
		key1.eq_type = eq.dev_type;
		key2.eq_type = eq.dev_type;

		key1.name = getString(R.string.plug_on);
		key1.key_id = 51;
		key1.img = R.drawable.eq_light_rf_color_on;

		key2.name = getString(R.string.plug_off);
		key2.key_id = 52;
		key2.img = R.drawable.eq_light_rf_color_off;

		if (ac_values != null) {
			for (int i = 0; i < ac_values.length; i++) {
				int key_value = ac_values[i];
				if (key_value == 51) {
					key1.had_chosed = true;
				} else if (key_value == 52) {
					key2.had_chosed = true;
				}
			}
		}

		array_keys_all.add(key1);
		array_keys_all.add(key2);

	}

	/**
	 * ac_values[0] of 1 marks the first key and 2 marks the second; any other value leaves both
	 * flags as they were.
	 */
	private void setChose(Key key1, Key key2) {
		if (ac_values != null && ac_values[0] == 1) {
			key1.had_chosed = true;
			key2.had_chosed = false;
		} else if (ac_values != null && ac_values[0] == 2) {
			key1.had_chosed = false;
			key2.had_chosed = true;
		}

	}

	/**
	 * 初始化设备的按键列表
	 */
	private void initKeys(Equipment eq) {
		// 从eq中找到已经学习过的按键，同时设置每个按键的icon显示
		if (array_keys_all != null) {
			array_keys_all.clear();
		}

		// Works on the equipment's own Key objects, overwriting their eq_type, had_chosed and img;
		// only learned keys enter the grid, e.g. ac_values {12} marks the learned key whose key_id
		// is 12.
		for (int i = 0; i < eq.key_count; i++) {
			Key key = eq.key[i];
			key.eq_type = eq.dev_type;
			key.had_chosed = false;
			if (key.had_learned) {
				key.img = key.getKeyDarkIcon(SceneEventActivity.this,eq.dev_type, key);
				if (ac_values != null) {
					for (int j = 0; j < ac_values.length; j++) {
						if (ac_values[j] == key.key_id) {
							key.had_chosed = true;
						}
					}
				} else {
					key.had_chosed = false;
				}
				array_keys_all.add(key);
			}
		}
	}

	private class KeysAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		private KeysAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid.
			return array_keys_all == null ? 0 : array_keys_all.size();
		}

		@Override
		public Object getItem(int position) {
			return array_keys_all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.gridstyle_sceneevent_key,
						null);
				holder = new ViewHolder();
				holder.bar = view.findViewById(R.id.rel_eventkey);
				holder.img_key = ((ImageView) view.findViewById(R.id.key_image));
				holder.text_num = (TextView) view.findViewById(R.id.text_num);
				holder.key_desp = (TextView) view.findViewById(R.id.key_text);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final Key key = array_keys_all.get(position);
			// For equipment types 52 and 106, key 34 shows the close label, while other keys build
			// their label from air_mod and air_temper.
			if (key.eq_type == 52 || key.eq_type == 106) {
				if (key.key_id == 34) {
					holder.key_desp
							.setText(getString(R.string.eq_air_btn_close));
				} else {
					key.initAirData(SceneEventActivity.this, key);
					String show_name = key.KeyName2AirName(SceneEventActivity.this,
							key.air_mod, key.air_temper);
					holder.key_desp.setText(show_name);
				}
			} else {
				holder.key_desp.setText(key.name);
			}

			holder.img_key.setImageResource(key.img);
			OrganizShow(holder, key);
			addClickListener(holder, position, key);
			return view;
		}

		/**
		 * Chosen keys show a badge with their 1-based position in array_keys_choosed, e.g. chosen
		 * ids [7, 3] give key 3 the badge "2"; it is forced to "1" when the key is not in the list
		 * or when choice is single.
		 */
		private void OrganizShow(ViewHolder holder, Key key) {
			// 当子设备或者安全防护事件时，只能选中一个事件，多选无效
			// 当定期执行事件时，被控设备可多选

			if (key.had_chosed) {
				holder.text_num.setVisibility(View.VISIBLE);
				int chosed_key_id;
				boolean is_found = false;

				for (int i = 0; i < array_keys_choosed.size(); i++) {
					chosed_key_id = array_keys_choosed.get(i).key_id;
					if (chosed_key_id == key.key_id) {
						holder.text_num.setText(i + 1 + "");
						is_found = true;
					}
				}
				if (!is_found || dq_ev_type != 0 || key.eq_type == 150
						|| key.eq_type == 154) { // 校正数据
					holder.text_num.setText("1");
				}

				// Chosen cells get the blue background and foreground text; the rest get the white
				// background and background-coloured text.
				bitmapUtils.display(holder.bar, R.drawable.com_item_blue_bg);

				holder.key_desp.setTextColor(getResources().getColor(
						R.color.foreground));

			} else {
				holder.text_num.setVisibility(View.GONE);
				bitmapUtils.display(holder.bar, R.drawable.com_item_white_bg);
				holder.key_desp.setTextColor(getResources().getColor(
						R.color.background));
			}
		}

		private void addClickListener(final ViewHolder holder,
				final int position, final Key key) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 一般情况下，就是选中一个，再次点击即取消
					// 只有在定期执行的事件的被控设备才可以多选
					if (key != null) {
						// Single choice: the loop clears every flag, including this key's, so the
						// toggle always leaves this key chosen and array_keys_choosed holding only
						// it.
						if (dq_ev_type != 0 || key.eq_type == 150
								|| key.eq_type == 154) {
							for (int i = 0; i < array_keys_all.size(); i++) {
								Key a_key = array_keys_all.get(i);
								a_key.had_chosed = false;
							}
							key.had_chosed = (key.had_chosed == true) ? false
									: true;
							array_keys_all.set(position, key);
							array_keys_choosed.clear();
							array_keys_choosed.add(key);
						} else {
							// Multiple choice: the key is toggled and then removed from or added
							// to array_keys_choosed by key_id, so the order of adds sets the badge
							// numbers.
							key.had_chosed = (key.had_chosed == true) ? false
									: true;
							int chosed_key_id;
							int index = 0;
							boolean is_found = false;
							for (int i = 0; i < array_keys_choosed.size(); i++) {
								chosed_key_id = array_keys_choosed.get(i).key_id;
								if (chosed_key_id == key.key_id) {
									is_found = true;
									index = i;
									break;
								}
							}
							if (is_found) {
								array_keys_choosed.remove(index);
							} else {
								array_keys_choosed.add(key);
							}
						}

						// Rebinds every cell so badges and colours on the other keys follow the
						// change.
						keys_adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

}
