/*
 * Relays to another screen: it reads a fully qualified class name from the "class" extra, closes
 * the other tracked activities and starts that class in a new task with the remaining extras. It
 * then finishes itself. If there are no extras or no class key, it simply finishes.
 */
package com.galmevo.airplug;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ixnezo.utils.ActivityManagement;

public class BridgeActivity extends BaseActivity
{
	
	private String LastActivity = null; 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // An empty layout gives the activity content during its short life.
        LinearLayout root = new LinearLayout(this);
        setContentView(root);
        
        Bundle extras = getIntent().getExtras();
        
        Bundle bundle = getIntent().getExtras();
        if(bundle==null)
        {
        	finish();
        	return;
        }
        
        //判断之前的Activity，做返回桥接
        LastActivity = bundle.getString("class");
        if(LastActivity!=null)
        {
        	//将之前多余的Activity关闭掉
        	ActivityManagement.getInstance().finishOtherActivity(this);
        	
        	// The "class" key is removed so the target activity receives only its own extras.
        	bundle.remove("class");
        	Intent mIntent = new Intent(Intent.ACTION_MAIN);
        	ComponentName comp = new ComponentName(this.getPackageName().toString(), LastActivity);  
        	mIntent.setComponent(comp);
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        	mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        	mIntent.putExtras(bundle);
        	startActivity(mIntent);
        	
        }
        
        finish();
        
    }
}
