/*
 * Edits the event list of one scene for the device given by handle. The launching intent's
 * scene_action decides whether a new scene is created or an existing one is changed. Events are
 * held in array_events: init rebuilds it from CLib's scene list, results from SceneEventActivity
 * add or overwrite entries, and a long press deletes one. EventsAdapter draws each event with a
 * second line describing its action. When img_resv or the scene's img_resv is 3 or 4, the name and
 * the add button are locked, and each row shows a check box whose state rewrites ac_values[0] and
 * is_chosed. Saving passes the list to CLib; a new scene waits for a library callback before
 * closing, while a modified scene closes at once.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AlarmInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.clib.Scene;
import com.ixnezo.clib.SceneEven;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;

public class SceneEditActivity extends BaseActivity
{
	/********** DATA *************/
	private int handle, scene_action, img_resv;// scene_action——>1这表示添加
												// 2 这表示编辑;img_resv->3
												// 表示安全模式对象
	private Scene scene;

	/**
	 * Set from the last SceneEventActivity result: 1 after an add, 2 after an edit, otherwise 0.
	 * onResume reads it to decide whether to reload from CLib.
	 */
	private int event_action;
	/**
	 * Used both as the request code when starting SceneEventActivity and as the result code
	 * onActivityResult checks for.
	 */
	private final static int RS_SCENE_EVENT = 100;
	/**
	 * Identifies the scene inside CLib's scene list for init and refreshTimer, and is passed on to
	 * the add call and the timer list page.
	 */
	private int scene_handle = 0;

	/**
	 * Working copy of the events, shared by the adapter, result handling, delete and save. Saving
	 * reads this list, not the scene held by CLib.
	 */
	private ArrayList<SceneEven> array_events = new ArrayList<SceneEven>();

	/*************** UI ***********************/

	TextView txt_next_timer;
	EditText edit_name;
	ImageView img_add;
	Button btn_save;
	ImageView img_icon;
	private UserDefinedIconManager udiManager;

	/**
	 * Holds the add call's return value so that callback 4 can look the new scene up. It stays
	 * -4095 until a save is attempted.
	 */
	private int readyToSaveSceneHandle = -4095;

	/* 语言 */
	private String local_language;
	/**
	 * Compared with local_language to choose which half of a tab-separated key name is shown.
	 */
	private final static String LOCAL_LANGUAGE_CHINESE = "zh";
	private final static String LOCAL_LANGUAGE_ENGLISH = "en";

	private Bundle Extras;
	private String scene_name;
	private ListView list_event;
	private EventsAdapter events_adapter;
	/**
	 * Progress dialog shown while a new scene is being confirmed. stopPDialog closes it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Passed to setSelectionFromTop in init. Nothing in this class changes them from 0, so each
	 * reload returns the list to its first row.
	 */
	private int scrollPos         = 0;
	private int scrollTop         = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_scene_edit);

		// Extras are read before getViews, because getViews uses scene_action and img_resv to lock
		// the name field and hide the timer line.
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			handle = Extras.getInt("handle", 0);
			// The key is spelled "scence_handle", and callers must use that spelling.
			// timerListPage sends the value on under "scene_handle".
			scene_handle = Extras.getInt("scence_handle", 0);
			scene_action = Extras.getInt("scene_action", 0);
			img_resv = Extras.getInt("img_resv", 0);
			if (img_resv == 3 || img_resv == 4)
			{
				img_add.setVisibility(View.GONE);// 安全模式不能加事件
			}
			else
			{
				img_add.setVisibility(View.VISIBLE);
			}
		}

		// getViews must run after the extras are read and before udiManager exists. Its
		// title-button listener does not depend on udiManager.
		getViews();
		udiManager = UserDefinedIconManager.getInstance(this, handle);
		// The icon click listener reads udiManager and scene only when clicked, so it sees the
		// values current at that moment.
		imgIconClick( img_icon);
		// 语言选项
		local_language = language;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// For a new scene, the name is set to its own current text, which runs it through the
		// filter installed in getViews again.
		if(scene_action == 1)
		{
			edit_name.setText(edit_name.getText().toString());
			
		}
		else if (scene_action == 2)
		{
			// After returning from adding or editing an event, the reload is skipped. init() would clear
			// array_events and rebuild it from CLib, dropping the unsaved changes.
			if (event_action != 1 && event_action != 2)
			{
				init();
				refreshTimer();
			}
		}
		// Puts the cursor after the last character of the name in every mode.
		edit_name.setSelection(edit_name.getText().toString().length());
	}

	/**
	 * Binds the views and registers three of them with the base activity's click dispatch, which
	 * leads to baseViewOnClickListerCallBack.
	 */
	@Override
	protected void initSubView()
	{
		super.initSubView();
		txt_next_timer = (TextView) findViewById(R.id.txt_next_timer);
		edit_name = (EditText) findViewById(R.id.edit_sceneedit_name);
		img_add = (ImageView) findViewById(R.id.img_sceneedit_add);
		btn_save = (Button) findViewById(R.id.btn_sceneedit_save);
		img_icon = (ImageView) findViewById(R.id.img_sceneedit_icon);
		list_event = (ListView) findViewById(R.id.listview_sceneedit_list);

		setSubViewOnClickListener(txt_next_timer);
		setSubViewOnClickListener(img_add);
		setSubViewOnClickListener(btn_save);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		// Ids that match none of the three buttons are left to the base class.
		int rs_id = v.getId();
		if (rs_id == R.id.txt_next_timer)
		{
			TimersClick();
		}
		else if (rs_id == R.id.img_sceneedit_add)
		{
			AddEventClick();
		}
		else if (rs_id == R.id.btn_sceneedit_save)
		{
			SaveSceneClick();
		}
	}

	private void getViews()
	{
		// The length watcher is attached only when CLib's config and its limits are available;
		// otherwise the name has no watcher-based length cap.
		if(ConfigUtils.getCLibInfo()!=null&&ConfigUtils.getCLibInfo().limit!=null)
			edit_name.addTextChangedListener(new EditTextWatcher(
					ConfigUtils.getCLibInfo().limit.max_scene_name_len));
		// setFilters replaces any existing filters with only the enter filter, which is built from
		// the name text at this moment.
		edit_name.setFilters(new InputFilter[]
		{ new EditTextEnterFilter(getApplicationContext(),
				edit_name.getText().toString()) });
		if (img_resv == 3 || img_resv == 4)
		{
			edit_name.setClickable(false);// 安全模式名字不能编辑
			edit_name.setFocusable(false);
		}
		else
		{
			edit_name.setClickable(true);
			edit_name.setFocusable(true);
		}

		list_event.setDivider(null);	//隐藏ListView的分隔线。
		events_adapter = new EventsAdapter(this);
		list_event.setAdapter(events_adapter);

		// In edit mode a title button opens the timer list after DevInfo.checkLoginType passes; in
		// add mode the next-timer line is hidden.
		if (scene_action == 2)
		{
			addTitleButton(R.drawable.com_access_timer, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(DevInfo.checkLoginType(handle, SceneEditActivity.this, getBaseContext()))
						timerListPage();
				}
			});

		}
		else
		{
			txt_next_timer.setVisibility(View.GONE);// 添加时不出现定时事件
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Icon-picker results are handed to udiManager for every request code, before the
        // scene-event result is checked.
        if(udiManager!=null)
        	udiManager.setIconResult(this, requestCode, resultCode, data);

        // Example: a return with event_action 1 appends a new event; a return with event_action 2
        // and event_idx 3 overwrites the fields of array_events[3].
        if (resultCode == RS_SCENE_EVENT){
        	event_action = 0;
    		SceneEven new_event = new SceneEven();

        	Bundle bundle = data.getExtras();
			event_action = bundle.getInt("event_action", 0);

			new_event.enent_type = bundle.getInt("dq_event_type", 0);
			new_event.ev_type = bundle.getInt("dq_ev_type", 0);
			new_event.obj_handle = bundle.getInt("dq_dev_handle", 0);
			new_event.event_name = bundle.getString("dq_event_name");
			new_event.action_num = bundle.getInt("dq_action_num", 0);
			new_event.ac_values = bundle.getIntArray("dq_ac_values");

			// Defaults to 0 when missing, so an edit result without this key overwrites the first
			// event.
			int event_idx = bundle.getInt("event_idx", 0);	// 仅编辑时有效
			if (event_action == 1)
			{
				array_events.add(new_event);
			}
			else if (event_action == 2)
			{
				SceneEven s_event = array_events.get(event_idx);
				if (s_event != null)
				{
					// Fields are copied into the existing object rather than replacing it, so its
					// is_chosed flag and any references held by row listeners stay valid.
					s_event.enent_type = new_event.enent_type;
					s_event.ev_type = new_event.ev_type;
					s_event.obj_handle = new_event.obj_handle;
					s_event.event_name = new_event.event_name;
					s_event.action_num = new_event.action_num;
					s_event.ac_values = new_event.ac_values;
				}
			}
			// Redraws the rows from the updated list; onResume then skips init because
			// event_action is 1 or 2.
			events_adapter.notifyDataSetChanged();
        }
    }

	/**
	 * Shows one of three texts in the next-timer line: the no-timer string when the scene has no
	 * timers, the off string when next_time is 0, and otherwise the next-time label followed by
	 * next_time formatted by TimeUtils.durationFormat.
	 */
	private void refreshTimer()
	{
		Scene[] scenes = CLib.SceneListLookup(handle);
		if (scenes != null)
		{
			Scene ascene = null;
			// Scans CLib's scene list for the entry whose scene_handle matches.
			for (int i = 0; i < scenes.length; i++)
			{
				ascene = scenes[i];
				if (ascene.scene_handle == scene_handle)
					break;
			}
			if (ascene != null)
			{
				if(ascene.timer == null || ascene.timer.length == 0)
				{
					txt_next_timer.setText(getString(R.string.scenetimer_no_timer));
				}else
				{
					if (ascene.next_time == 0)
					{
						txt_next_timer
								.setText(getString(R.string.scenetimer_off));
					} else
					{
						txt_next_timer.setText(getString(R.string.sceneedit_next_time)
								+ TimeUtils.durationFormat(getBaseContext(), ascene.next_time,true));
					}
				}
			}
		}
	}
	
	/**
	 * Reloads the scene from CLib, rebuilds array_events with display names, and sets the name
	 * field and icon.
	 */
	private void init()
	{
		Scene[] scenes = CLib.SceneListLookup(handle);
		if(scenes != null)
		{
			for(int i = 0; i<scenes.length; i++)
			{
				Scene ascene = scenes[i];
				if(ascene.scene_handle == scene_handle)
				{
					scene = ascene;
					break;
				}
			}
		}
		// If no scene matched, the field keeps its previous value, which is null on the first
		// load.
		if (scene != null)
		{
			if (array_events != null)
				array_events.clear();
			SceneEven s_event = new SceneEven();
			for (int i = 0; i < scene.events.length; i++)
			{
				s_event = scene.events[i];
				// && binds tighter than ||, so Slave names are used for type 2 with an ev_type
				// other than 4, and Equipment names for type 1, or for type 2 with ev_type 4. A
				// lookup that returns null keeps the stored name.
				if (s_event.enent_type == 2 && s_event.ev_type != 4)
				{
					Slave slave = (Slave) CLib.ObjLookupByHandle(s_event.obj_handle);
					if (slave != null) 
					{
						s_event.event_name = slave.name;
					}
				}
				else if(s_event.enent_type == 1 ||s_event.enent_type == 2 && s_event.ev_type == 4)
				{
					Equipment eq = (Equipment) CLib.ObjLookupByHandle(s_event.obj_handle);
					if (eq != null)
					{
						s_event.event_name = eq.name;
						// Uses the activity's img_resv from the intent, whereas the adapter tests
						// scene.img_resv. In mode 3 a value of 1 marks the event chosen; in mode 4
						// a value of 2 does.
						if (img_resv == 3)
						{
							if(s_event.ac_values != null && s_event.ac_values[0] == 1)
							{
								s_event.is_chosed = true;
							}
						}
						else if (img_resv == 4)
						{
							if(s_event.ac_values != null && s_event.ac_values[0] == 2)
							{
								s_event.is_chosed = true;
							}
						}
					}
				}

				// The objects from scene.events are added themselves, not copies, so edits made
				// through the list change those same objects.
				array_events.add(s_event);
			}
			edit_name.setText(scene.scene_name);
			// When editing with an icon manager, the scene's own icon is shown; otherwise the
			// default image for scene.img_resv is used.
			if (udiManager != null && scene_action == 2)
			{
				udiManager.setView(img_icon, scene);
			}
			else
			{
				img_icon.setBackgroundResource(Scene.getDefaultSceneImg(scene.img_resv));
			}
		}
		else
		{
			if(udiManager != null && scene_action == 2)
			{
				udiManager.setView(img_icon, scene);
			}
		}

		list_event.setSelectionFromTop(scrollPos, scrollTop);
		events_adapter.notifyDataSetChanged();

	}

	/**
	 * 联动任务列表的适配器
	 */
	private class EventsAdapter extends BaseAdapter
	{
		private final Context mContext;
		private final LayoutInflater mInflater;
		private EventsAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			// Reports 0 rows when the list is null instead of failing.
			return array_events == null ? 0 : array_events.size();
		}

		@Override
		public Object getItem(int position)
		{
			return array_events.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses the ViewHolder stored in the row's tag. Listeners are attached again on every
		 * bind, so a recycled row always acts on its current position and event.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = mInflater.inflate(R.layout.liststyle_main, null);

				holder = new ViewHolder();
				holder.bar = view.findViewById(R.id.rel_list_defualt);
				holder.img = (ImageView) view.findViewById(R.id.img_list_defualt);
				holder.txt_desp_line1 = (TextView) view.findViewById(R.id.txt_list_defualt_desp1);
				holder.txt_desp_line2 = (TextView) view.findViewById(R.id.txt_list_defualt_desp2);
				holder.check_box = (CheckBox)view.findViewById(R.id.check_box);
				view.setTag(holder);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}
			SceneEven sevent = array_events.get(position);
			holder.txt_desp_line1.setText(sevent.event_name);
			holder.txt_desp_line2.setVisibility(View.VISIBLE);
			
			// scene_action is tested first, so scene.img_resv is read only in edit mode, where
			// init has loaded the scene.
			if (scene_action == 2 && (scene.img_resv == 3 || scene.img_resv == 4))
			{
				holder.check_box.setVisibility(View.VISIBLE);
				String str_desp2 = OrganizSecurShow(holder, position, sevent);
				holder.txt_desp_line2.setText(str_desp2);
				addClickCheckBoxListener(holder, position, sevent);
				
			}
			else
			{
				holder.check_box.setVisibility(View.GONE);
				String str_desp2 = OrganizGeneralShow(holder, position, sevent);
				holder.txt_desp_line2.setText(str_desp2);
				addLongClickListener(holder, position, sevent);
				addClickListener(holder, position, sevent);
			}
		
			return view;
		}
		/**
		 * Builds the second line for a security scene from a template. "XX" becomes on or off
		 * according to the alarm's push_enable, then "YY" and the "1" variants are replaced
		 * according to ac_values[0]. The check box and is_chosed are set to match. Example: mode
		 * 4, push enabled and value 2 gives XX as the on word and YY as the off word, turns the
		 * on1 and ignore1 words into off1, and checks the box.
		 */
		private String OrganizSecurShow(ViewHolder holder, int position, SceneEven s_event)
		{
			String str_desp2 = "";
			Equipment eq = (Equipment) CLib.ObjLookupByHandle(s_event.obj_handle);
			// When the equipment cannot be found, the line is empty and the check box is left as
			// the recycled row had it.
			if (eq == null)
				return str_desp2;
			if (udiManager != null)
			{
				udiManager.setHolderImage(holder.img, eq);
			}
			else
			{
				holder.img.setImageResource(Equipment.getEqImg(eq.dev_type));
			}
			
			AlarmInfo alarm = eq.alarm_info;
			// Without alarm info the result is empty, and neither the check box nor is_chosed is
			// updated.
			if (alarm != null)
			{
				if (alarm.push_enable)
				{
					str_desp2 = getString(R.string.sceneedit_event_safe_desp2).replace("XX", getString(R.string.sceneedit_event_safe_on));
				}else 
				{
					str_desp2 = getString(R.string.sceneedit_event_safe_desp2).replace("XX", getString(R.string.sceneedit_event_safe_off));
				}
				if(scene.img_resv == 3)	// 安全模式
				{
					if(s_event.ac_values[0] == 1)
					{
						holder.check_box.setChecked(true);
						s_event.is_chosed = true;
						str_desp2 = str_desp2.replace("YY", getString(R.string.sceneedit_event_safe_on)).replace(getString(R.string.sceneedit_event_safe_ignore1),
								getString(R.string.sceneedit_event_safe_on1)).replace(getString(R.string.sceneedit_event_safe_off1),
										getString(R.string.sceneedit_event_safe_on1));
					}
					else if(s_event.ac_values[0] == 2)
					{
						holder.check_box.setChecked(false);
						s_event.is_chosed = false;
						str_desp2 = str_desp2.replace("YY", getString(R.string.sceneedit_event_safe_ignore)).replace(getString(R.string.sceneedit_event_safe_on1),
								getString(R.string.sceneedit_event_safe_ignore1)).replace(getString(R.string.sceneedit_event_safe_off1),
										getString(R.string.sceneedit_event_safe_ignore1));
					}
				}
				else if(scene.img_resv == 4)	// 解除
				{
					if(s_event.ac_values[0] == 1)
					{
						holder.check_box.setChecked(false);
						s_event.is_chosed = false;
						str_desp2 = str_desp2.replace("YY", getString(R.string.sceneedit_event_safe_ignore)).replace(getString(R.string.sceneedit_event_safe_on1),
								getString(R.string.sceneedit_event_safe_ignore1)).replace(getString(R.string.sceneedit_event_safe_off1),
										getString(R.string.sceneedit_event_safe_ignore1));
					}
					else if(s_event.ac_values[0] == 2)
					{
						holder.check_box.setChecked(true);
						s_event.is_chosed = true;
						str_desp2 = str_desp2.replace("YY", getString(R.string.sceneedit_event_safe_off)).replace(getString(R.string.sceneedit_event_safe_on1),
								getString(R.string.sceneedit_event_safe_off1)).replace(getString(R.string.sceneedit_event_safe_ignore1),
										getString(R.string.sceneedit_event_safe_off1));
					}
				}
			}

			return str_desp2;
		}
		
		/**
		 * For enent_type 2, picks a fixed label and icon from ev_type and ac_values[0]. For type
		 * 1, joins key names for the first action_num values, each followed by a space. Any other
		 * type shows a toast and returns an empty string.
		 */
		private String OrganizGeneralShow(ViewHolder holder, int position, SceneEven s_event)
		{
			String str_desp2 = "";
			if (s_event.enent_type == 2)
			{
				switch (s_event.ev_type)
				{
					case 1:
						if(s_event.ac_values[0] == 1)
						{
							str_desp2 = getString(R.string.sceneedit_key_008_on);
						}
						else if(s_event.ac_values[0] == 2)
						{
							str_desp2 = getString(R.string.sceneedit_key_008_off);
						}
						else
						{
							str_desp2 = getString(R.string.sceneedit_key_unknown);
						}
						
						holder.img.setImageResource(R.drawable.device_008);
						break;
					case 2:
						if(s_event.ac_values[0] == 1)
						{
							str_desp2 = getString(R.string.sceneedit_key_record_on);
						}
						else if(s_event.ac_values[0] == 2)
						{
							str_desp2 = getString(R.string.sceneedit_key_record_off);
						}
						else
						{
							str_desp2 = getString(R.string.sceneedit_key_unknown);
						}
						
						holder.img.setImageResource(R.drawable.device_003);
						break;
					case 4:
						if(s_event.ac_values[0] == 1)
						{
							str_desp2 = getString(R.string.sceneedit_event_safe_on);
						}
						else if(s_event.ac_values[0] == 2)
						{
							str_desp2 = getString(R.string.sceneedit_event_safe_off);
						}
						else
						{
							str_desp2 = getString(R.string.sceneedit_key_unknown);
						}
						Equipment eq = (Equipment) CLib.ObjLookupByHandle(s_event.obj_handle);
						if (eq != null)
						{
							if (udiManager != null)
							{
								udiManager.setHolderImage(holder.img, eq);
							}
							else
							{
								holder.img.setImageResource(Equipment.getEqImg(eq.dev_type));
							}
						}
						break;
					default:
						break;
				}
			}
			else if (s_event.enent_type == 1)
			{
				Equipment eq = (Equipment) CLib.ObjLookupByHandle(s_event.obj_handle);
				if (eq != null)
				{
					// Each value is compared with every key of the equipment. For dev_type 150 or
					// 154, the lamp text is appended once per key without comparing key_id; for
					// other types, only keys whose key_id equals the value contribute.
					if (s_event.action_num > 0)	// 特定的动作
					{
						Key[] keys = eq.key;
						for (int i = 0; i < s_event.action_num; i++)
						{
							int ac_v = s_event.ac_values[i];
							for (int j = 0; j < keys.length; j++)
							{
								Key key = keys[j];
								if (eq.dev_type == 150 || eq.dev_type == 154)//SL台灯
								{
									str_desp2 += key.KeyNameShowRFLamp(SceneEditActivity.this ,ac_v) + " ";

								}
								else
								{
									if (key.key_id == ac_v)
									{
										// Tab-separated key names hold two labels. Index 1 is used
										// for Chinese and index 0 otherwise; local_language is set
										// from the app language in onCreate.
										if (key.name.contains("\t"))
										{
											if (local_language.equals(LOCAL_LANGUAGE_CHINESE))
											{
												str_desp2 += key.name.split("\t")[1] + " ";
											}
											else if (local_language.equals(LOCAL_LANGUAGE_ENGLISH))
											{
												str_desp2 += key.name.split("\t")[0] + " ";
											}
											else
											{
												str_desp2 += key.name.split("\t")[0] + " ";
											}
										}
										else if (eq.dev_type == 52 || eq.dev_type == 106)
										{
											if(key.key_id==34)
											{
												//关空调
												str_desp2 += getString(R.string.eq_air_btn_close)+" ";
											}else
											{
												//空调
												key.initAirData(SceneEditActivity.this, key);
												String show_name = key.KeyName2AirName(SceneEditActivity.this, key.air_mod,key.air_temper);
												str_desp2 += show_name + " ";
											}
										}
										else if (eq.dev_type == 152)
										{
											str_desp2 += key.KeyNameShowRFCurtain(SceneEditActivity.this, key) + " ";

										}
										else
										{
											str_desp2 += key.name + " ";
										}
									}
								}
							}
						}
					} else
					{
						// This runs on every bind of such a row, so the toast repeats as the list
						// redraws, and the second line stays empty.
						AlertToast.showAlert(SceneEditActivity.this, getString(R.string.sceneedit_nokey_info));
					}
					if (udiManager != null)
					{
						udiManager.setHolderImage(holder.img, eq);
					}
					else
					{
						holder.img.setImageResource(Equipment.getEqImg(eq.dev_type));
					}
				}
			} else
			{
				AlertToast.showAlert(SceneEditActivity.this, getString(R.string.sceneedit_unknown_type_info));
			}
			return str_desp2;
		}
		
		/**
		 * Opens SceneEventActivity in edit mode with the event's fields and its row position. The
		 * keys sent here differ from the "dq_" keys read back in onActivityResult.
		 */
		private void addClickListener(final ViewHolder holder, final int position, final SceneEven s_event)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SceneEditActivity.this, SceneEventActivity.class);
					Bundle bundle = new Bundle();

					bundle.putInt("handle", handle);
					bundle.putInt("event_action", 2);

					bundle.putInt("enent_type", s_event.enent_type);
					bundle.putInt("ev_type", s_event.ev_type);
					bundle.putInt("obj_handle", s_event.obj_handle);
					bundle.putString("event_name", s_event.event_name);
					bundle.putInt("action_num", s_event.action_num);
					bundle.putIntArray("ac_values", s_event.ac_values);
					bundle.putInt("event_idx", position);
					intent.putExtras(bundle);
					startActivityForResult(intent, RS_SCENE_EVENT);
				}
				
			});
		}
		
		
		
		/**
		 * Writes the choice straight into the event, where save reads it. In mode 3 checked sets
		 * value 1 and unchecked sets 2; in mode 4 checked sets 2 and unchecked sets 1.
		 */
		private void addClickCheckBoxListener(final ViewHolder holder, final int position, final SceneEven s_event)
		{
			holder.check_box.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if (holder.check_box.isChecked())		// 被选择
					{
						s_event.is_chosed = true;
						if (scene.img_resv == 3)
						{
							s_event.ac_values[0] = 1;
							holder.txt_desp_line2.setText(holder.txt_desp_line2.getText().toString()
									.replace(getString(R.string.sceneedit_event_safe_ignore1), getString(R.string.sceneedit_event_safe_on1))
									.replace(getString(R.string.sceneedit_event_safe_off1), getString(R.string.sceneedit_event_safe_on1)));
						}
						else if (scene.img_resv == 4)
						{
							s_event.ac_values[0] = 2;
							holder.txt_desp_line2.setText(holder.txt_desp_line2.getText().toString()
									.replace(getString(R.string.sceneedit_event_safe_ignore1), getString(R.string.sceneedit_event_safe_off1))
									.replace(getString(R.string.sceneedit_event_safe_on1), getString(R.string.sceneedit_event_safe_on1)));
						}
					}
					else
					{
						s_event.is_chosed = false;
						if (scene.img_resv == 3)
						{
							s_event.ac_values[0] = 2;
							holder.txt_desp_line2.setText(holder.txt_desp_line2.getText().toString()
									.replace(getString(R.string.sceneedit_event_safe_on1), getString(R.string.sceneedit_event_safe_ignore1))
									.replace(getString(R.string.sceneedit_event_safe_off1), getString(R.string.sceneedit_event_safe_ignore1)));
						}
						else if (scene.img_resv == 4)
						{
							s_event.ac_values[0] = 1;
							holder.txt_desp_line2.setText(holder.txt_desp_line2.getText().toString()
									.replace(getString(R.string.sceneedit_event_safe_off1), getString(R.string.sceneedit_event_safe_ignore1))
									.replace(getString(R.string.sceneedit_event_safe_on1), getString(R.string.sceneedit_event_safe_ignore1)));
						}
					}
					// The rebind calls OrganizSecurShow again, which rebuilds the second line from
					// ac_values whenever alarm info exists, replacing the text edited above.
					events_adapter.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Shows a one-item dialog, and choosing the delete item removes the event from the list.
		 * Returning true consumes the long press, so the row's click listener does not also fire.
		 */
		private void addLongClickListener(final ViewHolder holder, final int position, final SceneEven s_event)
		{
			holder.bar.setOnLongClickListener(new View.OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					String name = s_event.event_name;
					final String[] items = {getString(R.string.sceneedit_action_del)};
					new CustomDialog(SceneEditActivity.this).setTitle(name).setCancelable(true).setItems(items, new CustomDialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							if(item.equals(getString(R.string.sceneedit_action_del)))
							{
								// remove(Object) removes the first element equal to s_event, then
								// the rows are redrawn from the shorter list.
								array_events.remove(s_event);
								events_adapter.notifyDataSetChanged();
							}else
							{
								dialog.dismiss();
							}

							dialog.dismiss();
						}
					}).show();
					return true;
				}
			});
		}
	}

	/**
	 * 任务列表适配器的Holder
	 */
	public class ViewHolder
	{
		/**
		 * bar is the row's click target; check_box is visible only for security scenes.
		 */
		View bar;
		ImageView img;
		TextView txt_desp_line1, txt_desp_line2;
		CheckBox check_box;
	}


	public void TimersClick()
	{
		timerListPage();
	}

	/* 单击图标切换图标 ---》出现对应动、联动图标列表 */
	public void imgIconClick(View v)
	{
		// In add mode scene is still null when passed to the icon manager.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (udiManager != null)
				{
					udiManager.setCurrentTask(img_icon, scene);
					udiManager.setIcon(SceneEditActivity.this, true);
				}
			}
		});
	}

	public void AddEventClick()
	{
		// Sends only the handle and event_action 1; the result is appended to the list in
		// onActivityResult.
		Intent intent = new Intent(SceneEditActivity.this, SceneEventActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		bundle.putInt("event_action", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, RS_SCENE_EVENT);

	}

	/*
	 * 保存场景：添加时新建场景，编辑时修改场景
	 */
	public void SaveSceneClick()
	{
		// A failed login check returns before the button is disabled.
		if(DevInfo.checkLoginType(handle, this, getBaseContext()) == false)
			return;
		// The button's clickable flag blocks a second save while one is running. It is re-enabled
		// on failure paths and by callback 803.
		if (!btn_save.isClickable())
			return;
		btn_save.setClickable(false);
		scene_name = edit_name.getText().toString();
		if (scene_name == null || scene_name.length() <= 0)
		{
			btn_save.setClickable(true);
			AlertToast.showAlert(SceneEditActivity.this, getString(R.string.sceneedit_noname_info));
			return;
		}
		// The add path runs only when the activity was not opened for mode 3 or 4.
		if (scene_action == 1 && img_resv != 3 && img_resv != 4)
		{
			SceneEven[] events = new SceneEven[array_events.size()];
			for (int i = 0; i < array_events.size(); i++)
			{
				events[i] = array_events.get(i);
			}
			if (scene_name.equals(""))
			{
				AlertToast.showAlert(this, getString(R.string.sceneedit_noname_info));
				return;
			}
			readyToSaveSceneHandle = CLib.ClUDISpecialSceneAdd3(handle, scene_handle, scene_name, 0, array_events.size(), events);
			// A return above 0xffff starts a 3000 ms icon-manager timer and a progress dialog,
			// then waits for callback 4 or 803. Any other value shows the error and closes the
			// activity.
			if (readyToSaveSceneHandle > 0xffff)
			{
				if(udiManager != null)
				{
					pDialog = ProgressDialog.show(this, "", getString(R.string.handling));
					udiManager.startTimer(this, 3000);
				}
			}else
			{
				CLib.showRSErro(this, readyToSaveSceneHandle);
				btn_save.setClickable(true);
				finish();
			}
		}
		else if (scene_action == 2 && scene != null)
		{
			SceneEven[] events;
			// Security scenes send only the chosen events. Example: three events with is_chosed
			// true, false, true produce an array of two.
			if (scene.img_resv == 3 || scene.img_resv == 4)	// 安全模式
			{
				ArrayList<SceneEven> array_mod_events = new ArrayList<SceneEven>();
				SceneEven event;
				int i;
				for (i = 0; i < array_events.size(); i++)
				{
					event = array_events.get(i);
					if (event.is_chosed)
					{
						array_mod_events.add(event);
					}
				}
				events = new SceneEven[array_mod_events.size()];
				for (i = 0; i < array_mod_events.size(); i++)
				{
					events[i] = array_mod_events.get(i);
				}
			}
			else	// 打开的是非安全模式界面
			{
				events = new SceneEven[array_events.size()];
				for (int i = 0; i < array_events.size(); i++)
				{
					events[i] = array_events.get(i);
				}
			}
			// The modify call reuses the scene's own img_resv. The activity closes whether it
			// succeeds or fails; on failure the error is shown first.
			int ret = CLib.ClSceneModify(scene_handle, scene_name, scene.img_resv, events.length, events);
			if(ret != 0)
			{
				CLib.showRSErro(SceneEditActivity.this, ret);
				btn_save.setClickable(true);
			}else
			{
				if(udiManager!=null)
					udiManager.saveModifyIcon();	
			}	
			finish();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	
	/**
	 * Does nothing if no dialog was created or it is already hidden, so the callback cases can
	 * call it freely.
	 */
	public void stopPDialog()
	{
		if(pDialog != null && pDialog.isShowing())
		{
			pDialog.dismiss();
		}
	}

	/**
	 * 作用描述：定时列表页面
	 */
	public void timerListPage()
	{
		// The timer list receives the scene under the key "scene_handle".
		Intent intent = new Intent(SceneEditActivity.this, SceneTimerListActivity.class);
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		b.putInt("scene_handle", scene_handle);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Handles library events by code. 801 and 4 refresh the timer line; 803 ends the add wait and
	 * re-enables Save; 802 closes only when there is no icon manager. 804 to 809 show a toast
	 * only.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event)
		{
			case 801:
				refreshTimer();
				break;
			case 803:
				stopPDialog();
				btn_save.setClickable(true);
				if(udiManager!=null)
					udiManager.stopTimer();
				AlertToast.showAlert(this, getString(R.string.scene_addfail));
				break;
			case 802:
				if(udiManager == null)
				{
					AlertToast.showAlert(this, getString(R.string.scene_addok));
					finish();
				}
				break;
			case 4:
				refreshTimer();
				if (udiManager != null && scene_action == 1)
				{
					// This local scene shadows the field. Once the handle returned by the add call
					// resolves to a scene, the temporary icon is stored, the timer stops and the
					// activity closes; until then each callback 4 tries again.
					Scene scene = CLib.SceneLookup(handle, readyToSaveSceneHandle);
					if(scene != null)
					{
						stopPDialog();
						udiManager.saveTempIcon(scene);
						udiManager.stopTimer();
						AlertToast.showAlert(SceneEditActivity.this, getString(R.string.scene_addok));
						finish();
					}
				}
				break;
			case 804:
				AlertToast.showAlert(this, getString(R.string.scene_delok));
				break;
			case 805:
				AlertToast.showAlert(this, getString(R.string.scene_delfail));
				break;
			case 806:
				AlertToast.showAlert(this, getString(R.string.scene_modok));
				break;
			case 807:
				AlertToast.showAlert(this, getString(R.string.scene_modfail));
				break;
			case 808:
				AlertToast.showAlert(this, getString(R.string.scene_execok));
				break;
			case 809:
				AlertToast.showAlert(this, getString(R.string.scene_execfail));
				break;
			default:
				break;
		}
	}
}
