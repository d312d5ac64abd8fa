/*
 * Shows the firmware-upgrade details for one device and runs a two-step upgrade request. onCreate
 * reads the device handle from the intent. init then resolves the device, its upgrade object
 * handle, its upgrade state and its host slave stats, and upgrade_way uses these to choose which
 * views to show. When automatic upgrade is offered, a tap opens a confirmation dialog that calls
 * ClSetDevUpdate. Later events delivered to CallbackHandler either trigger ClDevUpdateNow, report
 * a failure, or reset the stored upgrade state and close the screen. The progress dialog pDialog
 * is the shared state that links the confirmation step to those events.
 */
package com.galmevo.airplug;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.clib.DevUpgradeInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.Arrays;
import java.util.List;

public class DevControlledUpgradeActivity extends BaseActivity {

	/**
	 * Both handles default to 0, and devHandle stays 0 when the intent extra is absent;
	 * devSlaveHandle, not devHandle, is the target passed to ClSetDevUpdate and ClDevUpdateNow.
	 */
	private int devHandle = 0;
	private int devSlaveHandle = 0;
	private DevUpgradeInfo devUpgradeInfo;
	private DevInfo dev;
	private DevStateInfo devStateInfo;
	private SlaveStatInfo slaveinfo;
	/**
	 * Created only after ClSetDevUpdate returns 0; CallbackHandler treats a showing pDialog as the
	 * sign that the first upgrade step is in progress.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void initSubView() {
		ivUpgradeDev = (ImageView) findViewById(R.id.ready_to_upgrade_dev);
		tvDevType = (TextView) findViewById(R.id.dev_type);
		tvVersion = (TextView) findViewById(R.id.version);
		tvPublishTime = (TextView) findViewById(R.id.publish_time);
		llDevDetail = (LinearLayout) findViewById(R.id.dev_detail_layout);
		devDetailTitle = (TextView) findViewById(R.id.dev_detail_title);
		tvNonsupportAutoUpgrade = (TextView) findViewById(R.id.nonsupport_auto_upgrade);
		btUpgradeSubmit = (Button) findViewById(R.id.dev_upgrade_submit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_controlled_upgrade);
		devHandle = getIntent().getExtras().getInt("dev_upgrade_handle", 0);
		devUpgradeInfo = DevUpgradeInfo.getInstance(this);
		init();
	}

	public void init() {
		devDetailTitle.setText(getString(R.string.firmware_feature));
		dev = CLib.DevLookup(devHandle);
		devSlaveHandle = devUpgradeInfo.getUpgradeDevObjhandle(devHandle);
		devStateInfo = devUpgradeInfo.getUpgradeDevInfo(devHandle);
		StringBuffer sBuffer = new StringBuffer();
		// A missing device or empty nickname gives only the generic title; a nickname "Kitchen"
		// yields " Kitchen - " followed by the upgrade string, leading space included.
		if (dev == null || dev.nickname.equals("")) {
			sBuffer.append(getString(R.string.dev_firmware_upgrade));
		} else {
			sBuffer.append(" ").append(dev.nickname).append(" ").append("-").append(" ")
					.append(getString(R.string.dev_firmware_upgrade));
		}
		// Host slave stats are looked up only when the device has an object array; otherwise
		// slaveinfo stays null, which later hides the version line.
		if (dev != null && dev.objs != null) {
			Slave slave_host = (Slave) dev.objs[dev.idx_slave];
			slaveinfo = CLib.clLookupSlaveStatInfo(slave_host.handle);
		}
		setTitle(sBuffer.toString());
		upgrade_way();
	}

	public void upgrade_way() {
		if (dev != null) {
			ivUpgradeDev.setBackgroundResource(DevInfo.getDevImg(dev.sub_type));
			tvDevType.setText(this.getDevType(dev.sub_type));
			// The no-update layout is used when any one of four conditions holds: no upgrade
			// state, can_update false, device offline, or not logged in. In that case it shows the
			// current software version from slaveinfo when that is available.
			if (devStateInfo == null || !devStateInfo.can_update || !dev.is_online || !dev.is_login) {
				if (slaveinfo != null)
					tvVersion.setText(getString(R.string.version_num) + slaveinfo.softVersion);
				else
					tvVersion.setVisibility(View.GONE);
				tvPublishTime.setText(getString(R.string.is_last_version));
				llDevDetail.setVisibility(View.GONE);
				btUpgradeSubmit.setVisibility(View.GONE);
				tvNonsupportAutoUpgrade.setVisibility(View.GONE);
			} else {
				tvVersion.setText(getString(R.string.version_num) + devStateInfo.new_version);
				tvPublishTime.setText(getString(R.string.publish_time) + devStateInfo.release_date);
				addDevNewFeature();
				// With automatic upgrade the button starts the upgrade flow; otherwise it only
				// acknowledges, and the explanatory text stays visible.
				if (devStateInfo.can_auto_update) {
					tvNonsupportAutoUpgrade.setVisibility(View.GONE);
					btUpgradeSubmit.setText(getString(R.string.advlevel));
				} else {
					tvNonsupportAutoUpgrade.setText(getString(R.string.can_not_auto_upgrade));
					btUpgradeSubmit.setText(getString(R.string.known));
				}
				// Reached only when dev is non-null, which the click listener relies on when it
				// reads dev.login_type.
				setAutoUpgradeOnclikListener(btUpgradeSubmit, devStateInfo.can_auto_update);
			}
		}
		// 设备不存在
		else {
			ivUpgradeDev.setBackgroundResource(R.drawable.device_unknown);
			tvDevType.setText(getString(R.string.upgrade_unknown_dev));
			tvVersion.setVisibility(View.GONE);
			tvPublishTime.setVisibility(View.GONE);
			llDevDetail.setVisibility(View.GONE);
			btUpgradeSubmit.setVisibility(View.GONE);
			tvNonsupportAutoUpgrade.setVisibility(View.GONE);
		}
	}

	private void addDevNewFeature() {
		if (devStateInfo != null) {
			// The section is made visible before the description is checked, so an empty
			// description still shows the title with no items under it.
			llDevDetail.setVisibility(View.VISIBLE);
			devDetailTitle.setVisibility(View.VISIBLE);
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			String devDesc = devStateInfo.release_desc;
			if (devDesc == null || devDesc.equals(""))
				return;
			List<String> featuresList = makeFeature(devDesc);
			if (featuresList == null || featuresList.size() <= 0)
				return;

			// One LayoutParams with a 16dp top margin is reused for every item; a description
			// "a\nb" adds two TextViews.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = MyUtils.dip2px(this, 16);
			for (int i = 0, count = featuresList.size(); i < count; i++) {
				TextView tvFeatureItem = (TextView) layoutInflater.inflate(R.layout.dev_info_item, null);
				tvFeatureItem.setText(featuresList.get(i));
				llDevDetail.addView(tvFeatureItem, lParams);
			}
		}
	}

	private List<String> makeFeature(String feature) {
		// String.split drops trailing empty strings, so input made only of newlines such as "\n\n"
		// yields an empty array and the method returns null; Arrays.asList gives a fixed-size list
		// backed by that array.
		String[] strs = feature.split("\n");
		List<String> list = Arrays.asList(strs);
		if (list.size() <= 0)
			list = null;
		return list;
	}

	private void setAutoUpgradeOnclikListener(View v, boolean autoUpgrade) {
		if (autoUpgrade) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dev.login_type == DevInfo.LT_UNBIND) {
						AlertToast.showAlert(DevControlledUpgradeActivity.this, getString(R.string.bind_phone_authority_tip));
					} else {
						showDialog();
					}
				}
			});
		} else {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void showDialog() {
		CustomDialog cDialog = new CustomDialog(this).setTitle(getString(R.string.warn)).setMessage(getString(R.string.warn_content))
				.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						// A zero return starts the first step and opens a cancelable progress
						// dialog, and the next step then waits for CallbackHandler; a nonzero
						// return leaves the confirmation open and shows an error toast.
						if (CLib.ClSetDevUpdate(devSlaveHandle) == 0) {
							dialog.dismiss();
							pDialog = ProgressDialog.show(DevControlledUpgradeActivity.this, "", getString(R.string.notice_server));
							pDialog.setCancelable(true);
						} else {
							AlertToast.showAlert(DevControlledUpgradeActivity.this, getString(R.string.command_error));
						}
					}
				}).setNegativeButton(getString(R.string.common_cancle), new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						dialog.dismiss();
					}
				});
		cDialog.show();
	}

	private String getDevType(int dev_subtype) {
		String devTypeName;
		// Maps each known subtype code to a fixed display name; any other code falls back to the
		// localized unknown-device string.
		switch (dev_subtype) {
		case 1:
			devTypeName = "i+001e";
			break;
		case 3:
			devTypeName = "i+003";
			break;
		case 6:
			devTypeName = "i+006";
			break;
		case 0:
			devTypeName = "i+007";
			break;
		case 8:
			devTypeName = "i+008";
			break;
		case 9:
			devTypeName = "i+807";
			break;
		case 48:
			devTypeName = "i+AirCondition";
			break;
		case 50:
			devTypeName = "i+Airheater";
			break;
		case 51:
			devTypeName = "i+Aircleaner";
			break;
		case 49:
			devTypeName = "i+Waterheater";
			break;
		case 52:
			devTypeName = "i+ElectricFan";
			break;
		default:
			devTypeName = getString(R.string.upgrade_unknown_dev);
			break;
		}
		return devTypeName;

	}

	/**
	 * These views are bound in initSubView; init and upgrade_way dereference them, so binding must
	 * happen before init runs.
	 */
	TextView devDetailTitle;
	TextView tvDevType;

