/*
 * Shows one row per alarm source of a device, built from its alarm logs. showLogs fetches the logs
 * on each start and on event 4, counts them per alarm_id and rebuilds mData. The adapter shows its
 * rows, and the click listener passes a row's "alarm_id" on with the handle.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.CLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm log of the device given by "handle", one row per alarm source with its number of
 * logs and unread logs; a row opens that source's logs in AlarmLogDetailListActivity.
 */
public class AlarmLogListActivity extends BaseActivity
{
	private int handle;
	private ListView list_log;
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
		setTitle(getString(R.string.alarm_log));
		venv_bg.setVisibility(View.GONE);

		adapter = new SimpleAdapter(this, mData, android.R.layout.simple_list_item_2,
				new String[] { "alarm_name", "alarm_count" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list_log.setAdapter(adapter);
		list_log.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent(AlarmLogListActivity.this, AlarmLogDetailListActivity.class);
				it.putExtra("handle", handle);
				// The row's map keeps the alarm_id beside the shown texts, so the tap needs no
				// second lookup.
				it.putExtra("alarm_id", (Integer) mData.get(position).get("alarm_id"));
				startActivity(it);
			}
		});
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		list_log = (ListView) findViewById(R.id.list);
		venv_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		showLogs();
	}

	/**
	 * Groups the logs by alarm_id, in the order they come.
	 */
	private void showLogs()
	{
		List<AlarmMsg> logs = CLib.getAlarmLogsByHandle(this, handle);
		// Each int[] is shared by reference between counts and its row map, so counts added after
		// the row is created still reach it.
		Map<Integer, int[]> counts = new HashMap<Integer, int[]>(); // alarm_id -> {logs, unread}
		mData.clear();
		// A null or empty log list leaves no rows.
		if (logs != null)
		{
			for (AlarmMsg msg : logs)
			{
				int[] count = counts.get(msg.alarm_id);
				// The first log of a source creates its row, so rows keep the order in which each
				// alarm_id first appears.
				if (count == null)
				{
					count = new int[2];
					counts.put(msg.alarm_id, count);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("alarm_id", msg.alarm_id);
					map.put("alarm_name", msg.alarm_name);
					map.put("count", count);
					mData.add(map);
				}
				count[0]++;
				if (!msg.is_read)
				{
					count[1]++;
				}
			}
		}
		// The text is built only after all logs are counted: 5 logs of which 2 are unread show "5
		// (2)".
		for (Map<String, Object> map : mData)
		{
			int[] count = (int[]) map.get("count");
			map.put("alarm_count", count[0] + " (" + count[1] + ")");
		}
		// mData is changed in place, so the adapter has to be told to redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Event 4 is the device's data changing, new alarms among them.
		if (event == 4)
		{
			showLogs();
		}
	}
}
