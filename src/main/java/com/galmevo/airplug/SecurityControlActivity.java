/*
 * Shows and edits the alarm settings of one security equipment: its icon and name, linked scene,
 * learned alarm code, push and SMS switches, sound-light count, linked phone count and alarm
 * message. getAlarmInfor runs on every onStart and on callback event 606. It looks the equipment
 * up by eq_handle, reads its AlarmInfo and the device's scenes, and then setViews fills the
 * screen. Clicks are dispatched by view id, either to CLib calls or to sub-screens that receive
 * handle and eq_handle. Every click action first passes DevInfo.checkLoginType.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.AlarmInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.clib.Scene;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;

public class SecurityControlActivity extends BaseActivity {

	private UserDefinedIconManager udiManager;
	private Bundle Extras;
	ImageView img_icon;
	TextView text_safepage_alert;
	TextView text_linkd_scene;

	LinearLayout line_link_scene;
	View view_learn,view_push_sms,view_push_switch;
	TextView txt_push;
	
	TextView text_sound_light;
	TextView text_link_ph_number;
	TextView edit_sms;
	
	Button btn_learn;
	CheckBox check_safe_pushswitch;
	CheckBox check_safe_slipswitch;

    /**
     * Device handle, equipment handle and linked scene id; each is 0 until read from the extras or
     * the alarm info.
     */
    private int handle = 0;
    private int scene_id = 0;
    private int eq_handle = 0;
    /**
     * Scenes of the device, used by setViews to turn the alarm's scene id into a name; left
     * unchanged when the device lookup fails.
     */
    private Scene[] scenes;
    DevInfo dev;
    private AlarmInfo alarm_infor;
	private Equipment equipment;

	/**
	 * Passes both handles so the phone-number screen can address this equipment.
	 */
	public void onClickLinkPhoneNum(){
		if(DevInfo.checkLoginType(handle, this, getBaseContext())) {
			 Intent it = new Intent(SecurityControlActivity.this,SecurityLinkPhoneNum.class);
			 Bundle b = new Bundle();
			 b.putInt("handle", handle);
			 b.putInt("eq_handle", eq_handle);
			 it.putExtras(b);
			 startActivity(it);
		 }
	}
	
	
	public void onClickLearn(){
		if(DevInfo.checkLoginType(handle, this, getBaseContext())) {
			// Builds a new alarm key named after the equipment, so equipment must already have
			// been loaded by getAlarmInfor.
			Key alarm_key = new Key();
			alarm_key.key_id = Key.KEY_ID_ALARM;
			alarm_key.name = equipment.name;
			KeyLearn(alarm_key);
		}
	}
	
	public void openSoundLightList(){
		if(DevInfo.checkLoginType(handle, this, getBaseContext())) {
            Intent it = new Intent(SecurityControlActivity.this,SecuritySLListActivity.class);
            Bundle b = new Bundle();
            b.putInt("handle", handle);
            b.putInt("eq_handle", eq_handle);
            it.putExtras(b);
            startActivity(it); 
        }
	}
	
	public void openSceneLink(){
		if(DevInfo.checkLoginType(handle, this, getBaseContext())) {
            Intent it = new Intent(SecurityControlActivity.this,SecurityLinkScene.class);
            Bundle b = new Bundle();
            b.putInt("handle", handle);
            b.putInt("eq_handle", eq_handle);
            it.putExtras(b);
            startActivity(it); 
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_control_security);

		
		Extras = getIntent().getExtras();
        if( Extras != null ){
        	handle = Extras.getInt("handle", 0);
            eq_handle = Extras.getInt("eq_handle", 0);
            // A value of 1 for is_rf_eq hides the learn row; any other value, or a missing extra,
            // leaves it shown.
            if(Extras.getInt("is_rf_eq", 0) == 1){
            	view_learn.setVisibility(View.GONE);
            }
        }

		// The manager is fetched here, before onStart, so getAlarmInfor can use it for the icon.
		udiManager = UserDefinedIconManager.getInstance(this, handle);
        
		
		edit_sms.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_alarm_msg_len)); //增加字节长度检测
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloading here refreshes the screen each time it becomes visible again, for example
		// after returning from a sub-screen.
		getAlarmInfor();
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		img_icon=(ImageView)findViewById(R.id.imageView_safe_icon);
		text_safepage_alert=(TextView)findViewById(R.id.text_safepage_alert);
		text_linkd_scene=(TextView)findViewById(R.id.text_linkd_scene);
		line_link_scene = (LinearLayout)findViewById(R.id.line_link_scene);
		view_learn=findViewById(R.id.RelativeLayout_pagestylesafe_info_alert);
		view_push_switch = findViewById(R.id.RelativeLayout_pagestylesafe_push_switch);
		view_push_sms = findViewById(R.id.RelativeLayout_pagestylesafe_info_switch);
		txt_push = (TextView)findViewById(R.id.text_safepage_pushswitch);
		
		check_safe_pushswitch=(CheckBox)findViewById(R.id.check_safe_pushswitch);
		check_safe_slipswitch=(CheckBox)findViewById(R.id.check_safe_slipswitch);
		
		text_sound_light=(TextView)findViewById(R.id.text_sound_light);
		text_link_ph_number=(TextView)findViewById(R.id.text_link_ph_number);
		edit_sms=(TextView)findViewById(R.id.edit_sms);
		
		btn_learn=(Button)findViewById(R.id.btn_learn);
		
		View view_sl=findViewById(R.id.lin_sound_light);
		View view_phone_num = findViewById(R.id.rel_link_phone_num);
		View view_save_msg =  findViewById(R.id.btn_loginphone_login);
		
		// Seven clickable views are registered here, and baseViewOnClickListerCallBack below tells
		// them apart by view id.
		setSubViewOnClickListener(check_safe_pushswitch);
		setSubViewOnClickListener(check_safe_slipswitch);
		setSubViewOnClickListener(view_save_msg);
		setSubViewOnClickListener(view_sl);
		setSubViewOnClickListener(view_phone_num);
		setSubViewOnClickListener(line_link_scene);
		setSubViewOnClickListener(btn_learn);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Ids that are not listed fall through with no action in this method.
		int rs_id = v.getId();
		if (rs_id == R.id.rel_link_phone_num) {
			onClickLinkPhoneNum();
		}else if (rs_id == R.id.btn_learn) {
			onClickLearn();
		}else if (rs_id == R.id.lin_sound_light) {
			openSceneLink();
		} else if (rs_id == R.id.line_link_scene) {
			openSoundLightList();
		} else if (rs_id == R.id.btn_loginphone_login) {
			saveMsg();
		} else if (rs_id == R.id.check_safe_pushswitch) {
			enableAlarm();
		} else if (rs_id == R.id.check_safe_slipswitch) {
			enableMsg();
		}
	}
	private void KeyLearn(Key key){
		if (key == null)
			AlertToast.showAlert(this, getString(R.string.common_load_data));
		else{
        	Intent intent = new Intent();  
            Bundle bundle = new Bundle();  
            bundle.putString("key_name", key.name);
            bundle.putInt("key_id", key.key_id);
            bundle.putInt("eq_handle", eq_handle);
            bundle.putInt("handle", handle);
            // learn_mode tells EquipLearnActivity that this is alarm-code learning.
            bundle.putInt("learn_mode", Key.LEARN_TYPE_ALARM);
            intent.setClass(this, EquipLearnActivity.class);
            intent.putExtras(bundle);  
            startActivity(intent); 
		}
	}
	
	private void getAlarmInfor(){
		// A null lookup shows the not-found toast and leaves the screen as it was.
		equipment = (Equipment)CLib.ObjLookupByHandle(eq_handle);	
		if(equipment == null){
			AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.alarm_not_found));
		}else{
			// A user-defined icon manager takes precedence; otherwise a stock image is chosen by
			// dev_type.
			if(udiManager != null){
				  udiManager.setView(img_icon, equipment);
			  }else{
				  img_icon.setBackgroundResource(Equipment.getEqImg(equipment.dev_type));
			  }
			setTitle(equipment.name);
			
			alarm_infor = equipment.alarm_info;
			if(alarm_infor == null){
				AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.alarm_not_found));
			}else{
				// The device lookup supplies the scenes and tells whether the device has a
				// separate alarm switch. Without that switch, the SMS row is hidden and the push
				// label changes. setViews still runs when the lookup fails.
				dev = CLib.DevLookup(handle);
				if (dev != null){
					scenes = dev.scenes;
					if (!dev.has_alarm_swich){
						view_push_sms.setVisibility(View.GONE);
						txt_push.setText(getString(R.string.alarm_switch_old));
					}
				}
				setViews();
			}
				
		}
	}
	
	public void setViews(){
		String link_scene_name = "";
		// Scene id 0 means no linked scene. A nonzero id with no matching scene leaves the name
		// empty, so the label shows 【】.
		scene_id = alarm_infor.scene;
		if(scene_id==0){
			link_scene_name = getString(R.string.alarm_no_scene);
		}else{
			int len = (scenes == null) ? 0 : scenes.length;
			if(scenes == null || len <= 0){
			}else{
				for(int i=0;i<len;i++){
					if(scene_id==scenes[i].scene_handle){
						link_scene_name=scenes[i].scene_name;
						break;
					}
				}	
			}
		}
		
		// Learned equipment shows the code label; otherwise the learn label is shown.
		if (alarm_infor.isLearned){
			btn_learn.setText(getString(R.string.eq_security_code));
		}else{
			btn_learn.setText(getString(R.string.eq_security_code_learn));
			//在未学习前先添加一映射表项
			CLib.ClKeyAdd(eq_handle,Key.KEY_ID_ALARM, equipment.name);
		}
		
		text_linkd_scene.setText("【"+link_scene_name+"】");
		
		check_safe_pushswitch.setChecked(alarm_infor.push_enable);
		check_safe_slipswitch.setChecked(alarm_infor.sms_enable);
		
		// When soundline_on is 1, the label shows either the none text or the count; for example,
		// 2 devices replace XX in alarm_total with "2". A value of 0 shows the off text, and any
		// other value leaves the old text.
		if(alarm_infor.soundline_on==1) {
			if(alarm_infor.soundline_num==0) {
				//未关联联动设备
				text_sound_light.setText(getString(R.string.alarm_sl_no));
			} else {
				//关联联动设备
				 text_sound_light.setText(getString(R.string.alarm_total).replace("XX", alarm_infor.soundline_num+""));
			}
		} else if(alarm_infor.soundline_on==0) {
			text_sound_light.setText(getString(R.string.sys_dev_already_off));
		}
		
		int ph_num = alarm_infor.phone_num;
		// Counts above 0 reuse the alarm_total pattern; 0 or a negative count shows the empty
		// text.
		if(ph_num > 0){
			text_link_ph_number.setText(getString(R.string.alarm_total).replace("XX", ph_num+""));
		}else{
			text_link_ph_number.setText(getString(R.string.common_null));
		}
		
		// The comparison uses trimmed text, but the field shows the untrimmed message. When the
		// message equals the trimmed equipment name, the alarm_touched suffix is appended. A blank
		// message leaves the field as it was.
		String alarm_name = alarm_infor.alarm_msg.trim();	//设备告警信息
		if (alarm_name != null && !alarm_name.equals("")) {//设备不能保存空的短信内容
			if (alarm_name.equals(equipment.name.trim())) {//设备告警信息等于设备名
				edit_sms.setText(alarm_infor.alarm_msg +getString(R.string.alarm_touched));
			}else{
				edit_sms.setText(alarm_infor.alarm_msg);
			}
		}
	}
	
	/**
	 * 设置告警短信内容
	 */
	public void saveMsg(){
		if (DevInfo.checkLoginType(handle, this, getBaseContext())){
			// Whitespace-only input is rejected locally. Otherwise the text is sent as typed,
			// without trimming, and a return of 0 counts as success.
			String alarm_msg_tex = edit_sms.getText().toString();
			if (alarm_msg_tex.trim().equals("")){
				AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.alarm_null_msg));
			}else{
				int ret = CLib.ClEqSetAlarmMsg(eq_handle, alarm_msg_tex);
				if (ret != 0) {
					AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_fail));
				}else{
					AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_success));
				}
					
			}
		}
	}
	
	/**
	 * 设置报警推送开关功能
	 */
	public void enableAlarm(){
		// The checkbox has already toggled when this runs, so a refused login type flips it back.
		if(!DevInfo.checkLoginType(handle, this, getBaseContext())){
			/**登录类型不允许修改时，恢复开关原状态*/
			check_safe_pushswitch.setChecked(!check_safe_pushswitch.isChecked()?true:false);
			return ;
		}
		int ret = CLib.ClEqEnableAlarmPush(eq_handle, check_safe_pushswitch.isChecked());
		Log.CLib.i(String.format("设置报警推送, ret=%d, eq_handle=%d", ret, eq_handle));
		if (ret != 0) {
			AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_fail));
		}else{
			// Turning push off successfully also unchecks the SMS box, but only on screen; no SMS
			// call is made.
			if (!check_safe_pushswitch.isChecked())
				check_safe_slipswitch.setChecked(false);
			AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_success));
		}
	}
	
	/**
	 * 设置报警短信开关功能
	 */
	public void enableMsg(){
		if(!DevInfo.checkLoginType(handle, this, getBaseContext())){
			/**登录类型不允许修改时，恢复开关原状态*/
			check_safe_slipswitch.setChecked(!check_safe_slipswitch.isChecked()?true:false);
			return;
		}
		int ret = CLib.ClEqEnableAlarmSms(eq_handle, check_safe_slipswitch.isChecked());
		Log.CLib.i(String.format("设置短信开关, ret=%d, sn=%d", ret, dev.sn));
		if (ret != 0) {
			AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_fail));
		}else{
			// In the same way, turning SMS on successfully checks the push box on screen, without
			// a push call.
			if (check_safe_slipswitch.isChecked())
				check_safe_pushswitch.setChecked(true);
			AlertToast.showAlert(SecurityControlActivity.this, getString(R.string.common_success));
		}
	}
	
	@Override
	public void CallbackHandler(final int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Only event 606 reloads the alarm info; every other event is ignored here.
		switch(event)
		{
			case 606:
				getAlarmInfor();
				break;

			default:
				break;
		}
	}
}
