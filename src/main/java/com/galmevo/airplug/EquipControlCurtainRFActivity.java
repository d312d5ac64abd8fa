/*
 * Drives an animated two-panel curtain for an RF curtain device, found by the handle passed in the
 * intent. The open, stop and close buttons record which key was pressed and send the same code
 * through CLib. When the library reports event 626, refreshFSM advances a STOP/OPENING/CLOSING
 * state machine. That machine estimates the curtain position (0 to MAX_OFFSET) from elapsed time
 * and the device's full-stroke time, and moveCurtain turns positions into slide animations of the
 * left and right panels. The first timed move schedules a reload five seconds later that compares
 * the device's reported state with the one read on entry.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Equipment;
import com.ixnezo.view.AlertToast;

public class EquipControlCurtainRFActivity extends BaseActivity {
	private Bundle Extras;
	private int eq_handle = 0;
	private Equipment eq = null;
	private ImageView img_bg;
	private ImageView img_bg_left;
	private ImageView img_bg_right;
	private View view_open, view_stop, view_close;
	private TextView txt_open, txt_stop, txt_close;

	/**
	 * Holds STOP, OPENING or CLOSING. It stays 0 until the first getEqData sets STOP, and
	 * refreshFSM ignores events while it is 0.
	 */
	private int status = 0;
	private final int STOP = 1;
	private final int OPENING = 2;
	private final int CLOSING = 3;
	private int first_offset = 0; // 窗帘第一次进入时状态
	private int open_all_time = 0;// 冲程需要的时间
	private boolean start_control_timer = false; // 开始回到初始状态的定时器
	private boolean isFirstCheck = true;

	private int key_id; // 1为打开键按下，2为关闭键按下，3为停止键按下
	private int dur_offset = 0; // 变化值
	/**
	 * moveCurtain divides positions by 100, so MAX_OFFSET maps to a full panel width.
	 */
	public final static int MAX_OFFSET = 100;

	/**
	 * Estimated curtain position, 0 to MAX_OFFSET, that the latest animation started from or is
	 * heading through; it is advanced by elapsed time while moving.
	 */
	private int last_offset = 0;
	/**
	 * Time in ms when the current movement started or was last measured. Each refreshFSM step
	 * resets it so the same travel is not counted twice.
	 */
	private long begin_time = 0;

	@Override
	protected void initSubView() {
		img_bg = (ImageView) findViewById(R.id.imageView_curtain_bg);
		img_bg_left = (ImageView) findViewById(R.id.imageView_curtain_left);
		img_bg_right = (ImageView) findViewById(R.id.imageView_curtain_right);

		view_open = findViewById(R.id.RelativeLayout_curtain_open);
		view_stop = findViewById(R.id.RelativeLayout_curtain_stop);
		view_close = findViewById(R.id.RelativeLayout_curtain_close);
		txt_open = (TextView) findViewById(R.id.text_curtain_open);
		txt_stop = (TextView) findViewById(R.id.text_curtain_stop);
		txt_close = (TextView) findViewById(R.id.text_curtain_close);

		setSubViewOnClickListener(view_open);
		setSubViewOnClickListener(view_close);
		setSubViewOnClickListener(view_stop);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.RelativeLayout_curtain_open) {
				ClickOpen(v);
			} else if (resid == R.id.RelativeLayout_curtain_close) {
				ClickClose(v);
			} else if (resid == R.id.RelativeLayout_curtain_stop) {
				ClickStop(v);
			}
		}
	}

	/**
	 * Each button stores its code in key_id before sending the same code, so the state machine can
	 * tell which button caused the reply event.
	 */
	public void ClickOpen(View v) {
		key_id = 1;
		CLib.onClickCtrl(this, eq_handle, 1);
	}

	public void ClickStop(View v) {
		key_id = 3;
		CLib.onClickCtrl(this, eq_handle, 3);
	}

	public void ClickClose(View v) {
		key_id = 2;
		CLib.onClickCtrl(this, eq_handle, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_control_curtain_rf);

		Intent intent = getIntent();
		Extras = intent.getExtras();
		if (Extras != null) {
			eq_handle = Extras.getInt("eq_handle", 0);
		}
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getEqData();
	}

	private void initViews() {
		view_open.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
		txt_open.setTextColor(getResources().getColor(R.color.main_color));
		view_stop.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
		txt_stop.setTextColor(getResources().getColor(R.color.main_color));
		view_close.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
		txt_close.setTextColor(getResources().getColor(R.color.main_color));
	}

	private void getEqData() {
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq == null) {
			AlertToast.showAlert(this, getString(R.string.common_err));
		} else {
			 setTitle(eq.name);
			 // Position comes from group_state and full-stroke time from group_num of the
			 // library's device object.
			 dur_offset = eq.group_state;
			 open_all_time = eq.group_num;
			// Once the five-second timer has fired, the reported state is only compared with the
			// one read on entry. If it is unchanged, the panels snap back to closed with a notice;
			// otherwise nothing is redrawn.
			if (start_control_timer) {
				if (first_offset == dur_offset) {
					AlertToast.showAlert(this, getString(R.string.eq_curtain_rf_return));
					moveCurtain(0, 0, true);
				}
			} else {
				// Before the timer fires, the reported position becomes both the entry reference
				// and the current estimate, drawn as a 20 ms snap from the previous estimate.
				first_offset = dur_offset;
				moveCurtain(last_offset, dur_offset, true);
				status = STOP;
				last_offset = dur_offset;
			}
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
			case 626:
				refreshFSM();
				break;
			case 627:
				AlertToast.showAlert(this, getString(R.string.eq_ctrl_fail));
				break;
			default:
				break;
		}
	}

	private void refreshFSM() {
		// A first reported position above MAX_OFFSET blocks all movement; the notice appears only
		// on the first such event.
		if (first_offset > MAX_OFFSET) {
			if (isFirstCheck) {
				AlertToast.showAlert(this, getString(R.string.eq_curtain_rf_check_before));
				isFirstCheck = false;
			}
		} else {
			// A zero stroke time is skipped here, which also keeps the divisions by open_all_time
			// * 10 below from dividing by zero.
			if (open_all_time == 0) {
				return;
			}

			switch (status) {
				// From rest, stop does nothing, close runs to 0, and any other key (open, or no
				// key yet) runs to MAX_OFFSET. A target already reached leaves the state at STOP.
				case STOP:
					if (key_id == 3)
						break;
					if (key_id == 2) {
						// 当前位置不是0，则移动窗帘到最底端
						if (last_offset != 0) {
							moveCurtain(last_offset, 0, false);
							begin_time = System.currentTimeMillis();
							status = CLOSING;
						}
					} else {
						// 当前位置小于最高点时，则移动窗帘到最高点 ，状态切换到开门状态
						if (last_offset < MAX_OFFSET) {
							moveCurtain(last_offset, MAX_OFFSET, false);
							begin_time = System.currentTimeMillis();
							status = OPENING;
						}
					}
					break;
				case OPENING:
					// One percent of travel takes open_all_time * 10 ms. For example,
					// open_all_time 20 with 3000 ms elapsed gives 3000 / 200 = 15, so the estimate
					// rises by 15; integer division drops the remainder.
					long ms = System.currentTimeMillis() - begin_time;
					dur_offset = (int) (ms / (open_all_time * 10));
					last_offset += dur_offset;
					if (last_offset >= MAX_OFFSET)
						last_offset = MAX_OFFSET;
					begin_time = System.currentTimeMillis();

					// Stop freezes the panels at the estimate with a same-position snap. Close
					// freezes them, then starts a timed run to 0. Open leaves the running
					// animation alone.
					if (key_id == 3) {
						moveCurtain(last_offset, last_offset, true);
						status = STOP;
					} else if (key_id == 2) {
						moveCurtain(last_offset, last_offset, true);
						moveCurtain(last_offset, 0, false);
						status = CLOSING;
					}
					break;
				case CLOSING:
					// Mirrors OPENING: the estimate falls by the elapsed percent and is floored at
					// 0.
					long ms1 = System.currentTimeMillis() - begin_time;
					dur_offset = (int) (ms1 / (open_all_time * 10));
					last_offset -= dur_offset;
					if (last_offset < 0)
						last_offset = 0;
					begin_time = System.currentTimeMillis();

					if (key_id == 3) {
						moveCurtain(last_offset, last_offset, true);
						status = STOP;
					} else if (key_id != 2) {
						moveCurtain(last_offset, last_offset, true);
						moveCurtain(last_offset, MAX_OFFSET, false);
						status = OPENING;
					}
					break;
				default:
					break;
			}
		}
	}

	protected void moveCurtain(int start_index, int cur_index, final boolean isFirstShowAnim) {
		// Only a timed move made before the flag is set schedules the delayed getEqData; quick
		// snaps never do.
		if (start_control_timer == false && isFirstShowAnim == false) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					start_control_timer = true;
					getEqData();
				}
			}, 5000);
		}

		// Both positions are clamped to 0..MAX_OFFSET before conversion.
		if (start_index > MAX_OFFSET) {
			start_index = MAX_OFFSET;
		} else if (start_index < 0) {
			start_index = 0;
		}
		if (cur_index > MAX_OFFSET) {
			cur_index = MAX_OFFSET;
		} else if (cur_index < 0) {
			cur_index = 0;
		}
		// Positions become fractions of each panel's own width: the left panel slides by the
		// negative fraction and the right by the positive one. So 100 moves each panel a full
		// width outward, and 0 leaves them in place.
		float start_offset = ((float) start_index) / 100f;
		float cur_offset = ((float) cur_index) / 100f;
		AnimationSet leftAnim = new AnimationSet(true);
		AnimationSet rightAnim = new AnimationSet(true);
		TranslateAnimation leftSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
		        -start_offset, Animation.RELATIVE_TO_SELF, -cur_offset, Animation.RELATIVE_TO_SELF, 0f,
		        Animation.RELATIVE_TO_SELF, 0f);
		TranslateAnimation rightSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
		        start_offset, Animation.RELATIVE_TO_SELF, cur_offset, Animation.RELATIVE_TO_SELF, 0f,
		        Animation.RELATIVE_TO_SELF, 0f);

		if (isFirstShowAnim == true) {
			leftSlide.setDuration(20);
			rightSlide.setDuration(20);
		} else {
			// Timed runs scale open_all_time seconds by the distance; for example, a 20 s stroke
			// from 30 to 100 gives 20 * 0.7 * 1000 = 14000 ms. Stroke times below 5 use a fixed
			// 5000 ms.
			if (open_all_time < 5) {
				leftSlide.setDuration(5000);
				rightSlide.setDuration(5000);
			} else {
				float d_offset = Math.abs(cur_offset - start_offset);
				leftSlide.setDuration((long) (open_all_time * d_offset * 1000));
				rightSlide.setDuration((long) (open_all_time * d_offset * 1000));
			}
		}

		// setFillAfter keeps each panel at its end position once the animation finishes.
		leftAnim.addAnimation(leftSlide);
		leftAnim.setFillAfter(true);
		rightAnim.addAnimation(rightSlide);
		rightAnim.setFillAfter(true);
		img_bg_left.startAnimation(leftAnim);
		img_bg_right.startAnimation(rightAnim);
	}
}