	TextView tvVersion;
	TextView tvPublishTime;
	TextView tvNonsupportAutoUpgrade;

	Button btUpgradeSubmit;
	LinearLayout llDevDetail;
	ImageView ivUpgradeDev;

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		// Acts only while the progress dialog is still showing, so cancelling the dialog skips the
		// ClDevUpdateNow step; a nonzero return from that call cancels the dialog and shows an
		// error toast.
		case 35:
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.setMessage(getString(R.string.notice_device));
				if (CLib.ClDevUpdateNow(devSlaveHandle) != 0) {
					pDialog.cancel();
					AlertToast.showAlert(this, getString(R.string.command_error));
				}
			}
			break;
		case 36:
			stopPDialog();
			AlertToast.showAlert(this, getString(R.string.fail_notice_server));
			break;
		case 37:
			stopPDialog();
			AlertToast.showAlert(this, getString(R.string.begin_upgrade));
			// Clears this device's cached upgrade state before finishing.
			devUpgradeInfo.resetDevStateInfos(devHandle);
			finish();
			break;
		case 38:
			stopPDialog();
			AlertToast.showAlert(this, getString(R.string.fail_notice_device));
			break;
		}
	}

	/**
	 * Does nothing when pDialog was never created or is already hidden, so each failure event can
	 * call it without checks.
	 */
	private void stopPDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
