/*
 * Adapter for a list whose rows are appliances with their keys. getView reuses a row built by
 * ViewHolder when it can, sets the appliance name and rebuilds the horizontal key bar from the
 * keys at the same position. Each key view sends its eq_handle and key_id through CLib.onClickCtrl
 * when tapped. Both lists are held by reference, not copied, so changes to them show after
 * notifyDataSetChanged.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;

import java.util.ArrayList;

/**
 * One row per appliance: its name over a sideways list of its keys. Tapping a key sends it.
 * equipments.get(i) and keys.get(i) belong together.
 */
public class ListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<Equipment> equipments;
	private ArrayList<ArrayList<Key>> keys;

	public ListViewAdapter(Context context, ArrayList<Equipment> equipments, ArrayList<ArrayList<Key>> keys) {
		mContext = context;
		this.equipments = equipments;
		this.keys = keys;
	}

	public int getCount() {
		// A null appliance list gives an empty list; otherwise keys must hold at least as many
		// entries as equipments.
		return equipments == null ? 0 : equipments.size();
	}

	public Object getItem(int position) {
		return equipments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.build();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(equipments.get(position).name);
		// A recycled row may still hold another appliance's keys, so the bar is emptied and
		// rebuilt every time.
		holder.keyBar.removeAllViews();
		for (Key key : keys.get(position)) {
			holder.keyBar.addView(buildKey(key));
		}
		return view;
	}

	private View buildKey(final Key key) {
		int pad = dip2px(6);
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(pad, pad, pad, pad);
		ImageView icon = new ImageView(mContext);
		// key.img is a drawable resource id.
		icon.setImageResource(key.img);
		item.addView(icon, new LinearLayout.LayoutParams(dip2px(48), dip2px(48)));
		TextView name = new TextView(mContext);
		name.setText(key.name);
		name.setGravity(Gravity.CENTER);
		item.addView(name);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is final, so each listener sends the key it was built for.
				CLib.onClickCtrl(mContext, key.eq_handle, key.key_id);
			}
		});
		return item;
	}

	private int dip2px(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 6 dp at density 2.75 is 16.5,
		// and adding 0.5 gives 17.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	class ViewHolder {
		TextView name;
		LinearLayout keyBar;

		/**
		 * Builds the row in code and keeps its name text and key bar for reuse; the key bar sits
		 * in a HorizontalScrollView, so long key lists scroll sideways.
		 */
		View build() {
			int pad = dip2px(8);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, 0);
			name = new TextView(mContext);
			row.addView(name);
			HorizontalScrollView scroll = new HorizontalScrollView(mContext);
			keyBar = new LinearLayout(mContext);
			keyBar.setOrientation(LinearLayout.HORIZONTAL);
			scroll.addView(keyBar);
			row.addView(scroll);
			return row;
		}
	}
}
