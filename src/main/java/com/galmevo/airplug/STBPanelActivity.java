/*
 * Runs a set-top-box remote panel for the device whose "handle" arrives in the launching intent,
 * with a floating button that opens a small TV remote dialog. refresh() reloads the device into
 * dev on every start and on callback event 4, then rebuilds the paged grids of user-defined keys
 * behind a fixed-key page. A key press sends the stored code through CLib.ClRcCtrlKey, or opens
 * KeyLearningActivity when the key has no learned code yet. The floating button lives in its own
 * WindowManager window: it is added on resume and removed on pause or while the TV dialog shows.
 * Every handler reads the shared dev, so each one checks the stb_info or tv_info chain before
 * using it.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RcFixedKeyInfo;
import com.ixnezo.clib.RcUserKeyInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.widget.FloatPoint;
import com.ixnezo.utils.widget.GWDialog;
import com.ixnezo.utils.widget.PreferebceManager;
import com.ixnezo.utils.widget.VerticalScrollLayout;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.LearnGridAdapter;
import com.ixnezo.view.StripDialog;

import java.util.ArrayList;

public class STBPanelActivity extends BaseActivity implements LearnGridAdapter.ClickGridListener {
	private static final float GRID_HEIGHT_RATE = 0.9f;
	/**
	 * Tag put on the TV dialog background and its close icon; 256 matches no key id in the click
	 * switch, so the switch can send it to dismissDialog.
	 */
	private static final int KEY_CONTAINER = 256;
	private static final int ADD_KEY = 0x101;
	private static final float GRID_BUTTON_RATE = 0.6f;

	/**
	 * Name typed when adding a key; refresh() opens the learning page once a key with this name
	 * shows up in the device data.
	 */
	private String addKeyName;
	/**
	 * Device handle from the intent; passed to every CLib call and compared with obj_handle in
	 * CallbackHandler.
	 */
	private int handle;
	private int gridViewHeight;
	/**
	 * Set only for non-phone users; CallbackHandler also accepts events whose handle is this
	 * user's UserHandle.
	 */
	private UserInfo user;
	private GWDialog tvDialog;
	private View tvDialogView;
	private View closeIv;
	private View keyContainer;
	private View stb_tv_power;
	private View stb_tv_mute;
	private View stb_tv_volume_plus;
	private View stb_tv_volume_minus;
	private View tv_av;

	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	/**
	 * Tracks whether floatPoint is attached to wm, so addView and removeView each run only when
	 * the state actually changes.
	 */
	private boolean isAdded = false;; // 是否已增加浮窗
	private VerticalScrollLayout scrollLayout;
	/**
	 * Fixed-key page plus the grid pages; buildAdapter marks page pageCount - 1 as the last one,
	 * so this must be updated before the adapters are built.
	 */
	private int pageCount = 2;
	private LayoutInflater inflater;
	/**
	 * Replaced on every refreshData(); stays null until the first refresh.
	 */
	private DevInfo dev = null;
	private View fixKeyView;
	private int gridColum = 3;
	/**
	 * Rows that fit on one grid page, filled by calcGridRow(); with gridColum it gives the number
	 * of keys per page.
	 */
	private int gridRow = 0;
	Handler mHandler = new Handler();
	private SoundUtls soundUtls;
	private View stb_exit;
	private View stb_menu;
	private View stb_home;
	private View stb_power;
	private TextView ok;
	private View stb_left;
	private View stb_up;
	private View stb_right;
	private View stb_down;
	private View stb_previous_page;
	private View stb_next_page;
	private View stb_channel_plus;
	private View stb_channel_minus;
	private View stb_volume_plus;
	private View stb_volume_minus;
	private PreferebceManager mPreferenceManager = null;

	private FloatPoint floatPoint;

	protected void onCreate(Bundle savedInstanceState) {
		// Created ahead of everything else, including super.onCreate, because initFloatPoint reads
		// the saved float coordinates from it.
		this.mPreferenceManager = new PreferebceManager(getApplicationContext());
		super.onCreate(savedInstanceState);
		getActivitySize();
		// height is read right after getActivitySize(), so that call has to come first; the title
		// bar size is subtracted to get the grid area.
		gridViewHeight = height
				- getResources().getDimensionPixelSize(
						R.dimen.custom_title_size);
		// Needs width and gridViewHeight, so it must run after both are set.
		calcGridRow();
		soundUtls = new SoundUtls();
		soundUtls.initRCKeySoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// finish() only schedules closing, so the rest of onCreate still runs, with handle
			// left at 0.
			finish();
		} else {
			handle = bundle.getInt("handle", 0);
		}

		setContentView(R.layout.activity_stb_panel);

		setTitle(R.string.equipment_type_tvbox);

		setStatusErrFullScreenEnabled(true);

		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAddKey();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared so that coming back from KeyLearningActivity does not find the new key again and
		// reopen the learning page.
		addKeyName = null;
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showFloatPoint();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The floating button is a separate window and is not part of the activity's views, so it
		// is taken down by hand whenever the activity leaves the foreground.
		removeFloatPoint();
	}

	private void enterKeyLearnPage(int rcid, byte keyId, boolean fixKey) {
		// rcid is cut down to a byte for the "rc_id" extra; fixKey tells the learning page whether
		// the key is a fixed key or a user-defined one.
		Intent it = new Intent();
		it.putExtra("handle", handle);
		it.putExtra("rc_id", (byte) rcid);
		it.putExtra("key_id", keyId);
		it.putExtra("fix_key", fixKey);
		it.setClass(this, KeyLearningActivity.class);
		startActivity(it);
	}

	private boolean checkStbRcData() {
		// True only when the whole chain dev, airPlug, priv_rc, stb_info is non-null; callers
		// check it before reading stb_info.
		return dev != null
				&& dev.airPlug != null
				&& dev.airPlug.priv_rc != null
				&& dev.airPlug.priv_rc.stb_info != null
				&& dev.airPlug.priv_rc.stb_info != null ? true : false;
	}

	private boolean checkTvRcData() {
		return dev != null
				&& dev.airPlug != null
				&& dev.airPlug.priv_rc != null
				&& dev.airPlug.priv_rc.tv_info != null ? true : false;
	}

	/**
	 * User-defined key: sends the learned code if it has one, otherwise opens the learning page
	 * for it.
	 */
	private void onClickNormalKey(RcUserKeyInfo keyInfo) {
		if (checkStbRcData()) {
			byte rcId = dev.airPlug.priv_rc.stb_info.d_id;

			if (keyInfo.has_code) {
				CLib.ClRcCtrlKey(handle, rcId, keyInfo.key_id);
			} else {
				enterKeyLearnPage(rcId, keyInfo.key_id, false);
			}
		}
	}

	private void onClickAddKey() {
		// Adding is refused at 100 or more user keys; the toast text is formatted with the limit
		// 100.
		if (checkStbRcData()
				&& dev.airPlug.priv_rc.stb_info.user_def_key_num >= 100) {
			String maxFormat = getString(R.string.stb_user_key_exceed);
			String alter = String.format(maxFormat, 100);
			AlertToast.showAlert(this, alter);
			return;
		}

		// Key id -1 tells showKeyNameDialog to add a key instead of renaming one.
		showKeyNameDialog(dev.airPlug.priv_rc.stb_info.d_id, (byte) (-1));
	}

	/**
	 * One edit dialog serves both adding (keyId -1) and renaming; for a rename, the current name
	 * from findUserKey is filled in when that key is found.
	 */
	private void showKeyNameDialog(final int rcid, final byte keyId) {
		final CustomSlidDialog nameDialog = CustomSlidDialog
				.editDialog(STBPanelActivity.this);
		nameDialog.setEditStyle();
		if (keyId == (byte) (-1)) {
			nameDialog.setTitle(getString(R.string.stb_add_key));
		} else {
			nameDialog.setTitle(getString(R.string.stb_mod_key));
			if (dev != null && dev.airPlug != null) {
				RcUserKeyInfo keyInfo = dev.airPlug.findUserKey(rcid, keyId);
				if (keyInfo != null) {
					nameDialog.setEditText(keyInfo.name);
				}
			}
		}

		nameDialog.setEditHintText(getString(R.string.stb_key_name_hint));
		nameDialog.setEditMaxLength(15);
		nameDialog.setPositiveButton(getString(R.string.common_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at confirm time because dev may have been replaced by a
						// refresh while the dialog was open.
						if (!checkStbRcData()) {
							AlertToast.showAlert(STBPanelActivity.this,
									getString(R.string.rs_err_err));
							return;
						}

						String keyName = nameDialog.getTypeString().trim();
						if (keyName == null || keyName.length() == 0) {
							AlertToast.showAlert(STBPanelActivity.this,
									getString(R.string.stb_input_key_name));
							return;
						}

						// Adding sends ClRcModKey with key id 0 and remembers the name. When the
						// device reports back and refresh() runs, checkAddResult sees the name and
						// the learning page opens. Renaming passes the existing key id.
						if (keyId == (byte) (-1)) {
							addKeyName = keyName;
							CLib.ClRcModKey(handle,
									dev.airPlug.priv_rc.stb_info.d_id,
									(byte) 0, keyName);
						} else {
							CLib.ClRcModKey(handle,
									dev.airPlug.priv_rc.stb_info.d_id, keyId,
									keyName);
						}
						nameDialog.dismiss();
					}
				});
		nameDialog.setNegativeButton(getString(R.string.common_cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nameDialog.dismiss();
					}
				});
		nameDialog.show();
	}

	@Override
	public void onClickGrid(byte keyId) {
		if (!checkStbRcData()) {
			return;
		}

		if (keyId == (byte) (-1)) {
			// 添加按键
			onClickAddKey();

		} else {
			RcUserKeyInfo keyInfo = dev.airPlug.findUserKey(
					dev.airPlug.priv_rc.stb_info.d_id, keyId);
			if (keyInfo != null) {
				onClickNormalKey(keyInfo);
			}
		}
	}

	@Override
	public void onLongClickGrid(final byte keyId) {
		final StripDialog stripDialog = new StripDialog(STBPanelActivity.this);
		String[] items = {
				getString(R.string.stb_mod_key),
				getString(R.string.stb_learn_again),
				getString(R.string.delete_custom_key) };
		int[] itemColors = {
				getResources().getColor(R.color.strip_text),
				getResources().getColor(R.color.strip_text),
				getResources().getColor(R.color.red) };
		stripDialog.setItems(items, itemColors);
		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
			public void onItemClick(StripDialog dialog, String item, int witch) {
				dialog.dismiss();
				if (!checkStbRcData()) {
					AlertToast.showAlert(STBPanelActivity.this,
							getString(R.string.rs_err_err));
					return;
				}

				if (item.equals(getString(R.string.stb_mod_key))) {
					showKeyNameDialog(dev.airPlug.priv_rc.stb_info.d_id, keyId);
				} else if (item.equals(getString(R.string.delete_custom_key))) {
					CLib.ClRcDelKey(handle,
							dev.airPlug.priv_rc.stb_info.d_id, keyId);
				} else if (item.equals(getString(R.string.stb_learn_again))) {
					enterKeyLearnPage(dev.airPlug.priv_rc.stb_info.d_id, keyId,
							false);
				}
			}
		};
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}

	/**
	 * Builds a throwaway adapter only to learn how many rows of three columns fit in width by
	 * gridViewHeight.
	 */
	private void calcGridRow() {
		LearnGridAdapter adapter = new LearnGridAdapter();
		adapter.setViewSize(width, gridViewHeight);
		adapter.setColum(gridColum);
		adapter.finishLayout(this);
		gridRow = adapter.getGridRow();
	}

	/**
	 * pageIndex starts at 1, because page 0 is the fixed-key view. Example: gridRow 4 gives 12
	 * keys per page; with 15 user keys, page 1 takes uk[0..11] and page 2 takes uk[12..14].
	 */
	private LearnGridAdapter buildAdapter(int pageIndex) {

		// One extra slot for the add cell; the loop below stops at keyNum - 1, so only real user
		// keys are copied from uk.
		int keyNum = dev.airPlug.priv_rc.stb_info.user_def_key_num + 1; // 总按键数量
		int keyPerPage = gridRow * gridColum; // 每页按键数量
		int offset = (pageIndex - 1) * keyPerPage;
		LearnGridAdapter adapter = new LearnGridAdapter();
		adapter.setViewSize(width, gridViewHeight);
		adapter.setColum(gridColum);
		adapter.finishLayout(this);

		ArrayList<RcUserKeyInfo> pageInfo = new ArrayList<RcUserKeyInfo>();

		for (int i = offset; (i < keyNum - 1)
				&& (i < (offset + keyPerPage)); ++i) {
			pageInfo.add(dev.airPlug.priv_rc.stb_info.uk[i]);
		}

		adapter.setKeyData(pageInfo, pageIndex == (pageCount - 1));

		return adapter;
	}

	/**
	 * True once the device data holds a user key whose name equals the pending addKeyName.
	 */
	private boolean checkAddResult() {
		return addKeyName != null
				&& addKeyName.length() != 0
				&& checkStbRcData()
				&& (dev.airPlug.findUserKey(
						dev.airPlug.priv_rc.stb_info.d_id, addKeyName) != null);

	}

	private void refresh() {

		// Data must be reloaded before the view is rebuilt and before checkAddResult reads dev.
		refreshData();

		refreshView();

		if (checkAddResult()) {
			// Opens learning for the last entry in uk, not for the key matched by name in
			// checkAddResult.
			enterKeyLearnPage(
					dev.airPlug.priv_rc.stb_info.d_id,
					dev.airPlug.priv_rc.stb_info.uk[dev.airPlug.priv_rc.stb_info.uk.length - 1].key_id,
					false);
		}
	}

	private void refreshView() {
		if (!checkStbRcData()) {
			return;
		}
		int keyNum = dev.airPlug.priv_rc.stb_info.user_def_key_num + 1; // 总按键数量
		int keyPerPage = gridRow * gridColum; // 每页按键数量
		// Ceiling of keyNum over keyPerPage, plus one for the fixed page. Example: 16 slots and 12
		// per page give (16 + 11) / 12 + 1 = 3.
		pageCount = (keyNum + keyPerPage - 1) / keyPerPage + 1; // 页面数量
		// Child 0 is the fixed-key view added in initSubView and stays; every grid page from the
		// previous refresh is removed and built again.
		if (scrollLayout.getPageCount() > 1) {
			// 移除除固定按键页外的旧页面
			scrollLayout.removeViews(1, scrollLayout.getChildCount() - 1);
		}

		scrollLayout.setPageCount(pageCount);

		// Each grid page gets a fresh adapter whose clicks come back to onClickGrid and
		// onLongClickGrid here.
		for (int i = 1; i < pageCount; ++i) {
			GridView gv = new GridView(getApplicationContext());
			gv.setNumColumns(gridColum);
			gv.setSelector(R.color.transparent);

			LearnGridAdapter adapter = buildAdapter(i);
			adapter.setClickListener(STBPanelActivity.this);
			gv.setAdapter(adapter);

			scrollLayout.addView(gv);
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		initFloatPoint();
		initTvDialog();
		scrollLayout = (VerticalScrollLayout) findViewById(R.id.scrollView);
		scrollLayout.setPageListener(new VerticalScrollLayout.PageListener() {
			@Override
			public void page(int page) {

			}
		});

		inflater = LayoutInflater.from(getApplicationContext());
		fixKeyView = inflater.inflate(R.layout.stb_fix_keys, null);
		scrollLayout.addView(fixKeyView);

		// 标签为机顶盒固定按键的键值
		stb_exit = fixKeyView.findViewById(R.id.stb_exit);
		stb_exit.setTag(22);
		stb_menu = fixKeyView.findViewById(R.id.stb_menu);
		stb_menu.setTag(23);
		stb_home = fixKeyView.findViewById(R.id.stb_home);
		stb_home.setTag(46);
		stb_power = fixKeyView.findViewById(R.id.stb_power);
		stb_power.setTag(12);
		ok = (TextView) fixKeyView.findViewById(R.id.ok);
		ok.setTag(21);
		stb_left = fixKeyView.findViewById(R.id.stb_left);
		stb_left.setTag(19);
		stb_up = fixKeyView.findViewById(R.id.stb_up);
		stb_up.setTag(17);
		stb_right = fixKeyView.findViewById(R.id.stb_right);
		stb_right.setTag(20);
		stb_down = fixKeyView.findViewById(R.id.stb_down);
		stb_down.setTag(18);
		stb_previous_page = fixKeyView.findViewById(R.id.stb_previous_page);
		stb_previous_page.setTag(29);
		stb_next_page = fixKeyView.findViewById(R.id.stb_next_page);
		stb_next_page.setTag(30);
		stb_volume_plus = fixKeyView.findViewById(R.id.stb_volume_plus);
		stb_volume_plus.setTag(15);
		stb_volume_minus = fixKeyView.findViewById(R.id.stb_volume_minus);
		stb_volume_minus.setTag(16);
		stb_channel_plus = fixKeyView.findViewById(R.id.stb_channel_plus);
		stb_channel_plus.setTag(13);
		stb_channel_minus = fixKeyView.findViewById(R.id.stb_channel_minus);
		stb_channel_minus.setTag(14);

		// Each fixed key gets both listeners: a click sends or learns the key, and a long press
		// offers relearning.
		setOnClickListner(stb_exit, stb_menu, stb_home, stb_power, ok,
				stb_left, stb_up, stb_right, stb_down, stb_previous_page,
				stb_next_page, stb_volume_plus, stb_volume_minus,
				stb_channel_plus, stb_channel_minus);

		setOnLongClickListner(stb_exit, stb_menu, stb_home, stb_power, ok,
				stb_left, stb_up, stb_right, stb_down, stb_previous_page,
				stb_next_page, stb_volume_plus, stb_volume_minus,
				stb_channel_plus, stb_channel_minus);

		// Tapping the error status bar closes the panel.
		this.setErrStausClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void baseViewOnLongClickListenCallBack(View v) {
		super.baseViewOnLongClickListenCallBack(v);
		final int tag = (Integer) v.getTag();
		final StripDialog stripDialog = new StripDialog(STBPanelActivity.this);
		String[] items = { getString(R.string.stb_learn_again) };
		int[] itemColors = { getResources().getColor(R.color.strip_text) };
		stripDialog.setItems(items, itemColors);
		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
			public void onItemClick(StripDialog dialog, String item, int witch) {
				dialog.dismiss();

				if (item.equals(getString(R.string.stb_learn_again))) {
					if (!checkStbRcData()) {
						return;
					}
					enterKeyLearnPage(dev.airPlug.priv_rc.stb_info.d_id,
							(byte) tag, true);
				}
			}
		};
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}

	/**
	 * Returns true when it sent the user to learn a fixed box key that has no code yet; callers
	 * send the key only on false. A missing key or missing data gives false, so the key is sent
	 * anyway.
	 */
	private boolean checkStbFixKeyCode(int keyId) {
		if (checkStbRcData()) {
			RcFixedKeyInfo keyInfo = dev.airPlug.findFixKey(
					dev.airPlug.priv_rc.stb_info.d_id, (byte) keyId);
			if (keyInfo != null && !keyInfo.has_code) {
				enterKeyLearnPage(dev.airPlug.priv_rc.stb_info.d_id,
						keyInfo.key_id, true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as checkStbFixKeyCode but for the TV remote's fixed keys.
	 */
	private boolean checkTvFixKeyCode(int keyId) {
		if (checkTvRcData()) {
			RcFixedKeyInfo keyInfo = dev.airPlug.findFixKey(
					dev.airPlug.priv_rc.tv_info.d_id, (byte) keyId);
			if (keyInfo != null && !keyInfo.has_code) {
				enterKeyLearnPage(dev.airPlug.priv_rc.tv_info.d_id,
						keyInfo.key_id, true);
				return true;
			}
		}
		return false;
	}

	// rcType: 0 机顶盒, 1 电视
	@Override
	protected void baseViewOnClickListerCallBack(final View v) {
		super.baseViewOnClickListerCallBack(v);

		// Every view routed here needs an Integer tag; the TV dialog keys (0, 31, 33, 34, 37) go
		// to the TV remote and the rest go to the box.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 22: // 退出
			if (!checkStbFixKeyCode(tag)) {
				RcFixedKeyInfo[] fk = dev.airPlug.priv_rc.stb_info.fk;
				if (fk != null && fk.length > 0) {
					// 判断支持exit还是tv
					byte sendKey = -1;
					for (int i = 0, arrayLenth = fk.length; i < arrayLenth; i++) {
						Log.Activity.d("FK" + i + ":" + fk[i]);
						// A TV key, when the remote has one, wins over exit and stops the search;
						// otherwise exit is sent once after the loop when the remote has it.
						if (fk[i].key_id == 28) { // 首先判断TV键
							sendKey = 28;
							break;
						} else if (fk[i].key_id == 22) { // 判断exit
							sendKey = 22;
						}
					}
					// When neither key 28 nor key 22 is in the fixed-key list, nothing is sent.
					if (sendKey != -1) {
						sendCmd(sendKey, 0);
					}
				} else {
					// With no fixed-key list, key 28 is sent without checking whether it has a
					// code.
					sendCmd((byte) 28, 0);
				}
			}
			break;
		case 28:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 28, 0);
			}
			break;
		case 23:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 23, 0);
			}
			break;
		case 46:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 46, 0);
			}
			break;
		case 12:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 12, 0);
			}
			break;
		case 21:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 21, 0);
			}
			break;
		case 19:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 19, 0);
			}
			break;
		case 17:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 17, 0);
			}
			break;
		case 20:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 20, 0);
			}
			break;
		case 18:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 18, 0);
			}
			break;
		case 29:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 29, 0);
			}
			break;
		case 30:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 30, 0);
			}
			break;
		case 0:
			if (!checkTvFixKeyCode(tag)) {
				sendCmd((byte) 0, 1);
			}
			break;
		case 15:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 15, 0);
			}
			break;
		case 16:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 16, 0);
			}
			break;
		case 13:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 13, 0);
			}
			break;
		case 14:
			if (!checkStbFixKeyCode(tag)) {
				sendCmd((byte) 14, 0);
			}
			break;
		case 33:
			if (!checkTvFixKeyCode(tag)) {
				sendCmd((byte) 33, 1);
			}
			break;
		case 34:
			if (!checkTvFixKeyCode(tag)) {
				sendCmd((byte) 34, 1);
			}
			break;
		case 31:
			if (!checkTvFixKeyCode(tag)) {
				sendCmd((byte) 31, 1);
			}
			break;
		case 35:
			if (checkTvFixKeyCode(tag)) {
			}
			break;
		case 36:
			if (checkTvFixKeyCode(tag)) {
			}
			break;
		case 37:
			if (!checkTvFixKeyCode(tag)) {
				sendCmd((byte) 37, 1);
			}
			break;
		case KEY_CONTAINER:
			// Both the dialog background and its close icon carry this tag, so either one closes
			// the TV dialog.
			dismissDialog();
			break;
		}
	}

	private void sendCmd(byte keyId, int rcType) {
		// Both stb_info and tv_info are required even to send a box key; if either is missing, the
		// activity closes instead.
		if (dev == null || dev.airPlug == null || dev.airPlug.priv_rc == null
				|| dev.airPlug.priv_rc.stb_info == null
				|| dev.airPlug.priv_rc.tv_info == null) {
			finish();
			return;
		}
		switch (rcType) {
		case 0:
			CLib.ClRcCtrlKey(handle, dev.airPlug.priv_rc.stb_info.d_id, keyId);
			break;
		case 1:
			CLib.ClRcCtrlKey(handle, dev.airPlug.priv_rc.tv_info.d_id, keyId);
			break;
		}
		// The key sound plays only after a command was actually issued.
		soundUtls.playSound(1);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Ignores callbacks for other objects unless they match the signed-in user's handle.
		if (handle != obj_handle
				&& (user == null || user.UserHandle != obj_handle)) {
			return;
		}

		switch (event) {
		case 4:
			// Event 4 reloads data and views, which is also when a pending add is detected.
			refresh();
			checkStatus(event, obj_handle, dev);
			break;
		case 1298:
			AlertToast.showAlert(getApplicationContext(),
					getString(R.string.stb_control_fail));
			break;
		}
	}

	/**
	 * 初始化电视遥控弹框
	 */
	private void initTvDialog() {
		// Built once; tags here feed the same click switch as the fixed keys.
		tvDialog = new GWDialog(this, R.style.dialog);
		tvDialog.setCanceledOnTouchOutside(true);
		tvDialogView = LayoutInflater.from(STBPanelActivity.this).inflate(
				R.layout.dialog_stb_tv, null);
		keyContainer = tvDialogView.findViewById(R.id.keyContainer);
		keyContainer.setTag(new Integer(KEY_CONTAINER));
		closeIv = tvDialogView.findViewById(R.id.closeIv);
		closeIv.setTag(new Integer(KEY_CONTAINER));

		stb_tv_mute = tvDialogView.findViewById(R.id.stb_tv_mute);
		stb_tv_mute.setTag(new Integer(37));
		stb_tv_power = tvDialogView.findViewById(R.id.stb_tv_power);
		stb_tv_power.setTag(new Integer(0));
		tv_av = tvDialogView.findViewById(R.id.tv_av);
		tv_av.setTag(new Integer(31));
		stb_tv_volume_plus = tvDialogView
				.findViewById(R.id.stb_tv_volume_plus);
		stb_tv_volume_plus.setTag(new Integer(33));
		stb_tv_volume_minus = tvDialogView
				.findViewById(R.id.stb_tv_volume_minus);
		stb_tv_volume_minus.setTag(new Integer(34));

		setOnClickListner(keyContainer, closeIv, stb_tv_mute, stb_tv_power,
				tv_av, stb_tv_volume_plus, stb_tv_volume_minus);
		tvDialog.setContentView(tvDialogView);
		// The float button is removed while the dialog shows and added again on dismiss, so the
		// two are never on screen together.
		tvDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialogInterface) {
				removeFloatPoint();
			}
		});
		tvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				showFloatPoint();
			}
		});
	}

	private void showTvDialog() {
		if (null == tvDialog) {
			initTvDialog();
		}
		if (!tvDialog.isShowing()) {
			// getLocation also measures the button; the next call then overwrites only the first
			// two entries with the on-screen position.
			int[] location = getLocation(floatPoint);
			floatPoint.getLocationOnScreen(location);
			// The dialog is a square three quarters of the screen width, for example 810 by 810 on
			// a 1080-pixel-wide screen.
			tvDialog.showDialog(location[0], location[1], ScreenUtil.getScreenWidth()
					* 3 / 4, ScreenUtil.getScreenWidth() * 3 / 4 );
		}
	}

	private void dismissDialog() {
		if (tvDialog != null && tvDialog.isShowing()) {
			tvDialog.dismiss();
		}
	}

	/**
	 * Returns x, y, measured width and measured height. The view is measured with UNSPECIFIED
	 * specs, so the size is its natural size, not its laid-out size.
	 */
	public int[] getLocation(View v) {
		int[] loc = new int[4];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		loc[0] = location[0];
		loc[1] = location[1];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		loc[2] = v.getMeasuredWidth();
		loc[3] = v.getMeasuredHeight();
		return loc;

	}

	public void refreshData() {
		// First lookup; the branches below replace it with the user's master device or with
		// CLib.DevLookup. If no user is found, this result is kept.
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev != null
				&& dev.airPlug != null
				&& dev.airPlug.priv_rc != null
				&& dev.airPlug.priv_rc.stb_info != null
				&& dev.airPlug.priv_rc.stb_info.user_def_key_num == 0) {
		}
		
		if (!isPhoneUser) {
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
				if (dev != null && dev.airPlug != null
						&& dev.airPlug.priv_rc != null
						&& dev.airPlug.priv_rc.name != null
						&& dev.airPlug.priv_rc.name.length() > 0) {
					// The title shows the remote's own name when it has a non-empty one, otherwise
					// the generic box title.
					setTitle(dev.airPlug.priv_rc.name);
				} else {
					setTitle(R.string.equipment_type_tvbox);
				}
			}
		} else {
			dev = CLib.DevLookup(handle);
			if (dev != null && dev.airPlug != null
					&& dev.airPlug.priv_rc != null
					&& dev.airPlug.priv_rc.name != null
					&& dev.airPlug.priv_rc.name.length() > 0) {
				setTitle(dev.airPlug.priv_rc.name);
			} else {
				setTitle(R.string.equipment_type_tvbox);
			}

		}

	}

	/**
	 * 创建浮动按钮
	 */
	private void initFloatPoint() {
		floatPoint = new FloatPoint(STBPanelActivity.this);
		floatPoint.setBackgroundResource(R.drawable.stb_tv);
		floatPoint.setText(R.string.stb_tv);
		floatPoint.setTextColor(getResources().getColor(R.color.main_blue));
		floatPoint.setGravity(Gravity.CENTER);
		floatPoint.setOnClickListener(floatPointClick);

		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// wmParams is the object returned by the application's getWindowParams, so these settings
		// change the shared params; showFloatPoint fetches the params again through
		// CLibApplication.getInstance().
		wmParams = ((CLibApplication) getApplication()).getWindowParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888; // 背景透明
		// The window never takes focus and lets touches outside its area pass to the windows
		// beneath it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Starting position comes from the saved float coordinates in preferences.
		wmParams.x = (int) mPreferenceManager.getFloatX();
		wmParams.y = (int) mPreferenceManager.getFloatY();
		// A square one sixth of the screen width, for example 180 by 180 on a 1080-pixel-wide
		// screen.
		wmParams.width = ScreenUtil.getScreenWidth() / 6;
		wmParams.height = ScreenUtil.getScreenWidth() / 6;
	}

	// 浮动按钮点击：未匹配电视时进入匹配页，否则显示电视遥控弹框
	private View.OnClickListener floatPointClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The sound plays before the TV data check, so it is heard even when nothing else
			// happens.
			soundUtls.playSound(1);
			if (checkTvRcData()) {
				if (!dev.airPlug.priv_rc.tv_info.is_matched) {
					UIHelper.showRcMatchPage(STBPanelActivity.this,
							(byte) 1,
							dev.airPlug.priv_rc.tv_info.d_id, handle);
				} else {
					showTvDialog();
				}
			}
		}
	};

	/**
	 * 移除浮动窗口
	 */
	public void removeFloatPoint() {
		// Guarded by isAdded because WindowManager throws when asked to remove a view it does not
		// hold.
		if (isAdded) {
			wm.removeView(floatPoint);
			isAdded = false;
		}
	}

	/**
	 * 显示浮动窗口
	 */
	public void showFloatPoint() {
		// Not re-added while the TV dialog is open, so resuming with the dialog up keeps the
		// button hidden until the dialog is dismissed.
		if (!isAdded && !tvDialog.isShowing()) {
			wm.addView(floatPoint, CLibApplication.getInstance()
					.getWindowParams());
			isAdded = true;
		}
	}
}
