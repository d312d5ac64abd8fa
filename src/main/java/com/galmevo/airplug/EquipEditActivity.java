/*
 * Lets the user name and set up a new equipment item under a device's slave, then submits it to
 * the native library. onCreate reads the launch extras. initViews looks up the device and shows
 * only the spinners that fit dev_type and the device's capabilities. The spinner listeners write
 * their choices into fields, and ClickSave packs those fields into an EquipmentAddInfo for the add
 * call. The result arrives later through CallbackHandler: success closes this screen and the
 * support list, failure re-enables saving. When an icon manager exists, it keeps a custom icon
 * picked from the image and stores it once the new equipment can be looked up.
 */
package com.galmevo.airplug;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.EquipmentAddInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;

import java.util.ArrayList;

public class EquipEditActivity extends BaseActivity{

	/**
	 * Device handle from the launch extras; used for the device lookup, the linked-device lookup
	 * and finding the new equipment after save.
	 */
	private int handle = 0;
	/**
	 * Type sent on save; it starts as the launch extra, and the link logic may add 54 to it.
	 */
	private int dev_type = 0;
	private Area areas[] = null;
	private String areas_name[] = null;

	private ImageView img_icon;
	private Spinner spinner_ways, spinner_methods, spinner_link, spinner_area;
	private EditText edit_name;
	private Button btn_save;

	private ArrayAdapter<String> areas_adapter, link_adapter;
	private Bundle Extras;
	/**
	 * Selection results written by the spinner listeners and read by ClickSave; a handle of 0
	 * means no area or no linked device.
	 */
	int area_handle;
	int link_dev_handle;
	int ways;
	int methods;
	private ArrayAdapter<CharSequence> ways_adapter, methods_adapter;
	private DevInfo dev;
	/**
	 * Handle of the device's slave object, set in initViews; the add call is made against it.
	 */
	private int slave_handle;
	private String dev_name;
	private UserDefinedIconManager  udiManager;

    private ProgressDialog pDialog;

	private  ArrayList<Slave> slave_linkdevs;
	private boolean slave_has_ir = false;

	@Override
	protected void initSubView() {
		img_icon = (ImageView) findViewById(R.id.img_equipedit_icon);
		spinner_ways = (Spinner) findViewById(R.id.spinner_ways);
		spinner_methods = (Spinner) findViewById(R.id.spinner_method);
		spinner_link = (Spinner) findViewById(R.id.spinner_link);
		spinner_area = (Spinner) findViewById(R.id.spinner_erea);
		edit_name = (EditText) findViewById(R.id.edit_equipedit_name);
		btn_save = (Button) findViewById(R.id.btn_equipedit_save);
		setSubViewOnClickListener(btn_save);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if(v == null){
			return ;
		}
		
		int resid = v.getId();
		
		if(resid == R.id.btn_equipedit_save){
			ClickSave(v);
		}
	}
	
	/**
	 * Rejects an empty name, a missing device or a device already at the library's equipment
	 * limit, before building the add request from the current field values.
	 */
	public void ClickSave(View v){
		String eq_name = edit_name.getText().toString();
		if(eq_name == null || eq_name.length() <= 0){
    		AlertToast.showAlert(EquipEditActivity.this, getString(R.string.equip_input_name));
    		return ;
    	}
		
		if(dev == null){
			return ;
		}
		
    	if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null){
    		int max_equipment = ConfigUtils.getCLibInfo().limit.max_equipment;
        	// With a limit of 8 and 8 existing equipment items, saving is refused.
        	if(dev.num_equipment >= max_equipment){
        		AlertToast.showAlert(EquipEditActivity.this, getString(R.string.equip_over_max));
        		return ;
        	}
    	}
    	
		EquipmentAddInfo eq_info = new EquipmentAddInfo();
		eq_info.name = edit_name.getText().toString();
		eq_info.eq_001e_handle = link_dev_handle;
		eq_info.dev_type = dev_type;
		eq_info.area_handle = area_handle;
		eq_info.group_num = ways;
		// Spinner position 0 is the only choice that sends false.
		eq_info.is_more_ctrl = (methods != 0);
		
