/*
 * Guides the user through learning one remote key, identified by rc_id and key_id on the device
 * behind handle, as a custom or fixed key. The screen has two steps: in step 0 the button sends
 * ClRcStartLearn, and the device event SAE_LEARN_KEY_DEV_READY_OK moves to step 1, where the
 * button sends ClRcStopLearn and returns to step 0. SAE_LEARN_KEY_SUCCESSED only sets a flag; a
 * later UE_INFO_MODIFY for the same handle must show the key holding a code before success is
 * reported and the screen closes. A timeout also closes the screen, while a failure or busy event
 * resets it to step 0.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RcFixedKeyInfo;
import com.ixnezo.clib.RcUserKeyInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;

public class KeyLearningActivity extends BaseActivity{

    /**
     * contents, btText and ivContentRid are indexed by step number and need at least stepNum
     * entries; titles labels the step rows.
     */
    private String[] contents;
    private String[] titles;
    private String[] fixKeyNames;
    private ArrayList<RelativeLayout> rlSteps = new ArrayList<RelativeLayout>();
    private ArrayList<TextView> tvSteps = new ArrayList<TextView>();
    private ArrayList<ImageView> ivSteps = new ArrayList<ImageView>();
    private ArrayList<String> btText = new ArrayList<String>();
    private ArrayList<Integer> ivContentRid = new ArrayList<Integer>();
    private TextView tvStepContent;
    private ImageView ivStepContent;
    private Button btStep;
	private int handle = 0;
	private byte rcId = 0;
	private byte keyId = 0;
	private boolean fixKey = false;
	
	private int learnStep = 0;
	/**
	 * Number of steps; enterStep(stepNum) means the flow is done and finishes the activity.
	 */
	private int stepNum = 2;
	/**
	 * Set by SAE_LEARN_KEY_SUCCESSED and checked on each following UE_INFO_MODIFY.
	 */
	private boolean success = false;
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	 super.onCreate(savedInstanceState);

	    	 getIntenData();
	         // initSubView reads titles, so initData must have filled it before initSubView runs.
	         initData();

	    	 setContentView(R.layout.page_key_learning);

	    	DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
			if(dev != null && dev.airPlug != null) {
				if(!fixKey) {
					RcUserKeyInfo key = dev.airPlug.findUserKey(rcId, keyId);
					if(key != null && key.name != null) {
						setTitle(key.name);
					}
				} else {
					// Fixed keys are titled from the wk_eh_fix_keys array through the
					// id-to-position mapping below.
					setTitle(fixKeyNames[fixKeyIdNameIndex(keyId)]);
				}
			}
	    	enterStep(0);
	    }
	    
	    // Maps a fixed key id to its position in the fix key names array
	    int fixKeyIdNameIndex(int fixKeyId) {
	    	// Any id not listed keeps 0 and so gets the same name as id 22.
	    	int i = 0;
	    	switch(fixKeyId) {
	    	case 22:{i = 0;break;}
	    	case 23:{i = 1;break;}
	    	case 46:{i = 2;break;}
	    	case 12:{i = 3;break;}
	    	case 21:{i = 4;break;}
	    	case 19:{i = 5;break;}
	    	case 17:{i = 6;break;}
	    	case 20:{i = 7;break;}
	    	case 18:{i = 8;break;}
	    	case 29:{i = 9;break;}
	    	case 30:{i = 10;break;}
	    	case 15:{i = 11;break;}
	    	case 16:{i = 12;break;}
	    	case 13:{i = 13;break;}
	    	case 14:{i = 14;break;}
	    	}
	    	return i;
	    }
	    
	    @Override
	    protected void onBackBtnClick() {
	    	super.onBackBtnClick();
	    }
	   
        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }
        
	    @Override
	    protected void initSubView() {
	    	super.initSubView();
	    	// Two step rows are collected in order, so index 0 is step 1 and index 1 is step 2 for
	    	// all three lists.
	    	rlSteps.add((RelativeLayout) findViewById(R.id.rl_step1));
	    	rlSteps.add((RelativeLayout) findViewById(R.id.rl_step2));
	    	ivSteps.add((ImageView) findViewById(R.id.iv_step1));
	    	ivSteps.add((ImageView) findViewById(R.id.iv_step2));
	    	tvSteps.add((TextView) findViewById(R.id.tv_step1));
	    	tvSteps.add((TextView) findViewById(R.id.tv_step2));
	    	tvStepContent = (TextView) findViewById(R.id.tv_step_content);
	    	ivStepContent = (ImageView) findViewById(R.id.iv_step_content);
	    	btStep = (Button) findViewById(R.id.step_btn);
	    	
	    	for(int i = 0; i < tvSteps.size(); i++) {
	    		tvSteps.get(i).setText(titles[i]);
	    	}
	    	
	    	setOnClickListner(btStep);
	    }
	    
	    private void getIntenData() {
	    	Bundle b = getIntent().getExtras();
	    	if (b == null) {
				finish();
			}
	    	else {
	    		// The rc and key ids are read as bytes and passed unchanged to the learn calls and
	    		// key lookups.
	    		handle = b.getInt("handle");
	    		rcId = b.getByte("rc_id");
	    		keyId = b.getByte("key_id");
	    		fixKey = b.getBoolean("fix_key");
	    	}
	    }

	    private void initData() {
	    	contents = getResources().getStringArray(R.array.wk_eh_learn_steps_content);
	    	titles = getResources().getStringArray(R.array.wk_eh_learn_steps_title);
	    	fixKeyNames = getResources().getStringArray(R.array.wk_eh_fix_keys);
	    	btText.add(getString(R.string.keylearn_action_start));
	    	btText.add(getString(R.string.keylearn_action_stop));
	    	ivContentRid.add(R.drawable.wukong_eh_learn_step1);
	    	ivContentRid.add(R.drawable.wukong_eh_learn_step2);
	    }
	    
	    private void enterStep(int step) {
	    	learnStep = step;
	    	if(learnStep < stepNum) {
	    		int i;
		    	for(i = 0; i < rlSteps.size(); i++) {
		    		// Rows up to the current step are shown, and only rows before it show their
		    		// image; for step 1, both rows are visible, the first image is shown and the
		    		// second is hidden.
		    		if(i <= step) {
		    			rlSteps.get(i).setVisibility(View.VISIBLE);
		    		} else {
		    			rlSteps.get(i).setVisibility(View.GONE);
		    		}
		    	}
		    	for(i = 0; i < ivSteps.size(); i++) {
		    		if(i < step) {
		    			ivSteps.get(i).setVisibility(View.VISIBLE);
		    		} else {
		    			ivSteps.get(i).setVisibility(View.GONE);
		    		}
		    	}
		    	tvStepContent.setText(contents[step]);
		    	ivStepContent.setImageResource(ivContentRid.get(step));
		    	btStep.setText(btText.get(step));
	    	} else {
	    		finish();
	    	}
	    }
	    
	    private void onClickStep() {
	    	// Clicking does not advance learnStep itself: step 1 is entered only when the device
	    	// reports ready, and a click in step 1 stops learning and returns to step 0.
	    	int nextStep = learnStep + 1;
	    	switch(nextStep) {
	    	case 1 : {
	    		CLib.ClRcStartLearn( handle, rcId, keyId);
	    		break;
	    	}
	    	case 2 : {
	    		CLib.ClRcStopLearn(handle, rcId, keyId);
	    		enterStep(0);
	    		break;
	    	}
	    	}
	    }
	    
		@Override
		protected void baseViewOnClickListerCallBack(View v) {
			super.baseViewOnClickListerCallBack(v);
			int vid = v.getId();
			switch(vid) {
			case R.id.step_btn : {
				onClickStep();
			}
			}
		}
		
		private boolean checkRcData(DevInfo dev) {
			// Learning is judged only when the device, its airPlug, priv_rc and stb_info all
			// exist.
			if(dev == null || dev.airPlug == null
					|| dev.airPlug.priv_rc == null
					|| dev.airPlug.priv_rc.stb_info == null)
				return false;
			return true;	
		}
		
		private boolean checkLearnResult(DevInfo dev) {
			if(checkRcData(dev)) {
				// A key counts as learned when the matching fixed or user key entry reports
				// has_code.
				if(fixKey) {
					RcFixedKeyInfo key = dev.airPlug.findFixKey(rcId, keyId);
					if(key != null && key.has_code){
						return true;
					}
				}else {
					RcUserKeyInfo key = dev.airPlug.findUserKey(rcId, keyId);
					if(key != null && key.has_code){
						return true;
					}
				}
			}
			return false;
		}
		
	    @Override
	    protected void CallbackHandler(int event, int obj_handle, int err_no)
	    {
	    	// Events for any other object handle are ignored.
	    	if(obj_handle != handle) {
	    		return;
	    	}
	    	Log.Activity.d("xxxddd learn event = " + event);
	    	switch(event) {
	    	case CLib.UE_INFO_MODIFY: {
	    		DevInfo dev = MyUtils.getDevByHandle(obj_handle, isPhoneUser);
	    		checkStatus(event, obj_handle, dev);
	    		// Success is reported only when the flag is set and the refreshed device data
	    		// confirms the code, so a success event alone does not close the screen.
	    		if(success) {
	    			if(checkLearnResult(dev)) {
	    				AlertToast.showAlert(this, getString(R.string.airplug_learn_key_success));
	    				enterStep(stepNum);
	    			}
	    		}
	    		break;
	    	}
	    	case CLib.SAE_LEARN_KEY_DEV_READY_OK: {
	    		enterStep(1);
	    		break;
	    	}
	    	case CLib.SAE_LEARN_KEY_SUCCESSED: {
	    		success = true;
	    		break;
	    	}
	    	case CLib.SAE_LEARN_KEY_WAIT_TIME_OUT: {
	    		AlertToast.showAlert(this, getString(R.string.airplug_learn_key_timeout));
	    		// Timeout closes the screen by entering the step past the last one.
	    		enterStep(stepNum);
	    		break;
	    	}
	    	case CLib.SAE_COMMON_CTRL_FAILED: {
	    		AlertToast.showAlert(this, getString(R.string.airplug_learn_key_fail));
	    		enterStep(0);
	    		break;
	    	}
	    	case CLib.SAE_LEARN_KEY_DEV_BUSY: {
	    		AlertToast.showAlert(this, getString(R.string.airplug_learn_key_busy));
	    		enterStep(0);
	    		break;
	    	}
	    	}
	    }
}
