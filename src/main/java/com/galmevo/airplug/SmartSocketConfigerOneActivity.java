/*
 * Shows the first step of connecting a smart socket: an instruction text with the part from
 * "2.4GHz" onward in red, and a next button that opens SmartSocketConfigerTwoActivity. The user
 * handle from the intent is forwarded together with a device type of 16. The next step opens only
 * when WifiConnect.checkState() returns 3.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.view.AlertToast;

public class SmartSocketConfigerOneActivity extends BaseActivity {
	private Button btnNextStep;
    private TextView txtDesp3;
	private int user_handle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_socket_configer_one);
        init();
	}
	
	@Override
    protected void initSubView(){
		super.initSubView();
		btnNextStep = (Button) findViewById(R.id.button_next);
		txtDesp3 = (TextView) findViewById(R.id.txt_desp3);
		
		setSubViewOnClickListener(btnNextStep);
	}
	
	@Override
    protected void baseViewOnClickListerCallBack(View v){
		// The base handler runs first; after it, only the next button is handled here.
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		switch (rs_id) {
		case R.id.button_next:
			toQuikTwoPage();
			break;
		default:
			break;
		}
	}
	
	private void init(){
		setTitle(getString(R.string.connect_socket));
		setTitleVisibility(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, user_handle stays 0, and that value is what gets forwarded.
			user_handle = bundle.getInt("user_handle");
		}
		AppStyleManager.setBtnClickSelectorStyle(this, btnNextStep);
		String desc = getString(R.string.smart_socket_pageone_tips3);
		// The red span runs from the first "2.4GHz" to the end of the text; when the substring is
		// absent, no span is added.
		int start = desc.indexOf("2.4GHz");
		int stop = desc.length();
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(desc);
		if (start >= 0) {
			ssBuilder.setSpan(new ForegroundColorSpan(0xffff0000), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtDesp3.setText(ssBuilder);
	}
	
    public void toQuikTwoPage() {
    	WifiConnect wifiConnect = new WifiConnect(this);
		// Any other state shows a toast asking the user to check Wi-Fi and stays on this page.
		if (wifiConnect.checkState() != 3) {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
    		return;
    	}
    	Intent intentToSSCTwo = new Intent(this, SmartSocketConfigerTwoActivity.class);
    	intentToSSCTwo.putExtra("user_handle", user_handle);
    	intentToSSCTwo.putExtra("dev_type", 16);
    	startActivity(intentToSSCTwo);
    }
}
