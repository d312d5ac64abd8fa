/*
 * Lets the user create a new area or change an existing one, and choose which devices belong to
 * it. On every start, init reads the user handle, area name and area handle from the intent
 * extras. It looks up the device info and fills a checkbox list with appliances and bound slaves.
 * Each checkbox click rebuilds the area_items handle array from mdata, and saving sends an area
 * add when action is 1 or an area modify otherwise. Results come back later through
 * CallbackHandler. It reports success or failure and, when an icon manager exists, binds or saves
 * the chosen icon before closing the screen.
 */
package com.galmevo.airplug;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaEditActivity extends BaseActivity
{

	/* 所有对象列表 */
	private Obj[] area_info_list = null;

	/* 设备列表数据 */
	private List<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
	/* 用于列表显示 */
	private List<Obj> area_edv_list = new ArrayList<Obj>();
	/**
	 * Handles of the devices currently selected for the area, sent with their count to the add or
	 * modify call. The array is rebuilt from mdata on every checkbox click. Null means nothing is
	 * selected and gives a count of 0.
	 */
	private int[] area_items = null;

	/**
	 * Set after the first initView so that later onStart calls do not overwrite the typed name or
	 * the current selection with the stored values.
	 */
	private boolean edits_loaded = false;

	private Area[] areas;

	private String area_name_str;

	/**
	 * 1 adds a new area and 2 modifies area_handle. init picks the value from whether a non-empty
	 * area name was passed.
	 */
	private int action = 1;

	private int user_handle, area_handle;

	private EventsAdapter dev_adapter;

	private DevInfo dev;

	private Bundle bundle;

	private UserDefinedIconManager udiManager;

	// invalid handle until an area add has been issued
	private int readyToSaveAreaHandle = -4095;

	EditText edit_name;
	ImageView img_icon;
	ListView list_event;

	private ProgressDialog pDialog;

	@Override
	protected void initSubView()
	{
		edit_name = (EditText) findViewById(R.id.edit_areaedit_name);
		img_icon = (ImageView) findViewById(R.id.rel_areaedit_icon);
		list_event = (ListView) findViewById(R.id.listview_areaedit_list);
		setSubViewOnClickListener(findViewById(R.id.btn_areaedit_save));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if (v.getId() == R.id.btn_areaedit_save)
		{
			OnclickSaveScene(v);
		}
	}

	/* 保存区域 */
	public void OnclickSaveScene(View v)
	{
		area_name_str = edit_name.getText().toString();

		// A name made only of spaces is rejected, but the untrimmed text is what gets saved.
		if ((area_name_str == null) || (area_name_str.trim().equals("")))
		{
			AlertToast.showAlert(AreaEditActivity.this, getString(R.string.area_null_name));
			return;
		}

		int len = 0;
		int ret = 0;
		// If no device was ever checked, area_items stays null and the area is saved with zero
		// members.
		if (area_items != null)
		{
			len = area_items.length;
		}

		if (action == 1)
		{
			// local add area
			readyToSaveAreaHandle = CLib.ClUDISpecialAreaAdd(user_handle, 0, area_name_str, (byte) 0, (byte) len, area_items);

			// With an icon manager the screen does not finish here. It waits for event 4 in
			// CallbackHandler, so a progress dialog and a 3000 ms timer are started.
			if (udiManager != null)
			{
				// bind icon to area after add area;
				udiManager.startTimer(this, 3000); // if recv ok then stop;
				
				pDialog = ProgressDialog.show(this, "", getString(R.string.handling));
				// The dialog can be cancelled, so the user is not stuck if no result arrives.
				pDialog.setCancelable(true);
			}
		}
		else
		{
			// Only this branch sets ret, so the log below shows 0 for an add.
			ret = CLib.ClAreaModify(area_handle, area_name_str, (byte) 0, (byte) len, area_items);
		}

		Log.CLib.i(String.format("操作=%d，结果=%d，区域handle = %d, 关联个数 = %d, user_handle = %d", action, ret, area_handle, len, user_handle));

	}

	private void imgIconClick(View v)
	{
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (udiManager != null)
				{
					// The picker is bound to the area found by area_handle. In add mode this is
					// the extra's value, 0 by default.
					udiManager.setCurrentTask(img_icon, CLib.AreaLookup(user_handle, area_handle));
					udiManager.setIcon(AreaEditActivity.this, true);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_area_edit);
		getViews();
		imgIconClick(img_icon);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// init runs on every onStart, so the device list is rebuilt each time the screen becomes
		// visible.
		init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void getViews()
	{
		list_event.setDivider(null);
		dev_adapter = new EventsAdapter(this);
		list_event.setAdapter(dev_adapter);
		edit_name.setFilters(new InputFilter[]{new EditTextEnterFilter(getApplicationContext(), edit_name.getText().toString())});
		// Limits the typed name to the library's maximum area name length.
		edit_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_area_name_len));
	}

	private void init()
	{
		bundle = getIntent().getExtras();
		if (bundle != null)
		{
			user_handle = bundle.getInt("user_handle", 0);
			area_name_str = bundle.getString("area_name");
			area_handle = bundle.getInt("area_handle", 0);

			dev = CLib.DevLookup(user_handle);

			if (dev == null)
			{
				// Without a device there is nothing to edit; dev.objs below is checked separately
				// when bundle is null.
				return;
			}
			if (udiManager == null)
			{
				udiManager = UserDefinedIconManager.getInstance(this, user_handle);
			}

			areas = dev.areas;
			// An absent or empty name means a new area is being added.
			if ((area_name_str == null) || (area_name_str.equals("")))
			{
				action = 1;
				setTitle(getString(R.string.area_add));
			}
			else
			{
				// The stored name is written into the field only once, so a name the user has
				// typed survives a return to this screen.
				if (!edits_loaded)
				{
					edit_name.setText(bundle.getString("area_name"));
				}
				if (areas != null)
				{
					setAreaImg();

				}
				action = 2;
				setTitle(getString(R.string.modify_area));
			}

			if (!edits_loaded)
			{
				initView();
				edits_loaded = true;
			}
		}
		if (dev == null)
		{
			return;
		}
		// The object list is refiltered on every start, so bind status changes since the last
		// visit are reflected.
		area_info_list = dev.objs;
		if (area_info_list != null && area_info_list.length > 0)
		{
			getAreaDev(dev.objs);
		}

		dev_adapter.notifyDataSetChanged();
	}

	/**
	 * Finds the area whose handle equals area_handle and shows its icon, through the icon manager
	 * when present or else the area's default image. If no area matches, the image is left
	 * unchanged.
	 */
	public void setAreaImg()
	{

		for (int i = 0; i < areas.length; i++)
		{
			if (area_handle == areas[i].area_handle)
			{
				if (udiManager != null)
				{
					// user defined icon manager: setview -- name icon
					udiManager.setView(img_icon, areas[i]);
				}
				else
				{
					// normal state : default image
					img_icon.setImageResource(areas[i].getAreaDefaultImg());
				}

				break;
			}
		}
	}

	/**
	 * Copies the stored member handles of the edited area into area_items and mirrors them into
	 * mdata as maps keyed "handle", so checkbox clicks start from the saved selection. It does
	 * nothing when area_handle is 0 or no areas are known.
	 */
	public void initView()
	{
		if (areas != null && area_handle != 0)
		{
			for (int i = 0; i < areas.length; i++)
			{
				if (area_handle == areas[i].area_handle)
				{
					area_items = areas[i].items;
					break;
				}
			}

			mdata.clear();
			for (int i = 0; area_items != null && i < area_items.length; i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("handle", area_items[i]);
				mdata.add(map);
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Keeps appliances whose dev_type is not 121 and slaves whose status is either bound state;
	 * every other object is left out of the list.
	 */
	private void getAreaDev(Obj[] objs)
	{
		area_edv_list.clear();
		for (int m = 0; m < objs.length; m++)
		{
			Obj dev = objs[m];
			if (dev.type == Obj.OT_APPLIANCES)
			{
				Equipment eq = (Equipment) dev;
				if (eq.dev_type != 121)
				{
					area_edv_list.add(objs[m]);
				}
			} 
			else if ((dev.type == Obj.OT_SLAVE) && (objs[m].status == Obj.BMS_BIND_ONLINE || objs[m].status == Obj.BMS_BIND_OFFLINE))
			{
				area_edv_list.add(objs[m]);
			}
		}
	}

	/**
	 * Rows come from area_edv_list. Checkbox state is read from area_items, and clicks write into
	 * mdata.
	 */
	private class EventsAdapter extends BaseAdapter
	{
		private final Context mContext;
		private final LayoutInflater mInflater;

		private EventsAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return (area_edv_list == null ? 0 : area_edv_list.size());
		}

		@Override
		public Object getItem(int position)
		{
			return area_edv_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			Obj dev = area_edv_list.get(position);

			holder.txt_desp_line1.setText(dev.name);
			// The second line shows the area name that Obj.getAreaName derives for this device
			// from the areas array.
			holder.txt_desp_line2.setText(Obj.getAreaName(dev, areas, getBaseContext()));

			holder.txt_desp_line2.setVisibility(View.VISIBLE);
			holder.check_box.setVisibility(View.VISIBLE);
			if (dev.type == Obj.OT_APPLIANCES)// eq
			{
				Equipment eq = (Equipment) dev;
				if (udiManager != null)
				{
					udiManager.setHolderImage(holder.img, eq);
				}
				else
				{
					bitmapUtils.display(holder.img, Equipment.getEqImg(eq.dev_type));
				}
			}
			else if (dev.type == Obj.OT_SLAVE)
			{
				Slave slave = (Slave) dev;
				// A slave shows its last saved image file if one exists, otherwise its built-in
				// image.
				String dir = Slave.getLastImgPath(getApplicationContext(), slave.handle, slave.sn);
				if (dir != null)
				{
					bitmapUtils.display(holder.img, dir);
				}
				else
				{
					bitmapUtils.display(holder.img, slave.getImage());
				}
			}

			// A row is checked only if its handle is in area_items. For example, with {5, 9} the
			// rows with handles 5 and 9 are checked.
			if (area_items != null)
			{
				boolean flag = false;
				for (int i = 0; area_items != null && i < area_items.length; i++)
				{
					if (area_items[i] == dev.handle)
					{
						flag = true;
						break;
					}
				}
				holder.check_box.setChecked(flag);
			}

			// The listener is reattached on each bind because row views are recycled, and the
			// captured position must match the current row.
			addClickListener(holder, position);
			return view;
		}

		private void addClickListener(final ViewHolder holder, final int position)
		{
			holder.check_box.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The checkbox has already toggled when onClick runs, so isChecked gives the
					// new state.
					if (holder.check_box.isChecked())
					{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("handle", area_edv_list.get(position).handle);
						mdata.add(map);

					}
					else
					{
						for (int i = 0; i < mdata.size(); i++)
						{
							// Handles are compared as strings, so the boxed Integer in the map
							// matches the int handle.
							if (mdata.get(i).get("handle").toString().equals("" + area_edv_list.get(position).handle))
							{
								mdata.remove(i);
							}
						}
					}
					// area_items is rebuilt from mdata in insertion order. For example,
					// [{handle:5}, {handle:9}] becomes {5, 9}. The values unbox as Integer because
					// they were stored as boxed ints.
					area_items = new int[mdata.size()];
					for (int i = 0; i < mdata.size(); i++)
					{
						area_items[i] = (Integer) mdata.get(i).get("handle");
					}
				}
			});

		}
	}

	/**
	 * Holds a row's views so each inflated row calls findViewById only once.
	 */
	public class ViewHolder
	{
		View bar;
		ImageView img;
		TextView txt_desp_line1, txt_desp_line2;
		CheckBox check_box;

		public void initSubView(View v)
		{
			bar = v.findViewById(R.id.rel_list_defualt);
			img = (ImageView) v.findViewById(R.id.img_list_defualt);
			txt_desp_line1 = (TextView) v.findViewById(R.id.txt_list_defualt_desp1);
			txt_desp_line2 = (TextView) v.findViewById(R.id.txt_list_defualt_desp2);
			check_box = (CheckBox) v.findViewById(R.id.check_box);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	private void stopPDialog()
	{
		if (pDialog != null && pDialog.isShowing())
		{
			pDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the icon picker's result to the icon manager.
		if (udiManager != null)
		{
			udiManager.setIconResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);

		Log.Annotation.e("Recv a mesage, event = " + event);
		switch (event)
		{
			case 4:
				// bind image to area;
				if(udiManager != null)
				{
					// Acts only once the area created by the last add can be found under
					// readyToSaveAreaHandle. Until then the dialog and timer keep running.
					Area area = CLib.AreaLookup(user_handle, readyToSaveAreaHandle);
					if(area != null)
					{
						stopPDialog();
						udiManager.saveTempIcon(area);
						udiManager.stopTimer();
						AlertToast.showAlert(this, getString(R.string.common_success));
						finish();
					} 
					
				}
				break;
			case 705:
				AlertToast.showAlert(this, getString(R.string.common_success));
				if(udiManager != null)
				{
					// The changed icon is saved only after event 705, then the screen closes.
					udiManager.saveModifyIcon();
				}
				finish();
				break;
			case 702:
			case 706:
				if(udiManager != null)
				{
					// Stops the wait started by an add. The screen stays open so the user can try
					// again.
					udiManager.stopTimer();
					stopPDialog();
				}
				AlertToast.showAlert(this, getString(R.string.common_fail));
				break;
			case 701:
				//if icon manager is null return ok. otherwise it is done on the area add result
				if(udiManager ==null)
				{
					AlertToast.showAlert(this, getString(R.string.common_success));
					finish();
				}
                break;
		}
	}
}
