/*
 * List adapter that shows each KeyValue pair as a title line and a content line. Rows are inflated
 * from one of two layouts chosen by the clickable flag, and their two text views are cached in a
 * ViewHolder kept in the row's tag so recycled rows skip the lookups.
 */
package com.ixnezo.upperclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnezo.utils.AppStyleManager;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter {
	private List<KeyValue> list = new ArrayList<KeyValue>();
	private ViewHolder vh;
	private Context context;
	private boolean clickable;

	public SimpleListAdapter(List<KeyValue> list, Context context, boolean isClickable) {
		this.list = list;
		this.context = context;
		this.clickable = isClickable;
	}

	/**
	 * Swaps in the new list and asks the list view to redraw; the list must not be null, since
	 * getCount reads its size.
	 */
	public void refreshData(List<KeyValue> list) {
		this.list = list;
		notifyDataSetChanged();// 更新Adapter
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先判断convertView是否为空，如果是第一次加载listview须要加载该方法，如果convertView不为空则不须要重新加载了。

		if (convertView == null) {
			vh = new ViewHolder();
			if(clickable)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.simple_list_item_clickable, null);//加载布局文件成View
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.simple_list_item, null);
			}

			vh.titleTv = (TextView) convertView
					.findViewById(R.id.itemTitleTv);
			vh.contentTv = (TextView) convertView
					.findViewById(R.id.itemContentTv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Applied on every call so recycled rows also get the selector style.
		AppStyleManager.setClickWhiteSelectorStyle(context, convertView);

		KeyValue keyValue = list.get(position);
		vh.titleTv.setText(keyValue.key);
		vh.contentTv.setText(keyValue.value);

		return convertView;

	}

	/**
	 * ViewHolder类，用于缓冲控件
	 * 
	 */
	class ViewHolder {

		public TextView titleTv, contentTv;

	}

}
