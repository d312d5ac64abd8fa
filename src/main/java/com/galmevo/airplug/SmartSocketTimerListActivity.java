/*
 * Shows one device's timers as a list and lets the user add, edit, enable or disable, and delete
 * them. onCreate reads the device handle and a title flag from the intent extras, wires the add
 * actions and starts a refresh loop that asks the timer API to refresh every five seconds on the
 * main thread. onStart and onActivityResult look up the device, pick a timer API from its device
 * type and load the timer array into the adapter. CallbackHandler reacts to numeric event codes
 * with reloads, toasts and changes to controlCounter, which holds back list redraws while enable
 * toggles are pending. onPause clears that counter and onDestroy stops the refresh loop.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.LedeLampTimerInfo;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.HtchpDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.CustomSlidDialog.CustomSlidDialogItemOnClickListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SmartSocketTimerListActivity extends BaseActivity implements OnClickListener
{
    	/**
    	 * Created once by getTimerList and reused; later loads only swap its array.
    	 */
    	private TimerListAdapter myTimerAdapter;
    	private ListView lv_timer_list;
    	private View topPad;//此页面其实用不到
    	
    	private RelativeLayout rlNoContent;
    	private TextView tvNoContent;
    	/**
    	 * Raised by one for each enable toggle whose modify call returns 0, lowered by events
    	 * 1203, 1297, 1298 and 1250, and reset by onPause or by events 1, 2, 3 and 11 for this
    	 * handle; while above 0, getTimerList does not hand new data to the adapter.
    	 */
    	private int controlCounter = 0;

	/**
	 * Read from the "handle" extra with default 0, and passed to the device lookup and to every
	 * timer call.
	 */
	private int handle;
	private DevInfo dev = null;
	private TimerApi timerObj;
	/**
	 * Same array the adapter receives, so sorting it in getTimerList reorders the adapter's rows
	 * too when the references match.
	 */
	private DevTimer[] timers;
	/**
	 * Set from the array length on each load and compared with maxTimerNum before the add page
	 * opens.
	 */
	private int timerCount = 0;
	/**
	 * While true, onClick ignores taps; onActivityResult clears it for ADD_TIMER_REQUEST_CODE.
	 */
	private boolean addClicked = false;

	private boolean showTitle = true;
	
	public static final int MAX_TIMER_COUNT = 20;
	private static final int MAX_TIMER_COUNT_HTCHP = 3; // HtchpDev 设备最多3个定时

	/**
	 * Stays 20 unless getAndRefreshDev finds an HtchpDev, which lowers it to 3.
	 */
	private int maxTimerNum = MAX_TIMER_COUNT;
	private boolean isHtchp = false;
	public static final int ADD_TIMER_REQUEST_CODE = 0xff;

	private Timer refreshTimer;
	private TimerTask refreshTask;
	private Handler refreshHandler;

	/**
	 * The Timer thread only posts message 0; the Handler, built without an explicit looper,
	 * belongs to the thread running onCreate, so refreshTimer runs there. The first run is after
	 * 200 ms, then every 5000 ms.
	 */
	private void initRefreshTask()
	{
		refreshTimer = new Timer();
		refreshTask = new TimerTask()
		{
			
			@Override
			public void run()
			{
				// releaseRefreshTask nulls the handler, so a run that fires after release posts
				// nothing.
				if (refreshHandler != null)
				{
					refreshHandler.sendEmptyMessage(0);
				}
			}
		};
		
		refreshHandler = new Handler(new Handler.Callback()
		{
			
			@Override
			public boolean handleMessage(Message msg)
			{
				boolean ret = false;
				// Only message 0 is consumed; any other what value returns false.
				if (msg.what == 0)
				{
					ret = true;
					if (timerObj != null)
					{
						timerObj.refreshTimer(handle);
					}
				}
				return ret;
			}
		});
		refreshTimer.schedule(refreshTask, 200, 5000);
	}
	
	/**
	 * cancel stops further scheduled runs; nulling the handler covers a run that is already
	 * executing.
	 */
	private void releaseRefreshTask()
	{
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshHandler = null;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		releaseRefreshTask();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.plug_timer_list );
		setTitle( getString( R.string.air_timer ) );
		Bundle receiveBundle = this.getIntent().getExtras();

		// With no extras the activity finishes before initClick and initRefreshTask, so no refresh
		// loop is started in that case.
		if ( receiveBundle == null )
		{
			AlertToast.showAlert( this, getString( R.string.error_param ) );
			Log.CLib.e( "SmartSocketTimerListActivity---> devInfo==null" );
			finish();
		}
		else
		{
			handle = receiveBundle.getInt( "handle", 0 );
			showTitle = receiveBundle.getBoolean( "ShowTitle", true );
			setTitleVisibility(showTitle);
			
			// Without a title bar, status errors are shown full screen instead.
			if (!showTitle)
			{
				setStatusErrFullScreenEnabled(true);
			}

			initClick();
			initRefreshTask();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloading on every start makes the list current again after returning from the edit
		// page.
		getAndRefreshDev();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Event code 0 is passed because this check does not come from a device callback.
		checkStatus(0, handle, dev);
	}
	
	@Override
    protected void onPause()
    {
	    super.onPause();
	    // Dropping pending toggles here means the first load after coming back always pushes fresh
	    // data into the adapter.
	    handleCounter(true);
    }

	@Override
	protected void initSubView()
	{
		super.initSubView();
		lv_timer_list = (ListView) this.findViewById(R.id.lv_timer_list);
		rlNoContent = (RelativeLayout) this.findViewById(R.id.rel_no_content);
		tvNoContent = (TextView) this.findViewById(R.id.txt_no_content);
		topPad = this.findViewById(R.id.top_pad);
		topPad.setVisibility(View.GONE);
	}

	/**
	 * The title add button and the empty-state area both route to this activity's onClick, so
	 * tapping the placeholder also starts adding a timer.
	 */
	private void initClick()
	{
		this.addTitleButton(R.drawable.com_title_add, this);
		rlNoContent.setOnClickListener(this);
	}

	/*********************
	 * 函数:getAndRefreshDev()
	 * 功能:先获取，然后刷新
	 *  
	 **************************/
	private void getAndRefreshDev()
	{
		// Phone users look the device up directly by handle; other logins use the master device of
		// the user registered under that handle.
		if ( isPhoneUser )
		{
			dev = CLib.DevLookup( handle );
		}
		else
		{
			UserInfo info = UserManager.sharedUserManager().findUserByHandle(handle);
			if (info != null)
			{
				dev = info.getMasterDeviceInfo();
			}
		}
		if ( dev == null )
		{
			AlertToast.showAlert( this, getString( R.string.error_param ) );
			Log.CLib.e( "SmartSocketTimerListActivity---> devInfo==null" );
			finish();
		}
		else
		{
			// An offline device ends the activity with a toast before any timer API is chosen.
			if ( !dev.is_online )
			{
				AlertToast.showAlert( this, getString( R.string.sys_dev_offline ) );
				finish();
				return;
			}
			
			// The device type object supplies the timer API. An HtchpDev also caps the count at 3
			// and sets isHtchp, which changes how rows are drawn and hides the repeat text.
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null)
			{
				if (wuDev instanceof HtchpDev)
				{
					maxTimerNum = MAX_TIMER_COUNT_HTCHP;
					isHtchp = true;
				}
				timerObj = wuDev.getTimerApi(dev);
			}
			
			// A device type without a timer API, or no type at all, ends the activity.
			if (timerObj == null)
			{
				AlertToast.showAlert(this, getString(R.string.not_support_timer));
				finish();
				return;
			}

			// timerCount keeps its previous value when getTimers returns null, and the empty-state
			// branch below is shown.
			timers = timerObj.getTimers();
			if (timers != null)
			{
				timerCount = timers.length;
			}
			if (timers != null && timers.length > 0)
			{
				rlNoContent.setVisibility(View.GONE);
				lv_timer_list.setVisibility(View.VISIBLE);
				getTimerList();
			}
			else if (dev.is_online)
			{
				lv_timer_list.setVisibility(View.GONE);
				rlNoContent.setVisibility(View.VISIBLE);
				tvNoContent.setText(getString(R.string.air_timer_no_content));
			}
			else
			{
				lv_timer_list.setVisibility(View.GONE);
				rlNoContent.setVisibility(View.VISIBLE);
				tvNoContent.setText(getString(R.string.sys_dev_offline));
			}
		}
	}

	/**
	 * Arrays.sort uses the natural ordering, so DevTimer elements must be Comparable or a
	 * ClassCastException is thrown. When controlCounter is above 0, the adapter keeps its previous
	 * array and only the activity's copy is sorted.
	 */
	protected void getTimerList()
	{
		// 创建适配器,只在第一次时创建
		if ( myTimerAdapter == null )
		{
			myTimerAdapter = new TimerListAdapter( this );
			myTimerAdapter.setData(timers);
			lv_timer_list.setAdapter( myTimerAdapter );
		}
		// 更新列表前，先排序
		if ( timers != null )
		{
			Arrays.sort( timers );
		}
		// 更新列表内容
		if ( controlCounter <= 0 )
		{
			myTimerAdapter.setData(timers);
			myTimerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps its own timers reference, which shadows the activity field inside this class and its
	 * listeners.
	 */
	private class TimerListAdapter extends BaseAdapter
        {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private DevTimer[] timers;

		private TimerListAdapter( Context context )
		{
			super();
			mContext = context;
			mInflater = LayoutInflater.from( mContext );
		}

		public void setData(DevTimer[] timers)
		{
			this.timers = timers;
		}
		
		public int getCount()
		{
			return timers == null ? 0 : timers.length;
		}

		public Object getItem( int i )
		{
			return ( timers[ i ] );
		}

		public long getItemId( int i )
		{
			return i;
		}

		/**
		 * Row views are recycled through the ViewHolder stored as the tag, so each branch sets the
		 * visibility of the parts it uses explicitly rather than relying on a previous row's
		 * state.
		 */
		public View getView( final int i, View view, ViewGroup viewgroup )
		{
			ViewHolder holder;
			if ( view == null )
			{
				view = mInflater.inflate( R.layout.liststyle_smart_socket_timer_item, null );
				holder = new ViewHolder();
				holder.initSubView( view );
				AppStyleManager.setListItemClickSelectorStyle(SmartSocketTimerListActivity.this, holder.bar);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			DevTimer curTimer = timers[i];
			//周，还是一次性
			//为一次性定时，则结束时间没用,结束状态显示隐藏
			if(SmartSocketTimerListActivity.this.timerObj.isPeriodTimer())
			{
			    // The cast assumes that a period timer API only returns PeriodTimer elements; any
			    // other element throws ClassCastException.
			    PeriodTimer periodTimer = (PeriodTimer)curTimer;
			    // A period timer whose off part is disabled shows only its on half when onoff is
			    // true, or only its off half otherwise. HtchpDev rows always take the two-part
			    // layout below.
			    if(periodTimer.duration == PeriodTimer.OFF_TIMER_DISABLE && !SmartSocketTimerListActivity.this.isHtchp)
			    {
			        if(periodTimer.onoff)
			        {
			            holder.tvBeginOnOff.setVisibility(View.VISIBLE);
			            holder.tvbeginTime.setVisibility(View.VISIBLE);
			            holder.tvEndTime.setVisibility(View.GONE);
			            holder.tvEndOnOff.setVisibility(View.GONE);
			            holder.tvEndCrossDay.setVisibility(View.GONE);

			            holder.tvbeginTime.setTextSize(holder.getPeriodTextSize());
			            holder.tvbeginTime.setText(periodTimer.getOnTimeDesc());
			        }
			        else
			        {
			            holder.tvBeginOnOff.setVisibility(View.GONE);
			            holder.tvbeginTime.setVisibility(View.GONE);
			            holder.tvEndTime.setVisibility(View.VISIBLE);
			            holder.tvEndOnOff.setVisibility(View.VISIBLE);
			            holder.tvEndCrossDay.setVisibility(View.GONE);;

			            holder.tvEndTime.setTextSize(holder.getPeriodTextSize());
			            holder.tvEndTime.setText(periodTimer.getOffTimeDesc());
			        }
			    }
			    else
			    {
	                        holder.tvBeginOnOff.setVisibility(View.VISIBLE);
                                holder.tvbeginTime.setVisibility(View.VISIBLE);
                                holder.tvEndTime.setVisibility(View.VISIBLE);
                                holder.tvEndOnOff.setVisibility(View.VISIBLE);
                                
                                holder.tvbeginTime.setTextSize(holder.getPeriodTextSize());
                                holder.tvEndTime.setTextSize(holder.getPeriodTextSize());
                                holder.tvbeginTime.setText(periodTimer.getOnTimeDesc());
                                holder.tvEndTime.setText(periodTimer.getOffTimeDesc());
                                
                                // Both on/off labels get the same bottom padding from the holder's
                                // cached value.
                                holder.tvBeginOnOff.setPadding(0, 0, 0, holder.getPeriodPaddingSize());
                                holder.tvEndOnOff.setPadding(0, 0, 0, holder.getPeriodPaddingSize());

                                if (periodTimer.isCrossDay())
                                {
                                    holder.tvEndCrossDay.setVisibility(View.VISIBLE);
                                    holder.tvEndCrossDay.setPadding(0, 0, 0, 0);
                                }
                                else
                                {
                                    holder.tvEndCrossDay.setVisibility(View.GONE);
                                }
			    }
			}
			else
			{
			    // Non-period timers show a single description line built by the timer itself.
			    holder.tvEndTime.setVisibility(View.GONE);
                            holder.tvEndOnOff.setVisibility(View.GONE);
                            holder.tvEndCrossDay.setVisibility(View.GONE);

			    holder.tvbeginTime.setText(curTimer.getTimerDesc(SmartSocketTimerListActivity.this));
			}
			
			// Only LED timer APIs update the icon; other rows keep the layout's icon.
			if(SmartSocketTimerListActivity.this.timerObj.isLedTimer())
			{//乐叼定时器列表图标
			    setTimerIconStyle(timers[i], holder.imgvListIcon);
			}

			// The begin label reads on or off depending on onoff, while the end label always shows
			// the off text.
			if ( curTimer.onoff )
			{
				holder.tvBeginOnOff.setText( curTimer.getOnDesc(SmartSocketTimerListActivity.this) );
			}
			else
			{
				holder.tvBeginOnOff.setText( curTimer.getOffDesc(SmartSocketTimerListActivity.this) );
			}
			holder.tvEndOnOff.setText( curTimer.getOffDesc(SmartSocketTimerListActivity.this) );
			
			String weekDesc = curTimer.getRepeatDesc(SmartSocketTimerListActivity.this);
			// Repeat text is hidden when it is null or empty, and always for HtchpDev.
			if (
					(weekDesc == null) || 
					(weekDesc.length() == 0) || 
					isHtchp
				)
			{
				holder.week.setVisibility(View.GONE);
			}
			else
			{
				holder.week.setVisibility(View.VISIBLE);
				holder.week.setText( weekDesc );
			}
			
			// setChecked does not invoke the OnClickListener attached below, so binding a row
			// never sends a modify call.
			holder.enable.setChecked( curTimer.enable );
			
			setTextColor( holder, curTimer );

			// Listeners are reattached on each bind so they capture the position of the data now
			// shown in this recycled view.
			addClickListener( holder, i );// 增加textview、按钮的点击事件

			return view;
		}
		
		/**
		 * The color filter is cleared first because recycled icons may still carry a tint. A
		 * disabled timer gets the na icon and an enabled off timer gets the off icon. An enabled
		 * on timer with action other than 1 and modeId 0 gets the light icon tinted with its r, g
		 * and b values; otherwise it gets the white icon when cold is above 50 (for example 80)
		 * and the light icon when cold is 50 or less.
		 */
		private void setTimerIconStyle(final DevTimer timer,ImageView img)
		{
		    int icon = R.drawable.img_lede_timer_list_icon_light;
		    int icon_na = R.drawable.img_lede_timer_list_icon_na;
		    int icon_off = R.drawable.img_lede_timer_list_icon_off;
		    int light = R.drawable.img_lede_timer_list_icon_light;
		    int white = R.drawable.img_lede_timer_list_icon_white;
		   
		    img.clearColorFilter();
		    if(timer.enable)
		    {
		        LedeLampTimerInfo mTimerInfo = (LedeLampTimerInfo)timer;
		        if(mTimerInfo.onoff)
		        {
		            icon = light;
		            if (mTimerInfo.action != 1 && mTimerInfo.modeId == 0)
		            {
		                img.setColorFilter(Color.rgb(mTimerInfo.r, mTimerInfo.g, mTimerInfo.b));
		            }
		            else
		            {
		                if (mTimerInfo.cold > 50)
		                {
		                    icon = white;
		                }
		            }
		        }
		        else
		        {
	                    icon = icon_off;
		        }
		    }
		    else
		    {
		        icon = icon_na;
		    }

                    img.setImageResource(icon);
                    img.setVisibility(View.VISIBLE);
		}

		/**
		 * Style 0 is sent for non-period APIs and for elements that are not PeriodTimer. A
		 * PeriodTimer with its off part disabled gives 1 when onoff is true and 2 otherwise, and
		 * any other duration gives 3. isHtchp is not consulted here, unlike in getView.
		 */
		private void timerListItemToEditPage(int postion)
		{
		    DevTimer timer = timers[postion];
		    int style = 0;
		    if(SmartSocketTimerListActivity.this.timerObj.isPeriodTimer())
		    {
		        if(timer instanceof PeriodTimer)
		        {
		            PeriodTimer pTimer = (PeriodTimer)timer;
		            if(pTimer.duration == PeriodTimer.OFF_TIMER_DISABLE)
		            {
		                if(pTimer.onoff)
		                {//开
		                    style = 1;
		                }
		                else
		                {//关
		                    style = 2;
		                }
		            }
		            else
		            {
		                style = 3;
		            }
		        }
		    }
		    SmartSocketTimerListActivity.this.timerObj.gotoTimerEditPage(SmartSocketTimerListActivity.this, handle, timer.id, style);
		}
		
		private void addClickListener( final ViewHolder holder, final int position )
		{
			holder.bar.setOnClickListener( new OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					// The login-type check can stop the action before the edit page opens.
					if ( !(DevInfo.checkLoginType( handle, SmartSocketTimerListActivity.this, getBaseContext() )))
					{
						return;
					}
					//进入编辑或添加页面
					if ( ( timers != null ) && ( position < timers.length ) && ( timerObj != null ) )
					{
					     	    timerListItemToEditPage(position);
					}
				}

			} );

			holder.bar.setOnLongClickListener( new OnLongClickListener()
			{

				@Override
				public boolean onLongClick( View v )
				{
					// A long press opens a one-item delete dialog. A successful del does not
					// change the list here; rows change only when getAndRefreshDev runs again.
					if ( ( timers != null ) && ( position < timers.length ) )
					{
						// 弹出删除选择框
						final CustomSlidDialog dialog = new CustomSlidDialog( SmartSocketTimerListActivity.this );
						dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
						dialog.setImageFilterColor(getResources().getColor(R.color.dialog_text_grayer));
						dialog.setItemTextColor(getResources().getColor(R.color.dialog_text_grayer));
						dialog.setCancelable( true );
						String[] items = { getString( R.string.common_del_dev ) };
						int[] drawables = { R.drawable.air_plug_list_del_dev};

						dialog.setIconItems( items, drawables, new CustomSlidDialogItemOnClickListener()
						{

							@Override
							public void onItemClick( CustomSlidDialog dialog, String item, int witch )
							{
								{
									// The chosen item is identified by comparing its text with the
									// delete label.
									if ( item.equals( getString( R.string.common_del_dev ) ) )
									{
										if ( timers != null && ( position < timers.length ) )
										{
											if(timers[ position ].del( handle ) != 0)
											{
												AlertToast.showAlert(SmartSocketTimerListActivity.this, getString(R.string.v3_board_del_timer_failed));
											}
										}
									}
								}
								dialog.dismiss();
							}
						} );
						dialog.show();
					}

					// Returning true consumes the long press.
					return true;
				}
			} );

			CheckBox.OnClickListener checkBoxChangeListener = new CheckBox.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if ( !(DevInfo.checkLoginType( handle, SmartSocketTimerListActivity.this, getBaseContext() )))
					{
						return;
					}
					
					// The new checkbox state is written into the timer object in place and
					// recolored at once, before the device answers.
					if ( ( timers != null ) && ( position < timers.length ) )
					{
						DevTimer curTimer = null;
						curTimer = timers[ position ];
						curTimer.enable = holder.enable.isChecked();
						setTextColor( holder, curTimer );

						// A nonzero result shows a failure toast; 0 increments controlCounter so
						// redraws wait until the matching events arrive.
						int ret = curTimer.modify( handle );
						if ( ret != 0 )
						{
							AlertToast.showAlert(SmartSocketTimerListActivity.this,  getString( R.string.common_fail ) );
						}
						else
						{
							controlCounter++;
						}
						if(SmartSocketTimerListActivity.this.timerObj.isLedTimer())
						{//乐叼定时器
						    setTimerIconStyle(timers[position], holder.imgvListIcon);
                                                }
					}
				}
			};

			holder.enable.setOnClickListener( checkBoxChangeListener );
		}
	}

         /**
          * An inner class rather than a static one so it can read the activity's resources when
          * computing the cached sizes.
          */
         public class ViewHolder
        {
		public TextView tvbeginTime;
		public TextView tvBeginOnOff;
		public TextView tvEndTime;
		public TextView tvEndCrossDay;
		public TextView tvEndOnOff;
		public TextView week;
		CheckBox enable;
		RelativeLayout bar;
		public ImageView imgvListIcon;
                
                private float periodTextSize = 0.0F;
                private int periodPaddingSize = 0;

		public void initSubView( View v )
		{
			this.tvbeginTime = (TextView) v.findViewById( R.id.text_main_title );
			this.tvBeginOnOff = (TextView) v.findViewById( R.id.text_sub_title );
			this.tvEndTime = (TextView) v.findViewById( R.id.text_main_title2 );
			this.tvEndCrossDay = (TextView) v.findViewById( R.id.text_sub_title4 );
			this.tvEndOnOff = (TextView) v.findViewById( R.id.text_sub_title2 );
			this.week = (TextView) v.findViewById( R.id.text_sub_title3 );
			this.enable = (CheckBox) v.findViewById( R.id.check_box );
			this.bar = (RelativeLayout) v.findViewById( R.id.rl_list_bar );
			imgvListIcon = (ImageView)v.findViewById(R.id.imgv_timer_icon);
		}
		
                /**
                 * 0 marks a size not yet computed. The pixel dimension is converted to sp because
                 * setTextSize(float) interprets its argument as sp.
                 */
                public float getPeriodTextSize()
                {
                    if (periodTextSize == 0.0F)
                    {
                        float defaultTxtSize = SmartSocketTimerListActivity.this.getResources().getDimension(R.dimen.text_size_period_timer_list);
                        periodTextSize = ScreenUtil.px2sp(SmartSocketTimerListActivity.this, defaultTxtSize);
                    }
                    return periodTextSize;
                }
                
                /**
                 * Computed on first use with 0 as the not-computed marker, so a result of 0 is
                 * recomputed on every call.
                 */
                public int getPeriodPaddingSize()
                {
                    if(periodPaddingSize == 0)
                    {
                        float defaultPadding = SmartSocketTimerListActivity.this.getResources().getDimension(R.dimen.period_timer_list_text_pad);
                        periodPaddingSize = ScreenUtil.dp2px(SmartSocketTimerListActivity.this, defaultPadding);
                    }
                    
                    return periodPaddingSize;
                }
	}

	/**
	 * true resets to 0; false lowers by one but never below 0. For example, two toggles followed
	 * by three decrementing events leave 0, not -1.
	 */
	private void handleCounter( boolean isCleaning )
	{
		if ( isCleaning )
		{
			controlCounter = 0;
		}
		else
		{
			controlCounter--;
			if ( controlCounter < 0 )
			{
				controlCounter = 0;
			}
		}
	}

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no)
    {
    	// The base class handles the event first; this class then applies screen-specific
    	// reactions.
    	super.CallbackHandler(event, obj_handle, err_no);
    	switch (event) 
    	{
    	case 1:
		case 2:  
		case 3:
		case 11:
		    // Events 1, 2, 3 and 11 update the status display only when the title bar is shown,
		    // and clear pending toggles only when they concern this device's handle.
		    if ( showTitle )
		    {
		        checkStatus(event, obj_handle, dev);
                    }
			if ( handle == obj_handle )
			{
				handleCounter(true);
			}
			break;
		// Event 4 reloads the device and the list before the status check, so the check sees the
		// new dev.
		case 4:
			getAndRefreshDev();
			if ( showTitle )
			{
			    checkStatus(event, obj_handle, dev);
			}
			break;
		case 1203:
		case 1297:
			handleCounter(false);
			break;
		// With the list already at maxTimerNum (for example 3 on an HtchpDev), the cap toast is
		// shown; otherwise a modify-failed toast. This also releases one pending toggle, while
		// 1804 below shows the same toasts without doing so.
		case 1250:
			if (timers != null && timers.length >= maxTimerNum)
			{
				AlertToast.showAlert(this, String.format(getString(R.string.v3_board_max_timer), maxTimerNum));
			}
			else
			{
				AlertToast.showAlert(this, getString(R.string.v3_board_modify_timer_failed));
			}
			
			handleCounter(false);
			break;
		// Opens the edit-info screen for this handle, flagged as coming from the control bar, and
		// shows a centered toast.
		case 1261:
			{
			        Intent intentToEditInfo = new Intent(this,SmartSocketEditInfoActivity.class) ;
                                intentToEditInfo.putExtra( "dev_handle", handle );
                                intentToEditInfo.putExtra( "isFromControlerBar", true );
                                startActivity(intentToEditInfo);
                                
                                AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_unmatch));
			}
		
			break;
		case 1804:
			if (timers != null && timers.length >= maxTimerNum)
			{
				AlertToast.showAlert(this, String.format(getString(R.string.v3_board_max_timer), maxTimerNum));
			}
			else
			{
				AlertToast.showAlert(this, getString(R.string.v3_board_modify_timer_failed));
			}
			break;
		case 1298:
			handleCounter(false);
			break;
		case 1255:
			AlertToast.showAlert(this, getString(R.string.v3_board_del_timer_failed));
			break;
    	}
    }

	/**
	 * Enabled timers get dark text on white and disabled ones gray text on the timer background; a
	 * null holder or timer is ignored.
	 */
	private void setTextColor( ViewHolder vHolder, DevTimer timer )
	{
		if ( vHolder != null && timer != null )
		{
			int colorDef;
			int colorBg;
			if ( timer.enable )
			{
				colorDef = getResources().getColor( R.color.dark );
				colorBg = getResources().getColor( R.color.white );
			}
			else
			{
				colorDef = getResources().getColor( R.color.timer_gray );
				colorBg = getResources().getColor( R.color.timer_background );
			}
			vHolder.week.setTextColor( colorDef );
			vHolder.tvbeginTime.setTextColor( colorDef );
			vHolder.tvBeginOnOff.setTextColor( colorDef );
			vHolder.tvEndTime.setTextColor( colorDef );
			vHolder.tvEndOnOff.setTextColor( colorDef );
			vHolder.tvEndCrossDay.setTextColor( colorDef );
			vHolder.bar.setBackgroundColor( colorBg );
		}
	}

	/**
	 * Shared by the title add button and the empty-state area. At the cap a toast names the limit;
	 * otherwise the period edit page opens with id 0.
	 */
	@Override
	public void onClick( View v )
	{
		if(!addClicked && DevInfo.checkLoginType(handle, this, getBaseContext()))
		{
		    if (timerCount >= maxTimerNum)
		    {
		        AlertToast.showAlert(this, String.format(getString(R.string.v3_board_max_timer), maxTimerNum));
		    }
		    else
		    {
		        UIHelper.showPeriodTimerEditPage(this, timerObj, handle, 0);
                    }
		}
	}
	
    public void setAddClicked(boolean state)
	{
		this.addClicked = state;
	}

	/**
	 * The increment for a result of 1 is overwritten by getAndRefreshDev below whenever getTimers
	 * returns non-null. The reload runs for every request code, before the base class handles the
	 * result.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if(requestCode == ADD_TIMER_REQUEST_CODE)
		{
			setAddClicked(false);
			if(resultCode == 1)
			{
				timerCount++;
			}
		}		
		getAndRefreshDev();
		super.onActivityResult( requestCode, resultCode, data );
	}
}
