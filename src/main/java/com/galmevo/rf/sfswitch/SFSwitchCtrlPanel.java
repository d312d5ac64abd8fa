/*
 * Shows and controls an RF switch device, found by the integer handle passed in the intent extras,
 * as either one large toggle or a grid of numbered switches with all-on and all-off buttons.
 * onCreate reads the handle, looks up the slave and its switch state, and picks the layout mode
 * from that state; initView then builds the drawables and fills the chosen panel. Clicks send
 * commands through the RFSwitchStat with the same handle and play a sound, but the display changes
 * only when CallbackHandler receives event 4, which reloads the state and redraws. switchStats is
 * shared by the refresh code, the grid adapter, its click handlers and the dotted-line drawables,
 * which read its size to decide where to draw.
 */
package com.galmevo.rf.sfswitch;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFSwitchStat;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.SquareImageView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class SFSwitchCtrlPanel extends BaseActivity{
	private View multSwitch;
	private ImageView imgvCtrlOn;
	private ImageView imgvCtrlOff;
	private TextView txtvCtrlOn;
	private TextView txtvCtrlOff;
	
	private GridView gvSwitchGroup;
	private GridViewAdapter mAdapter;
	
	private ImageView imgvSingleSwitch;
	private TextView txtvSingleSwitch;
	private View singleSwitch; // 单开关页面上的那个panel , 放大区域的
	
	private SoundUtls soundUtls;
	
	/**
	 * Stays true when no switch state was found, so a device without one gets the single layout.
	 */
	private boolean isSingleSwitch = true; // 默认机器是单开关
	private int switchOnColor;
	private int switchOffColor;
	private int switchStrokeColor;

	/**
	 * Rebuilt in place by refreshMultData, so the adapter keeps reading the same list object
	 * across refreshes.
	 */
	private List<SwitchStat> switchStats; // 保存开关状态
	
	/**
	 * Zero when the intent carries no "handle" extra.
	 */
	private int handle;
	private DevInfo dev;
	private Slave slave;
	
	private RFSwitchStat rfSwitchStat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		soundUtls = new SoundUtls();
		soundUtls.initNormalSoundPool(this);
		soundUtls.setSoundAndViabrate(true, false);
		
		// The handle must be set before refreshData uses it to look up the slave.
		getExtraData();
		refreshData();
		
		// The mode must be known before initView, which shows one panel and hides the other.
		if(rfSwitchStat != null){
			isSingleSwitch = rfSwitchStat.isSingleSwitch();
		}

		setContentView(R.layout.activity_rf_sf_switch);

		// initView relies on the view fields assigned in initSubView.
		initView();
	}

	/**
	 * rfSwitchStat is assigned only when the slave's rf device has the switch type; otherwise it
	 * keeps its earlier value, null on the first call, which is why every command path checks it.
	 */
	private void refreshData(){
		slave = (Slave) UserManager.getObjByHandle(handle, isPhoneUser);
		if(slave != null){
			dev = slave.dev_info;
			if(slave.rfdev != null && slave.rfdev.dev_type == RFDevStatu.D_T_DHX_SWITCH){
				rfSwitchStat = (RFSwitchStat) slave.rfdev.dev_priv_data;
			}
		}
	}

	private void initView(){
		if(slave != null)
			setTitle(slave.getObjName());
		else
			setTitle(getString(R.string.rf_dhx_page_title));

		// 创建开关的drawable
		if(isSingleSwitch){  
			switchOnColor = main_color;
			switchOffColor = -2500135;
			switchStrokeColor = -1184275;
			singleSwitch.setVisibility(View.VISIBLE);
			multSwitch.setVisibility(View.GONE);
			int strokeSize = getResources().getDimensionPixelSize(R.dimen.space_com_default);
			Drawable singleSwitchOn = ViewUtils.buildShapeStrokeCircleDrawable(switchStrokeColor, switchOnColor, strokeSize);
			Drawable singleSwitchOff = ViewUtils.buildShapeStrokeCircleDrawable(switchStrokeColor, switchOffColor, strokeSize);
			// The on drawable is tied to the selected state, so setSelected in refreshSigleData
			// switches the circle's look.
			imgvSingleSwitch.setBackgroundDrawable(ViewUtils.buildStateListDrawable(singleSwitchOff, singleSwitchOn, null, singleSwitchOff));
			refreshSigleData();
		}else{
			// The list is filled before the adapter is attached, so the first getCount already
			// sees every group.
			refreshMultData();
			mAdapter = new GridViewAdapter();
			gvSwitchGroup.setAdapter(mAdapter);
			singleSwitch.setVisibility(View.GONE);
			multSwitch.setVisibility(View.VISIBLE);
			imgvCtrlOn.setImageDrawable(buildPressDrawable());
			imgvCtrlOff.setImageDrawable(buildPressDrawable());
		}
	}

	/**
	 * <p>
	 * 生成按钮按下去的效果drawble
	 * </p>
	 */
	private Drawable buildPressDrawable(){
		Drawable pressDrawable = ViewUtils.buildShapeStrokeCircleDrawable(0, 1358954495, 0);
		return ViewUtils.buildStateListDrawable(null, null, pressDrawable, null);
	}
	
	/**
	 * The adapter check is needed because the adapter exists only in the multi-switch layout.
	 */
	private void refreshUI(){
		if(isSingleSwitch){
			refreshSigleData();
		}
		else{
			refreshMultData();
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * <p>
	 * 刷新单开关数据
	 * </p>
	 */
	private void refreshSigleData(){
		if(rfSwitchStat != null ){
		    // The single switch is read as group index 0.
		    boolean isPowerOn = rfSwitchStat.getSwitchStat(0);
		    imgvSingleSwitch.setSelected(isPowerOn);
		    if(isPowerOn)
		    	txtvSingleSwitch.setText(getString(R.string.rf_dhx_switch_on));
		    else
		    	txtvSingleSwitch.setText(getString(R.string.rf_dhx_switch_off));
		}
	}

	/**
	 * <p>
	 * 刷新多开关数据
	 * </p>
	 */
	private void refreshMultData(){
		// Clearing rather than replacing keeps the adapter and the drawables pointed at the list
		// they already read.
		if(switchStats == null)
			switchStats = new ArrayList<SwitchStat>();
		else
			switchStats.clear();
		if(rfSwitchStat != null){
			for (int i = 0; i < rfSwitchStat.group_num; i++) {
				// Labels are one-based: group 0 is shown as switch 1.
				switchStats.add(new SwitchStat(i+1, rfSwitchStat.getSwitchStat(i)));
			}
		}
	}

	private void getExtraData(){
		handle = getIntent().getIntExtra("handle", 0);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		imgvCtrlOn = (ImageView) findViewById(R.id.simgv_ctrl_on);
		imgvCtrlOff = (ImageView) findViewById(R.id.simgv_ctrl_off);
		txtvCtrlOn = (TextView) findViewById(R.id.txtv_ctrl_on);
		txtvCtrlOff = (TextView) findViewById(R.id.txtv_ctrl_off);
		gvSwitchGroup = (GridView) findViewById(R.id.gv_rf_sf);
		imgvSingleSwitch = (ImageView) findViewById(R.id.simgv_ctrl_single);
		txtvSingleSwitch = (TextView) findViewById(R.id.txtv_ctrl_single);
		singleSwitch = findViewById(R.id.lil_sf_1);
		multSwitch = findViewById(R.id.lil_sf_d);
		
		setSubViewOnClickListener(imgvCtrlOn);
		setSubViewOnClickListener(imgvCtrlOff);
		// The whole enlarged panel takes the click, not just the image inside it.
		setSubViewOnClickListener(singleSwitch); // 单开关放大范围
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		if (id == R.id.lil_sf_1) {
			// Toggles against the state now shown; the image itself changes only after the device
			// reports back through CallbackHandler.
			sendCtrlCmd(0, !imgvSingleSwitch.isSelected());
		} else if (id == R.id.simgv_ctrl_on) {
			allCtrlCmd(true);
		} else if (id == R.id.simgv_ctrl_off) {
			allCtrlCmd(false);
		}
	}
	
	private void allCtrlCmd(boolean onoff) {
		if(rfSwitchStat != null)
			rfSwitchStat.sendAllCtrlCmd(handle, onoff);
		// The sound plays even when there is no switch state to send through.
		soundUtls.playSound(1);	
	}

	private void sendCtrlCmd(int which, boolean onoff){
		if(rfSwitchStat != null)
			rfSwitchStat.sendCtrlCmd(handle, which, onoff);
		soundUtls.playSound(1);	
	}

	/**
	 * Builds a bitmask byte from the switch index and passes it to CLib.ClRFDevComCtrl with the
	 * given handle; for example, onoff true and which 2 give action 1 << 2 = 4.
	 */
	public int sendCtrlCmd(int handle, int which, boolean onoff) {
		// 发包
		byte action = 0;
		if(onoff){
			action |= 1 << which;
		}else {
			action &= 0xfe << which;
		}
		return CLib.ClRFDevComCtrl(handle, (byte) 0x00, (byte) 0x00, (byte) 0x00, action);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Passes event 0 on start; event 4 later passes its own event number and handle.
		checkStatus(0, handle, dev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
			case 4:
				// Reloads before redrawing, so refreshUI and checkStatus see the slave and dev
				// from the latest lookup.
				refreshData();
				refreshUI();
				checkStatus(event, obj_handle, dev);
				break;
		}
	}

	/**
	 * Builds every cell from scratch on each getView call and ignores convertView.
	 */
	private class GridViewAdapter extends BaseAdapter{
		
		private int layoutPadding;
		private int space;
		private int dottLineColor;
		private int screenWidth;
		
		public GridViewAdapter() {
			layoutPadding = getResources().getDimensionPixelSize(R.dimen.space_main);
			space = getResources().getDimensionPixelSize(R.dimen.space_com_default);
			dottLineColor = -4210753;
			screenWidth = ScreenUtil.getScreenWidth();
		}
		
		@Override
		public int getCount() {
			return switchStats.size();
		}

		@Override
		public Object getItem(int position) {
			return switchStats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwitchStat stat = switchStats.get(position);
			LinearLayout layout = new LinearLayout(parent.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// Puts the cell on a software layer so the DashPathEffect in DottedLineDrawable
				// draws its dashes.
				layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			layout.setBackgroundDrawable( new DottedLineDrawable(position, space, dottLineColor));

			int img_w = LinearLayout.LayoutParams.MATCH_PARENT;
			// The image height is 24% of the screen width, e.g. 1080 px gives 259 px; a width of 0
			// leaves it at MATCH_PARENT.
			if(screenWidth != 0)
				img_w = (int)(screenWidth * 0.24f);
			ImageView imgv = new SquareImageView(parent.getContext());
			imgv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, img_w));
			imgv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgv.setImageResource(stat.getIcResId());
			layout.addView(imgv);
			
			TextView txtv = new TextView(parent.getContext());
			txtv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			txtv.setText(stat.buildDescStr());
			txtv.setGravity(Gravity.CENTER);
			layout.addView(txtv);
			
			// The tag carries the position so the shared click listener can find the matching
			// switch.
			layout.setTag(position);
			setItemClickListener(layout);
			layout.setPadding(0, layoutPadding, 0, layoutPadding);
			return layout;
		}
		
		private void setItemClickListener(View v){
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int p = (Integer)v.getTag();
					// p is zero-based, matching the group index refreshMultData reads, while the
					// label shows p + 1.
					sendCtrlCmd(p, !switchStats.get(p).isOpen);
				}
			});
		}
	}
	
	/**
	 * <p>
	 * 用来绘制虚线分格的drawable
	 * </p>
	 */
	private class DottedLineDrawable extends Drawable{
		
		private int position;
		private int space;
		private int dottLineColor;
		private Paint mPaint;
		
		public DottedLineDrawable(int position, int space, int color) {
			this.position = position;
			// The field keeps half the gap as the bottom line's inset, while the dash pattern uses
			// the full argument because the parameter shadows the field; with 16 px, dashes are 16
			// on and 16 off and the line is inset 8 px at each end.
			this.space = space/2;
			this.dottLineColor = color;
			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			PathEffect pe = new DashPathEffect(new float[] {space, space},0);
			mPaint.setPathEffect(pe);
			mPaint.setColor(dottLineColor);
			mPaint.setStrokeWidth(2f);
			mPaint.setStyle(Paint.Style.STROKE);
		}
		
		@Override
		public void draw(Canvas canvas) {
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// Even positions draw a right edge, which divides the two items of each pair.
			if(position % 2 == 0){
				canvas.drawLine(w, 0, w, h, mPaint);
			}
			
			int total = mAdapter.getCount();
			boolean needrawBottomLine = false;
			// The bottom line is left off the last row: with 5 items positions 0 to 3 get one and
			// 4 does not; with 4 items only positions 0 and 1 get one.
			if(total % 2 == 1){
				if(position < total - 1){
					needrawBottomLine = true;
				}
			} else {
				if(position < total - 2){
					needrawBottomLine = true;
				}
			}
			if(needrawBottomLine){
				canvas.drawLine(space, h, w - space, h, mPaint);
			}
		}
		
		@Override
		public void setAlpha(int alpha) {
		}
		
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		
		@Override
		public int getOpacity() {
			return 0;
		}
		
	}
		
	private class SwitchStat{
		public SwitchStat(int index, boolean isOpen) {
			this.index = index;
			this.isOpen = isOpen;
		}

		public int index;
		public boolean isOpen;

		public String buildDescStr(){
			// With index 3 and isOpen true, the text is "3" followed by the whitch string and then
			// the on string.
			StringBuffer sb = new StringBuffer(String.valueOf(index));
			sb.append(getString(R.string.rf_dhx_switch_whitch));
			if(isOpen)
				sb.append(getString(R.string.rf_dhx_switch_on));
			else
				sb.append(getString(R.string.rf_dhx_switch_off));
			return sb.toString();
		}

		public int getIcResId(){
			// The icon follows isOpen only, so it is as current as the last refreshMultData.
			return isOpen ? R.drawable.rf_sf_switch_on : R.drawable.rf_sf_switch_off;
		}
	}
}
