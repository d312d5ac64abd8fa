/*
 * Shows a device's share ranking page when the device firmware supports sharing, and otherwise a
 * reminder page, optionally with an upgrade button. The device handle comes from the intent
 * extras, dev is looked up by it, and refreshUI picks the page from the slave status versions and
 * dev.upInfo. refreshUI runs once the views are found in initSubView and again on every onStart.
 * The upgrade button starts a firmware update through dev.upInfo and closes the page when it
 * starts, while five onclick handlers each open the share screen for the same handle.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CircleLayout;

public class AirPlugRankActivity extends BaseActivity {
	/**
	 * Device looked up by handle; refreshUI shows the reminder without a button when it is null.
	 */
	private DevInfo dev;
	/**
	 * Device handle from the "handle" extra; stays 0 when the intent has no extras.
	 */
	private int handle = 0;
	private ImageView img_share_center;
	private Button btnRemindUpgrade;
	private View viewRemind;
	private View viewSharePage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			handle = bundle.getInt("handle", 0);
		}
		// Loads dev before the layout is set, so refreshUI in onStart, which runs after onCreate,
		// has it.
		refreshData();
		setContentView(R.layout.page_air_rank);
		setTitleVisibility(false);
	}

	/**
	 * 更新数据
	 */
	private void refreshData() {
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
	}

	/**
	 * 根据版本号, 判断是否支持 分享功能
	 * @param ver
	 * @return
	 */
	private boolean isSupportShareVersion(String ver) {
		// Returns true only for a dotted version with exactly three parts whose middle part is an
		// integer of at least 5: "1.5.0" and "2.10.3" pass, "1.4.9" and "1.5" fail, and a
		// non-numeric middle such as "1.x.0" fails through the empty catch.
		boolean ret = false;
		if (ver != null) {
			String[] items = ver.split("\\.");
			if (items != null && items.length == 3) {
				try {
					if (Integer.valueOf(items[1]) >= 5) {
						ret = true;
					}
				} catch (Exception e) {}
			}
		}
		return ret;
	}

	private void showSharePage() {
		viewRemind.setVisibility(View.GONE);
		viewSharePage.setVisibility(View.VISIBLE);
		btnRemindUpgrade.setVisibility(View.GONE);
	}
	/**
	 * Reminder page; showBtn decides whether the upgrade button is shown with it.
	 */
	private void showRemindPage(boolean showBtn) {
		viewRemind.setVisibility(View.VISIBLE);
		viewSharePage.setVisibility(View.GONE);
		if (showBtn) {
			btnRemindUpgrade.setVisibility(View.VISIBLE);
		} else {
		    btnRemindUpgrade.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshUI();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		img_share_center=(ImageView) findViewById(R.id.img_share_center);
		CircleLayout circle_pie = (CircleLayout)this.findViewById(R.id.circle_pie);
		// Inner radius of the circle is a third of the rank_center dimension.
		circle_pie.setInnerRadius((int) (this.getResources().getDimension(R.dimen.rank_center) / 3));
		// Center image is made square at the guide screen width divided by 1.5, e.g. 1080 gives
		// 720 px.
		img_share_center.getLayoutParams().width=(int)(MyUtils.getGuideScreenWidth()/1.5);
		img_share_center.getLayoutParams().height=img_share_center.getLayoutParams().width;
		for (int i = 0; i < circle_pie.getChildCount(); i++) {
			View view = circle_pie.getChildAt(i);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Each circle child becomes a square a quarter of the guide screen width, e.g. 1080
			// gives 270 px.
			params.width = MyUtils.getGuideScreenWidth() / 4;
			params.height = params.width;
			view.setLayoutParams(params);
		}
		img_share_center.getLayoutParams().width=(int)(MyUtils.getGuideScreenWidth()/1.5);
		img_share_center.getLayoutParams().height=img_share_center.getLayoutParams().width;
		for (int i = 0; i < circle_pie.getChildCount(); i++) {
			View view = circle_pie.getChildAt(i);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = MyUtils.getGuideScreenWidth() / 4;
			params.height = params.width;
			view.setLayoutParams(params);
		}

		viewRemind = findViewById(R.id.ll_remind);
		viewSharePage = findViewById(R.id.rel_share);
		btnRemindUpgrade = (Button) findViewById(R.id.btn_remind_upgrade);
		int yellow_light = getResources().getColor(R.color.yellow_light);
		int radius = getResources().getDimensionPixelSize(R.dimen.control_main);
		// Yellow fill and stroke, stroke width 1, corners rounded by half the control_main size.
		btnRemindUpgrade.setBackgroundDrawable(ViewUtils.buildShapeStrokeDrawable(yellow_light, yellow_light, 1, radius/2));
		// Picks the page once the views exist; onStart calls it again.
		refreshUI();

		setSubViewOnClickListener(btnRemindUpgrade);
	}

	private void refreshUI(){
		if (dev == null) {
			showRemindPage(false);
			return ;
		}
		// Versions come from the slave status for handle; without it the reminder shows with no
		// button.
		SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(handle);
		if (slaveinfo == null) {
			showRemindPage(false);
			return ;
		}
		// Sharing shows when the current version qualifies; otherwise the upgrade button appears
		// only when the offered upgrade version would qualify and dev.upInfo reports that an
		// update is possible.
		boolean isSupport = isSupportShareVersion(slaveinfo.softVersion);
		if (isSupport) {
			// a支持,
			showSharePage();
		} else {
			// b不支持, 判断是否支持升级, 支持, 就显示升级条目
			if (isSupportShareVersion(slaveinfo.upgradeVersion) && dev.upInfo != null && dev.upInfo.getCanUpdate()) {
				// 显示升级条目
				showRemindPage(true);
			} else {
				// 显示版本不支持
				showRemindPage(false);
			}

		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		final int id = v.getId();
		if (id == R.id.btn_remind_upgrade) {
			// A true result means the update started, so the page closes; false keeps it open with
			// a failure toast.
			if (dev.upInfo.update())
			{
				AlertToast.showAlert(getBaseContext(),getString(R.string.htchp_firmware_update_begin));
				this.finish();
			}
			else
			{
				AlertToast.showAlert(getBaseContext(),getString(R.string.htchp_firmware_update_fail));
			}
		}
	}

	public void onclickBtnPower(View view) {
		// Each of the five handlers opens the share screen for this handle with its own index from
		// 1 to 5.
		UIHelper.showAirplugShare(this, handle, 1);
	}

	public void onclickCool(View view) {
		UIHelper.showAirplugShare(this, handle, 2);
	}

	public void onclickHeat(View view) {
		UIHelper.showAirplugShare(this, handle, 3);
	}

	public void onclickTime(View view) {
		UIHelper.showAirplugShare(this, handle, 4);
	}

	public void onclickTemper(View view) {
		UIHelper.showAirplugShare(this, handle, 5);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// 不是用于 Activity 显示的数据句柄
		if (!isPhoneUser && obj_handle != handle) {
			return;
		}

		switch (event) {
			// Event 4 reloads dev only; the page itself is picked again by refreshUI on the next
			// onStart.
			case 4:
				// 数据更新
				refreshData();
				break;
		}
	}

}