		// The returned handle is kept so event 4 can look up the new equipment and attach its
		// icon.
		readyToSaveEquipmentHandle = CLib.ClUDISpecialEqAdd(slave_handle, eq_info)  ;
		// Only a return above 0xffff starts the progress dialog and the icon timer.
		if( readyToSaveEquipmentHandle > 0xffff){
			if( null != udiManager){
			    pDialog= ProgressDialog.show(this, "",getString(R.string.handling));				 	
				udiManager.startTimer(EquipEditActivity.this, 3000);
			}
		}
		// Stays disabled until event 602 re-enables it, which blocks a second submit while one is
		// pending.
		btn_save.setClickable(false);

	}

	/**
	 * Tapping the image hands the icon manager a placeholder Equipment carrying only the type, so
	 * it can offer and preview an icon before the real equipment exists.
	 */
	public void setImgIconClick(View v, final int eq_dev_type) {
	    v.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if (udiManager != null) {
	                Equipment equipment = new Equipment();
	                equipment.dev_type = eq_dev_type;
	                udiManager.setCurrentTask(img_icon, equipment);
	                udiManager.setIcon(EquipEditActivity.this, true);
	            }
	        }
	    });
	}
	
	@Override
	public void finish(){
		super.finish() ;
	}

	/**
	 * Called from more than one path, so it checks that the dialog exists and is showing before
	 * dismissing.
	 */
	private void stopPDialog(){
		if( null != pDialog && pDialog.isShowing()){
			pDialog.dismiss();
		}
	}
	
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (udiManager != null) {
	            udiManager.setIconResult(EquipEditActivity.this, requestCode, resultCode, data);
	        }
	    }
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equip_edit);
		// Without extras, handle and dev_type stay 0 and dev_name stays null.
		Extras = this.getIntent().getExtras();
		if(Extras != null){
    		handle = Extras.getInt("handle", 0);
    		dev_type = Extras.getInt("dev_type", 0);
    		dev_name = Extras.getString("dev_name");
    		slave_has_ir = Extras.getBoolean("slave_has_ir", false);
    		img_icon.setBackgroundResource(Equipment.getEqImg(dev_type));
		}
		
		setTitle("“" + dev_name + "”" + getString(R.string.equip_edit_info_title));
		
		// initViews must run before initNameEdit, because the default name uses areas_name, which
		// the area spinner fills.
		initViews();
		
		initNameEdit();
		
		setImgIconClick(img_icon, dev_type);
	}

	private void initViews(){
		dev = CLib.DevLookup(handle);
		if(dev != null){
			// The slave is the entry of objs at index idx_slave; this is skipped when the lookup
			// fails, leaving slave_handle at 0.
			slave_handle = ((Slave) dev.objs[dev.idx_slave]).handle;
		}
		
		// Types 101 and 102 use the group-count and method spinners; for all others both are
		// hidden and ways and methods stay 0.
		if(dev_type == 102 || dev_type == 101) {
		    initWaysSpinner();
		} else {
			spinner_ways.setVisibility(View.GONE);
			spinner_methods.setVisibility(View.GONE);
		}
		
		// Only types 50–53 and 104–107 can be tied to a linked device.
		if((dev_type >= 50 && dev_type <= 53)
				|| (dev_type >= 104 && dev_type <= 107)){
			initLinkSpinner();
		}else{
			spinner_link.setVisibility(View.GONE);
		}
		
		// The area spinner is left unset when the device has no areas.
		if(dev != null && dev.has_area){
			initAreasSpinner();
		}
		
		udiManager = UserDefinedIconManager.getInstance(EquipEditActivity.this ,handle) ;
	}
	
	private void initNameEdit(){
    	if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null){
    		edit_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_eq_name_len));
    	}
    	edit_name.setFilters(new InputFilter[]{new EditTextEnterFilter(getApplicationContext(), edit_name.getText().toString())});
    	// The cursor is set before setText, while the field still holds its initial text.
    	edit_name.setSelection(edit_name.getText().length());
    	// areas_name[0] is the "other" entry, so the default name is that label joined to the
    	// device name with a hyphen.
    	if(areas_name == null || areas_name[0] == null || areas_name[0].equals("")){
    		edit_name.setText(dev_name);
    	}
    	else{
    		edit_name.setText(areas_name[0] + "-" + dev_name);
    	}
	}
	
	/**
	 * Chooses how a linked device is picked, based on the device's IR, RF and code-generation
	 * flags and on how many linked devices exist.
	 */
	private void initLinkSpinner(){
		slave_linkdevs = new ArrayList<Slave>();
		slave_linkdevs = CLib.ObjLookFor_Linkdevs(handle);
		if(dev == null || slave_linkdevs == null){

		}else{

			if(dev.has_ir || slave_has_ir){
				if(dev.has_rf && dev.has_eq_gencode){
					if(slave_linkdevs.size() > 0){
						// One extra slot at the end holds the "other" choice, so its position
						// equals the list size.
						String link_names[] = new String[slave_linkdevs.size() + 1];
                        link_names[slave_linkdevs.size()] = getString(R.string.common_other_link);
						for(int i = 0; i < slave_linkdevs.size(); i++){
							link_names[i] = slave_linkdevs.get(i).name;
						}
						link_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, link_names);
						link_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_link.setPrompt(getString(R.string.equip_add_choose_link));
						spinner_link.setAdapter(link_adapter);
						spinner_link.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long r) {
							    // Choosing "other" clears the link and sets dev_type to the launch type
							    // plus 54, which changes the type sent on save.
							    if(position == slave_linkdevs.size()) {
							        link_dev_handle = 0;
							        dev_type = Extras.getInt("dev_type", 0) + 54;
							    } else {
							        link_dev_handle = slave_linkdevs.get(position).handle;
							        dev_type = Extras.getInt("dev_type", 0);
							    }

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// Falls back to the first linked device when nothing is selected.
								link_dev_handle = slave_linkdevs.get(0).handle;
							}
						});
					}else{
						// With no linked devices, the type is shifted as if "other" were chosen;
						// for example, a launch type of 50 is sent as 104.
						spinner_link.setVisibility(View.GONE);
						link_dev_handle = 0;
                        dev_type += 54;
					}
				}else{
					{
						// Without RF code generation, there is no "other" entry and the type never
						// changes. A single linked device is chosen silently, and with none
						// link_dev_handle stays 0.
						if(slave_linkdevs.size() <= 0){
							spinner_link.setVisibility(View.GONE);
						}
						else if(slave_linkdevs.size() == 1){
							link_dev_handle = slave_linkdevs.get(0).handle;
							spinner_link.setVisibility(View.GONE);
						}else{
							String link_names[] = new String[slave_linkdevs.size()];
							for(int i = 0; i < slave_linkdevs.size(); i++){
								link_names[i] = slave_linkdevs.get(i).name;
							}
							link_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, link_names);
							link_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_link.setPrompt(getString(R.string.equip_add_choose_link));
							spinner_link.setAdapter(link_adapter);
							spinner_link.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long r) {
									link_dev_handle = slave_linkdevs.get(position).handle;

								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
					
								}
							});
						}
					}
				}
			}else{
				spinner_link.setVisibility(View.GONE);
			}



		}
	}
	/**
	 * Builds the area list with the "other" entry first, so each spinner position is one higher
	 * than its index in areas.
	 */
	private void initAreasSpinner(){
		if(dev == null){

		}else{
			areas = dev.areas;
			if(areas == null){
				areas_name = new String[1];
				areas_name[0] = getString(R.string.area_other);
			}else{
				areas_name = new String[areas.length + 1];
				areas_name[0] = getString(R.string.area_other);
				for(int i = 0; i < areas.length; i++){
					areas_name[i + 1] = areas[i].area_name;
				}
			}
		}
		areas_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areas_name);
		areas_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_area.setPrompt(getString(R.string.equip_add_choose_erea));
		spinner_area.setAdapter(areas_adapter);
		spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long r) {
				// Position 0, or a device with no areas, maps to area handle 0. Position 2 maps to
				// areas[1].
				if(position <= 0 || areas == null){
					area_handle = 0;
				}
				else{
					area_handle = areas[position - 1].area_handle;
				}
				
				// Each area choice rewrites the name field to "area-device", which replaces any
				// name the user has typed.
				if(areas_name == null || areas_name[position] == null || areas_name[position].equals("")){
					edit_name.setText(dev_name);
				}
				else{
					edit_name.setText(areas_name[position] + "-" + dev_name);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	private void initWaysSpinner(){
		ways_adapter = ArrayAdapter.createFromResource(this, R.array.equip_ways, android.R.layout.simple_spinner_item);
		ways_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ways.setPrompt(getString(R.string.equip_add_choose_ways));
		spinner_ways.setAdapter(ways_adapter);
		spinner_ways.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long r) {
				// Position 0 becomes a group count of 1.
				ways = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		methods_adapter = ArrayAdapter.createFromResource(this, R.array.equip_method, android.R.layout.simple_spinner_item);
		methods_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_methods.setPrompt(getString(R.string.equip_add_choose_method));
		spinner_methods.setAdapter(methods_adapter);
		spinner_methods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long r) {
				methods = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}
	
	/**
	 * Holds the handle returned by the add call; event 4 uses it to find the new equipment.
	 */
	private int readyToSaveEquipmentHandle = -0xfff;

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no); 
		switch (event){
		// Event 4 completes the save only once the new equipment can be found. It then stores the
		// pending icon, stops the timer and closes both this screen and the support list.
		case 4:	
			if( null != udiManager){
				Equipment eq = CLib.EquipmentLookupByEqHandle( handle, readyToSaveEquipmentHandle);
				if( null != eq ){
					stopPDialog();
					udiManager.saveTempIcon(eq);
					udiManager.stopTimer();

					AlertToast.showAlert(EquipEditActivity.this, getString(R.string.equip_add_ok));
					EquipSupportListActivity._instance.finish();
					finish();
				}
			}

			break;
		// With no icon manager there is nothing to attach, so event 601 alone finishes both
		// screens.
		case 601:
			if( null == udiManager){
				AlertToast.showAlert(EquipEditActivity.this, getString(R.string.equip_add_ok));
				EquipSupportListActivity._instance.finish();
				finish();
			}
			break;
		// Event 602 reports failure: it stops the timer and dialog and re-enables Save so the user
		// can retry.
		case 602:
			if( null != udiManager){
				stopPDialog();
				udiManager.stopTimer();
			}
			AlertToast.showAlert(EquipEditActivity.this, getString(R.string.equip_add_fail));
			btn_save.setClickable(true);
			stopPDialog();				
			break;
		default:
			break;
		}
	}
}
