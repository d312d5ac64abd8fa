/*
 * Turns a list of Key objects into grid cells that each show an icon and a name and send that
 * key's control command through CLib when tapped. Each cell looks up the key's equipment by its
 * handle. For equipment of type 150 or 154 the icon comes from Equipment.setRFLampImg instead of
 * the key, and a tap also asks CLib to refresh that equipment's state.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;

import java.util.ArrayList;

/**
 * 网格控制页内部的网格控制适配器
 */
public class GridViewAdapter extends BaseAdapter {
	private ArrayList<Key> mKeys;
	private Context mContext;

	public GridViewAdapter(Context context, ArrayList<Key> keys) {
		super();
		mContext = context;
		// Keeps a reference to the caller's list rather than a copy, so changes to it appear after
		// notifyDataSetChanged.
		this.mKeys = keys;
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public long getItemId(int position) {
		return mKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridstyle_video_control, null, false);
			holder.item = convertView.findViewById(R.id.lin_grid_item);
			holder.name = (TextView) convertView.findViewById(R.id.key_name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		final Key key = mKeys.get(position);
		// Null when the handle does not resolve; the cell then shows the key's own image, and a
		// tap sends the command without the refresh.
		Equipment eq = (Equipment) CLib.ObjLookupByHandle(key.eq_handle);
		//发射器不能用原图标显示，根据类型显示图标
		if(eq != null &&(eq.dev_type == 150 || eq.dev_type == 154) ){
			holder.img.setImageResource(Equipment.setRFLampImg(eq));   	
		}else{		
			holder.img.setImageResource(key.img);
		}
		holder.name.setText(key.name);
		
		addClickListener(holder, position, eq, key);
		return convertView;
	}
	
	private void addClickListener(GViewHolder holder, int position,
			final Equipment eq, final Key key) {
		// Replaced on each bind, so a recycled cell sends the key it shows now.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CLib.onClickCtrl(mContext, key.eq_handle, key.key_id);
				if(eq != null && (eq.dev_type == 150 || eq.dev_type == 154)){
					// Runs after the control call, and only for types 150 and 154.
					CLib.ClRefreshEquipmentStat(key.eq_handle);
				}
				
			}
		});
	}

	public static class GViewHolder {
		View item;
		TextView name;
		ImageView img;
	}
}
