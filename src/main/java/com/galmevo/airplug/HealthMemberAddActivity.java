/*
 * A form for adding or editing one health member: name, sex, birth year and month, height, weight
 * and a "current" flag. When started with action 2, the fields are prefilled from the intent
 * extras. On save, the input is checked against the library limits and packed into a
 * HealthMemberInfo. It is then sent with CLib.ClMemberConfig for the device handle. The outcome
 * arrives later through CallbackHandler, which closes the screen only on the success event.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HealthMemberInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;

public class HealthMemberAddActivity extends BaseActivity {
	
	private TextView texv_name; 
	private TextView texv_year; 
	private TextView texv_moth; 
	private TextView texv_hight; 
	private TextView texv_weight;
	private CheckBox  cb_current;
	private ImageView  member_head;
	private RadioGroup group_sex;
	
	/**
	 * Read from the extras in onCreate. action 1 selects the add title and action 2 triggers
	 * prefilling, and both default to 0 when absent.
	 */
	private int dev_handle;
	private int action;
	/**
	 * Stays 0 unless init_data reads an "id" extra, so a new member is sent with id 0.
	 */
	private int member_id = 0;
	private Bundle Extras;
	private HealthMemberInfo member;
	
	
	@Override
	protected void initSubView() {
		texv_name =  (TextView)findViewById(R.id.health_menber_name);
		group_sex = (RadioGroup)findViewById(R.id.health_sex);
		texv_year =  (TextView)findViewById(R.id.health_year);
		texv_moth =  (TextView)findViewById(R.id.health_moth);
		texv_hight =  (TextView)findViewById(R.id.health_menber_hight);
		texv_weight =  (TextView)findViewById(R.id.health_menber_weight);
		cb_current = (CheckBox)findViewById(R.id.next_menber);
		member_head = (ImageView)findViewById(R.id.menber_head);
		setSubViewOnClickListener(findViewById(R.id.btn_member_save));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_add);
		setTitleVisibility(true);
		Extras = this.getIntent().getExtras();
        if(Extras != null)
        {
        	dev_handle = Extras.getInt("handle", 0);
        	action = Extras.getInt("action", 0);
        	setTitle((action == 1)?getString(R.string.health_add_member):getString(R.string.health_del_member));
        	// init_data writes into the view fields, so they must already be bound when it runs
        	// here.
        	if(action == 2){
        		init_data();
        	}
        }
        // Choosing a sex only swaps the head image; the value is read from the group again at save
        // time.
        group_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.health_man){
					member_head.setImageResource(R.drawable.health_man);
				}else if(checkedId == R.id.health_woman){
					member_head.setImageResource(R.drawable.health_woman);
				}
			}
		});
        // Caps the name length at the library's configured maximum.
        texv_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_belter_user_name_len));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	protected void init_data(){
		member_id = Extras.getInt("id", 0);
		texv_name.setText(Extras.getString("name"));
		int sex = Extras.getInt("sex", 0);
		// Any sex value other than 0 is shown as woman.
		if(sex == 0){
			group_sex.check(R.id.health_man);
			member_head.setImageResource(R.drawable.health_man);
		}else{
			group_sex.check(R.id.health_woman);
			member_head.setImageResource(R.drawable.health_woman);
		}
		texv_year.setText(Integer.toString(Extras.getInt("year", 0)));
		texv_moth.setText(Integer.toString(Extras.getInt("moth", 0)));
		texv_hight.setText(Integer.toString(Extras.getInt("hight", 0)));
		// Weight arrives in tenths, so integer division gives the displayed unit and drops the
		// tenth; for example, 655 shows as 65.
		texv_weight.setText(Integer.toString(Extras.getInt("weight", 0)/10));
		int current = Extras.getInt("current", 0);
		if(current == 1)
			cb_current.setChecked(true);
		else
			cb_current.setChecked(false);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if(null != v){
			int id = v.getId();
			if(id==R.id.btn_member_save){
				 saveMenberInfo(v);
				 
			}
		}
	}
	
	protected void saveMenberInfo(View v){
		String name = texv_name.getText().toString();
    	int group_id;
		int sex;
		// Checks run in this order and stop at the first empty field, so the later parseInt calls
		// never see empty text.
		if(name.isEmpty()){
			AlertToast.showAlert(this, getString(R.string.health_enter_name));
			return ;
		}else if(texv_year.getText().toString().isEmpty()||texv_moth.getText().toString().isEmpty()){
			AlertToast.showAlert(this, getString(R.string.health_enter_year));
			return ;
		}else if(texv_hight.getText().toString().isEmpty()){
			AlertToast.showAlert(this, getString(R.string.health_enter_hight));
			return ;
		}else if(texv_weight.getText().toString().isEmpty()){
			AlertToast.showAlert(this, getString(R.string.health_enter_weight));
			return ;
		}
		member=new HealthMemberInfo();
		member.name=name;
		member.action=action;
		member.bd_month = Integer.parseInt(texv_moth.getText().toString());
		member.bd_year = Integer.parseInt(texv_year.getText().toString());
		member.height = Integer.parseInt(texv_hight.getText().toString());
		// weight is kept in tenths of the displayed unit
		member.weight = Integer.parseInt(texv_weight.getText().toString())*10;
		if(cb_current.isChecked())
			member.is_current = 1;
		else
			member.is_current = 0;
		// When no button is checked the id matches neither choice, so sex becomes 1.
		group_id = group_sex.getCheckedRadioButtonId();
		if(group_id==R.id.health_man){
			sex = 0;
		}else{
			sex = 1;
		}
		member.sex = sex;
		member.id = member_id;
		// Only the upper bound of the month is checked here.
		if(member.bd_month > 12){
			AlertToast.showAlert(this, getString(R.string.health_enter_right_moth));
			return ;
		}
		// Age comes from the birth year and month and must lie within the library's min and max,
		// both inclusive.
		int old = member.get_old();
		if(old > ConfigUtils.getCLibInfo().limit.max_belter_user_age ||
				old <  ConfigUtils.getCLibInfo().limit.min_belter_user_age){
			AlertToast.showAlert(this, getString(R.string.health_enter_right_year));
			return ;
		}
		if(member.height > ConfigUtils.getCLibInfo().limit.max_belter_user_height ||
				member.height <  ConfigUtils.getCLibInfo().limit.min_belter_user_height){
			AlertToast.showAlert(this, getString(R.string.health_enter_right_height));
			return ;
		}
		// The limits are in the displayed unit, so they are scaled by 10 to match the stored
		// weight; for example, a max of 150 allows up to 1500.
		if(member.weight > ConfigUtils.getCLibInfo().limit.max_belter_user_weight*10 ||
				member.weight <  ConfigUtils.getCLibInfo().limit.min_belter_user_weight*10){
			AlertToast.showAlert(this, getString(R.string.health_enter_right_weight));
			return ;
		}
		// The result comes back asynchronously as an event in CallbackHandler.
		CLib.ClMemberConfig(dev_handle, member);
	}
	
	@Override
	public void CallbackHandler(int event,int obj_handle,int err_no)
	{
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",event,obj_handle,err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a Handle  mesage, event = "+event);
		// 1103 shows success and finishes the activity. 1104 shows failure and keeps the form
		// open, so the user can edit and save again.
		switch (event){
		case 1103:
			AlertToast.showAlert(this, getString(R.string.common_success));
			this.finish();
			break;
		case 1104:
			AlertToast.showAlert(this, getString(R.string.common_fail));
		default:
			break;
		}
	}

}
