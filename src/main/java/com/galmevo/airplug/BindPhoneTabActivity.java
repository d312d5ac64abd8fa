/*
 * Hosts three phone-binding tabs (bind settings, pending applications, bound list), each running
 * its own activity. Every tab activity receives the same extras Bundle, with ShowTitle forced to
 * false. onCreate reads the handle and the view_apply flag before initPage runs, so initPage can
 * choose the starting tab. Each tab has an inflated indicator whose title and underline are
 * wrapped by a TabwidgetHolder. The selected tab shows its underline and a main_color title, while
 * the others hide the underline and use the background color; both the change listener and the
 * view_apply branch apply this rule.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class BindPhoneTabActivity extends BaseTabActivity 
{
	
	/**
	 * Extras shared by every tab intent; it is never null after onCreate, because a missing intent
	 * Bundle is replaced by an empty one.
	 */
	Bundle Extras;
	/**
	 * Read from the "handle" extra; stays 0 when the intent has no extras or no such key.
	 */
	int slave_handle=0;
	/**
	 * When true on entry, the applications tab is opened first instead of the settings tab;
	 * initPage resets it to false once it has been used.
	 */
	boolean view_apply=false;
	
	private TabwidgetHolder tvTab1;
	private TabwidgetHolder tvTab2;
	private TabwidgetHolder tvTab3;
	
	/**
	 * Keeps the title text and underline image of one inflated tab indicator so its highlight can
	 * be switched later.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;

	    /**
	     * Must be called on the inflated tabwidget layout before either field is used, otherwise
	     * both stay null.
	     */
	    public void initSubView(View v)  {
	    	tabwidget_title = (TextView) v.findViewById(R.id.TextView_tabwidget_title);
	    	img_line = (ImageView) v.findViewById(R.id.ImageView_tabwidget_line);
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		Extras = this.getIntent().getExtras();
		if(Extras==null)
		{
			Extras=new Bundle();
		}
		else
		{
			slave_handle = this.getIntent().getExtras().getInt("handle",0);	
			view_apply = this.getIntent().getExtras().getBoolean("view_apply");
		}
		// Set after the branch so the flag reaches the tab activities whether the Bundle came from
		// the intent or was created empty.
		Extras.putBoolean("ShowTitle", false);
		setTitle(getString(R.string.bind_phone));
		initPage();
	}
	
	private void initPage()
    {

    	// All three intents carry the same extras, so every tab activity sees the handle,
    	// view_apply and ShowTitle values.
    	Intent i1=new Intent(this,BindPhoneSetActivity.class);
		i1.putExtras(Extras);
		Intent i2=new Intent(this,BindPhoneApplyListActivity.class);
		i2.putExtras(Extras);
		Intent i3=new Intent(this,BindPhoneListActivity.class);
		i3.putExtras(Extras);

		//tab栏
				    	tabHost.setup();
				    	
				    	View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
				    	tvTab1 = new TabwidgetHolder();
				    	tvTab1.initSubView(tabIndicator1);
				    	tvTab1.tabwidget_title.setText(R.string.bind_set);
				    	tvTab1.img_line.setVisibility(View.VISIBLE);
				    	// The settings tab starts highlighted, matching TabHost's default of
				    	// showing the first added tab.
				    	colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.main_color);
				    	
				    	View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
				    	tvTab2 = new TabwidgetHolder();
				    	tvTab2.initSubView(tabIndicator2);
				    	tvTab2.tabwidget_title.setText(R.string.bind_phone_apply);
				    	tvTab2.img_line.setVisibility(View.GONE);
				    	
				    	View tabIndicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
				    	tvTab3 = new TabwidgetHolder();
				    	tvTab3.initSubView(tabIndicator3);
				    	tvTab3.tabwidget_title.setText(R.string.bind_list);
				    	tvTab3.img_line.setVisibility(View.GONE);
				    	


		// Tab tags are the localized string values, and onTabChanged compares tabId against the
		// same resources, so tags and listener must use identical strings.
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.bind_set))
                .setIndicator(tabIndicator1)
                .setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.bind_phone_apply))
                .setIndicator(tabIndicator2)
                .setContent(i2));
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.bind_list))
                .setIndicator(tabIndicator3)
                .setContent(i3));
		
		// Registered before the view_apply switch below, so selecting the applications tab there
		// also passes through this listener.
		tabHost.setOnTabChangedListener(MyTabChangedListener); // 对标签选择监听
		
		// The highlight moves to the applications tab, that tab is then selected by its tag, and
		// the flag is cleared so it is acted on only once.
		if(view_apply)
		{
			tvTab1.img_line.setVisibility(View.GONE);
			colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.background);
			tvTab2.img_line.setVisibility(View.VISIBLE);
			colorUtils.SetTextColor(tvTab2.tabwidget_title,R.color.main_color);
			tvTab3.img_line.setVisibility(View.GONE);
			colorUtils.SetTextColor(tvTab3.tabwidget_title,R.color.background);
			view_apply=false;
			tabHost.setCurrentTabByTag(getString(R.string.bind_phone_apply));
		}
  
    }
	
	
	private TabHost.OnTabChangeListener MyTabChangedListener=new TabHost.OnTabChangeListener() 
	{

		// Compares tabId with the three tag strings; an unknown tag leaves the highlight as it
		// was. Example: choosing the list tab makes tab 3's underline visible with a main_color
		// title, while tabs 1 and 2 lose their underline and use the background color.
		public void onTabChanged(String tabId) 
		{
	    	if(getString(R.string.bind_phone_apply).equals(tabId))
	    	{
				tvTab1.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.background);
		    	tvTab2.img_line.setVisibility(View.VISIBLE);
		    	colorUtils.SetTextColor(tvTab2.tabwidget_title,R.color.main_color);
		    	tvTab3.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab3.tabwidget_title,R.color.background);
	    	}
	    	else if(getString(R.string.bind_set).equals(tabId))
	    	{
				tvTab1.img_line.setVisibility(View.VISIBLE);
		    	colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.main_color);
		    	tvTab2.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab2.tabwidget_title,R.color.background);
		    	tvTab3.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab3.tabwidget_title,R.color.background);
	    	}
	    	else if(getString(R.string.bind_list).equals(tabId))
	    	{
				tvTab1.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.background);
		    	tvTab2.img_line.setVisibility(View.GONE);
		    	colorUtils.SetTextColor(tvTab2.tabwidget_title,R.color.background);
		    	tvTab3.img_line.setVisibility(View.VISIBLE);
		    	colorUtils.SetTextColor(tvTab3.tabwidget_title,R.color.main_color);
	    	}
	    
		}
	};

}
