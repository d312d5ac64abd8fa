/*
 * Shows one family member's health measurement history as a scrolling list of line charts, one
 * chart per measured quantity. onCreate reads the device handle and member profile from the
 * launching Intent and sends a HealthMeasureQuery for that member through CLib. The answer arrives
 * later in CallbackHandler, which fetches the records with getMeasureData. setCharVal then
 * rebuilds PointDataList via initChars, sorts each record into charts by its hdt value, and lets
 * setRange drop empty charts and size each Y axis before the adapter redraws. The date pickers and
 * the search button reuse the same query object.
 */
package com.galmevo.airplug;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HealthMeasureData;
import com.ixnezo.clib.HealthMeasureQuery;
import com.ixnezo.clib.HealthPointData;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.Coordinates;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;
import java.util.Calendar;

public class HealthMeasurCharActivity extends BaseActivity{
		private ListView char_list;
		private Bundle Extras;
		/**
		 * Created in onCreate only when the Intent has extras; the date listeners and onClickSerch
		 * write to or send this same object.
		 */
		HealthMeasureQuery query;
		private TextView date_start,date_end;
		int dev_handle;	//设备句柄
		/**
		 * Last array returned by CLib.ClMeasureListGet; setCharVal clamps some of its fields in
		 * place while reading them.
		 */
		HealthMeasureData[] measure_data;
		private String name;
		int member_id;
		boolean sex;
		int height;
		int age;	
		/**
		 * One entry per chart, in the order built by initChars. setRange removes entries that have
		 * no points, so positions shift after each data load.
		 */
		private ArrayList<HealthPointData> PointDataList;
		/**
		 * These indices follow the insertion order in initChars (weight 0 through blood oxygen 8).
		 * They only match list positions until setRange removes empty charts.
		 */
		static final int WEIGHT=0;//体重
		static final int FAT=1;//体脂
		static final int WATER=2;//水分
		static final int MUSCEL=3;//肌肉
		static final int VISUAL_FAT=4;//内脏脂肪
		static final int PRESSUR=5;//血压
		static final int PLUS=6;//脉搏
		static final int BLOOD_SURGA=7;//血糖
		static final int BLOOD_OXYGN=8;//血氧
		
		private RelativeLayout layout_no_content;
		private TextView text_no_content;
		private MeasurListAdapter myCharAdapter;
		/**
		 * Per-position scroll base for each chart, where -1 means not yet set. Coordinates reports
		 * changes through mPointBaseListener, so a redrawn row keeps its scroll position.
		 */
		private float[] mPointBase;  //当前各个图表的mPointBase
		@Override
		protected void initSubView() {
			char_list =(ListView)findViewById(R.id.listview_measure_page);
			date_start=(TextView)findViewById(R.id.date_set_measure_page_start);
			date_end=(TextView)findViewById(R.id.date_set_measure_page_end);
			layout_no_content=(RelativeLayout)findViewById(R.id.RelativeLayout_page_list_no_content);
			text_no_content=(TextView)findViewById(R.id.TextView_page_list_no_content);
			// The search button is the only view registered here, and
			// baseViewOnClickListerCallBack dispatches on its id.
			setSubViewOnClickListener(findViewById(R.id.date_set_measure_page_search));
		}
		
    	
    	@Override
    	protected void baseViewOnClickListerCallBack(View v) {
    		if(v==null){
    			return;
    		}
    		int resid=v.getId();
    		switch (resid) {
			case  R.id.date_set_measure_page_search:
				onClickSerch(v); 
				break;

			default:
				break;
			}
    		
    	}
        /**
         * 查询按钮触发事件
         * @param v
         */
        public void onClickSerch(View v){
        	// An empty date field only raises a toast. The query is then sent with whatever
        	// begin_time and end_time the date listeners last stored.
        	if(date_start.getText().toString().isEmpty() ||date_end.getText().toString().isEmpty() ){
        		AlertToast.showAlert(this, getString(R.string.health_emputy_date));
            }
        	// Results come back asynchronously through CallbackHandler rather than from this call.
        	CLib.ClMeasureQuery(dev_handle, query);
        }
        
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.health_measure_data);
	        setTitleVisibility(true);
	        setTitle(getString(R.string.health_measure_his));
	        Extras = getIntent().getExtras();
	        // Hides the empty-state layout up front; the charts appear once the query result
	        // arrives.
	        showLayoutNoContent(false, getString(R.string.health_no_data));
	        if( Extras != null){
	        	// A missing "handle" extra falls back to 0, which is then passed to every CLib
	        	// call in this activity.
	        	dev_handle =Extras.getInt("handle", 0);
	        	member_id = Extras.getInt("id", 0);
	        	name = Extras.getString("name");
	        	height = Extras.getInt("height");
	        	sex = Extras.getBoolean("sex");
	        	age=Extras.getInt("age");
	    		// fm_id limits the query to this member. The begin and end times stay at their
	    		// defaults until the user picks dates.
	    		query = new HealthMeasureQuery();
	    		query.fm_id = member_id;
	    		CLib.ClMeasureQuery(dev_handle, query);
	    		// The adapter is created before any data exists; getCount returns 0 while
	    		// PointDataList is still null.
	    		myCharAdapter=new MeasurListAdapter(this);
	    		char_list.setAdapter(myCharAdapter);
	        }
	        // Replaces the earlier title with a "member name-history" form, using name from the
	        // extras.
	        setTitle(name+"-"+getString(R.string.health_measure_his));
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

		/**
		 * Renders each PointDataList entry as a Coordinates chart and opens the detail screen when
		 * a chart is tapped. It reads the activity's list and mPointBase directly, so both must be
		 * rebuilt together.
		 */
		private class MeasurListAdapter extends BaseAdapter{  		

	    	private final Context  mContext;
	    	private final LayoutInflater mInflater;
	    	
	    	private MeasurListAdapter(Context context){
	    		mContext=context;
	    		mInflater=LayoutInflater.from(mContext);  
	    	}

				@Override
				public int getCount() {
					// Guards the window before the first data load, when initChars has not yet
					// created the list.
					return PointDataList == null ? 0 : PointDataList.size();
				}

				@Override
				public Object getItem(int i) {
					return PointDataList.get(i);
				}

				@Override
				public long getItemId(int i) {
					return i;
				}

				@Override
				public View getView(final int i, View view, ViewGroup viewGroup) {
					// A fresh row is inflated on each call, so the convertView argument is
					// ignored.
					view = mInflater.inflate(R.layout.liststyle_health_chart, null);
					final ViewHolder holder = new ViewHolder();
					holder.initViewHolder(view);
					view.setTag(holder);
					
					HealthPointData point_data = PointDataList.get(i);
					   // Every chart draws its main series with the first paint. Only the
					   // blood-pressure chart, matched by its title string, adds points_another as
					   // a second series with paints[1].
					   holder.coordinates.addPointData( point_data.points, point_data.paints[0]);
					if (point_data.char_name.equals(getString(R.string.health_press_data))) {
						holder.coordinates.addPointData(point_data.points_another, point_data.paints[1]);
					}
					holder.coordinates.setScaleXY(1.0f, 1.0f);
					// The X axis spans 0 to 6 in steps of 1, which fits the at most six points per
					// series that setCharVal stores.
					holder.coordinates.setXAxisValue(0,6,1.0f);
					holder.title.setText(point_data.char_name);
					holder.img.setVisibility(View.GONE);
					// min, max and grap come from setRange; the Y axis is wrong if setRange has
					// not run on this entry.
					holder.coordinates.setYAxisValue(point_data.min, point_data.max, point_data.grap);
					holder.coordinates.setTitleHeight(20);
					// XYname holds four strings, set in initChars: X axis name, X unit, Y axis
					// name and Y unit.
					holder.coordinates.setAxisNamePrickleXY(point_data.XYname[0],point_data.XYname[1], point_data.XYname[2], point_data.XYname[3]);
					holder.coordinates.setCoordinatesPadding(0, 0, 0, 0);
					
					// The first time a position with more than six points is drawn, its base is
					// set three points from the end. For example, 10 points give a base of 7.
					if (mPointBase[i] == -1 && point_data.points != null 
							&& point_data.points.size() > 6) {
						mPointBase[i] = point_data.points.size() - 3;
					}
					holder.coordinates.setmPointBase(mPointBase[i]);
					// The position is passed so the listener can write the updated base back into
					// mPointBase at the same index.
					holder.coordinates.setmPointBaseListener(mPointBaseListener, i);
					addClickListener(holder, i);
					addLongClickListener(holder, i);
					
					holder.coordinates.setmPointBase(mPointBase[i]);
					return view;
				}

			/**
			 * The tap opens HealthMeasurDataActivity with this member's profile, the chart's hdt
			 * as "type", and a combined "member-chart" title. position is captured when the row is
			 * built.
			 */
			private void addClickListener(final ViewHolder holder,final int position){
				holder.coordinates.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(HealthMeasurCharActivity.this,HealthMeasurDataActivity.class);
						it.putExtra("handle", dev_handle);
						it.putExtra("id", member_id);
						it.putExtra("height", height);
						it.putExtra("type", PointDataList.get(position).hdt);
						it.putExtra("sex", sex);
						it.putExtra("age", age);
						it.putExtra("name", name+"-"+PointDataList.get(position).char_name);
						startActivity(it);
					}
				});
			}
			private void addLongClickListener(final ViewHolder holder,final int position){
			}
		}
	        
	    /**
	     * 选择起始日期的点击事件
	     * @param v
	     */
		public void OnClickDateSetStart(View v) {
			// Opens a picker at today's date; dateListener stores the chosen day as the query's
			// begin time.
			new DatePickerDialog(HealthMeasurCharActivity.this,dateListener,
					Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
							.get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE)).show();
		}
		public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence +1. Parts are not zero-padded, which is
				// why the parse pattern uses single-letter M and d.
				String  time_str=new StringBuilder().append(year)
				.append("-").append((monthOfYear + 1))
				.append("-").append(dayOfMonth).toString();
				date_start.setText(time_str);
				// query must already exist, which onCreate ensures only when the Intent carried
				// extras.
				query.begin_time=Timer.getTime(time_str, "yyyy-M-d");
			}
		};
		
	    /**
	     * 选择结束日期的点击事件
	     * @param v
	     */
		public void OnClickDateSetEnd(View v) {
			new DatePickerDialog(HealthMeasurCharActivity.this,dateListener2,Calendar.getInstance().get(Calendar.YEAR), 
					Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE)).show();
		}
		public DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String  time_str=new StringBuilder().append(year)
				.append("-").append((monthOfYear + 1))
				.append("-").append(dayOfMonth).toString();
				date_end.setText(time_str);
				// Same conversion as the start listener, but it fills end_time, the other bound of
				// the range sent by onClickSerch.
				query.end_time=Timer.getTime(time_str, "yyyy-M-d");
			}
		};
		
	    /**
	     * 初始化图表
	     */
		public void initChars(){
			// Builds a new list on each load, dropping earlier points. The first constructor
			// argument matches the hdt value that setCharVal routes into that chart: 1 weight, 2
			// the four body-composition charts, 3 pressure and pulse, 5 blood sugar, 6 blood
			// oxygen.
			PointDataList = new ArrayList<HealthPointData>();
			HealthPointData point_data=new HealthPointData(1,getString(R.string.health_weight_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_weight_unit),"kg"});
			PointDataList.add(point_data);
			HealthPointData point_data1=new HealthPointData(2,getString(R.string.health_fat_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_fat_unit),"%"});
			PointDataList.add(point_data1);
			HealthPointData point_data2=new HealthPointData(2,getString(R.string.health_water_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_water_unit),"%"});
			PointDataList.add(point_data2);
			HealthPointData point_data3=new HealthPointData(2,getString(R.string.health_mu_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_muscle_unit),"kg"});
			PointDataList.add(point_data3);
			HealthPointData point_data4=new HealthPointData(2,getString(R.string.health_v_fat_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_v_fat_unit),"lev"});
			PointDataList.add(point_data4);
			HealthPointData point_data5=new HealthPointData(3,getString(R.string.health_press_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_press_unit),"mmHg"});
			PointDataList.add(point_data5);
			HealthPointData point_data6=new HealthPointData(3,getString(R.string.health_plus_data),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_plus_unit),getString(R.string.health_plus_num)});
			PointDataList.add(point_data6);
			HealthPointData point_data7=new HealthPointData(5,getString(R.string.health_blood_sugar),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_sugar_unit),"mmol/L"});
			PointDataList.add(point_data7);
			HealthPointData point_data8=new HealthPointData(6,getString(R.string.health_blood_oxygn),
					new String[]{getString(R.string.health_date_unit),"day",getString(R.string.health_oxygn_unit),"%"});
			PointDataList.add(point_data8);
			
			// Nine entries, one per chart created above, all reset to the unset marker -1.
			mPointBase = new float[] {-1, -1, -1, -1, -1, -1, -1, -1, -1};
		}
		
	    /**
	     * 得到数据集合中最大值和最小值
	     * @param point
	     * @return
	     */
	    public int[] getLimite(ArrayList<Coordinates.pointData> point){
	    	// Stays {0, 0} when point is null. A non-null but empty list would fail at get(0);
	    	// setRange only calls this after removing empty main series.
	    	int limite[]=new int[2];	    	
		    if(point!=null){
		    	float max =point.get(0).Data;
		    	float min = max;
			   	// Both bounds start at the first value, so else-if is enough. For values 62.5,
			   	// 60.1 and 63.8 this gives max 63.8 and min 60.1.
			   	for(int i=0;i<point.size();i++){
			   		  float temp=point.get(i).Data;
			   		  if(temp>max){
			   			  max=temp;
			   		  } else if(temp<min){
			   			min=temp;
			   		  } 
			   	}
			   	// Casting truncates, so the example above returns {63, 60}: index 0 is the max and
			   	// index 1 is the min.
			   	limite[0]=(int)max;
			   	limite[1]=(int)min;
			   	return limite;
		    }	
			return limite;
	    }
	    
	    /**
	     * 存储一个点集合，并且控制纵坐标尺子在最小值和最大值之间浮动以及间隔
	     */
	    public void setRange(){
	    	if(PointDataList!=null){   		
	    		// Walks backwards so that removing entry m does not shift the entries not yet
	    		// visited.
	    		for(int m=PointDataList.size()-1;m>=0;m--){
	    			if((PointDataList.get(m).points==null|| PointDataList.get(m).points.size()==0)){ 
	    				PointDataList.remove(m);
	    				continue;
	    			}
	    			ArrayList<Coordinates.pointData> point = PointDataList.get(m).points;
	    			String name=PointDataList.get(m).char_name;
	    			int max=0;
	    			int min=0;
         			float grap=0;	
         			// Each branch matches the chart title strings set in initChars, so renamed
         			// resources change which scaling rule applies.
         			if(name.equals(getString(R.string.health_weight_data))){
	         			int[] limite = getLimite(point);
	    				max=limite[0]+1;
	    				min=limite[1];
	    				 grap=10;
	    				// Raises max until the span mod 10 is 0, 2 or 5; this ends within ten
	    				// steps. Example: limits 63 and 60 give max 64 and span 4, then max 65 and
	    				// span 5, which stops. grap becomes 5/10 = 0.5.
	    				while((max-min)%grap!=0&&(max-min)%grap!=2&&(max-min)%grap!=5){
	    					max++;
	    				}
	    				grap=(max-min)/grap;
         			}else if(name.equals(getString(R.string.health_fat_data))
         					|| name.equals(getString(R.string.health_water_data))
         					|| name.equals(getString(R.string.health_blood_sugar))){
         				// These three charts use a fixed 0 to 100 axis in steps of 10, whatever
         				// their data.
         				max=100;
         				min=0;
         				grap=10;
         			}else if(name.equals(getString(R.string.health_mu_data))){
         				int[] limite = getLimite(point);
	         			// The +1 keeps the span at least 1. Limits 35 and 30 give max 36 and grap
	         			// (36-30)/10 = 0.6.
	         			max=limite[0]+1;
	    				min=limite[1];
	    				grap=10;
	    				grap=(max-min)/grap;
         			}else if(name.equals(getString(R.string.health_v_fat_data))){
         				int[] limite = getLimite(point);
	         			max=limite[0];
	    				min=limite[1];
	    				// Forces a window at least 10 wide with step 1. Limits 5 and 3 become 0 to
	    				// 10. Limits 20 and 18 keep max 20, min is capped at 10 and then lowered
	    				// to 9.
	    				if (max < 15) {
	    					max = max + 1;
	    				}
	    				if (max < 10) {
	    					max = 10;
	    				}
	    				if (min > (max - 10)) {
	    					if (max - 10 >= 0) {
	    						min = max - 10;
	    					} else {
	    						min = 0;
	    					}
	    				}
	    				if (min > 0) {
	    					min = min - 1;
	    				}
	    				grap=1;
         			}else if(name.equals(getString(R.string.health_press_data) )){
         				int[] limite = getLimite(point);
         				// Blood pressure scales to both series together: the higher of the two
         				// maxima plus 10 and the lower of the two minima, in steps of 5.
         				int[] limite_b = getLimite(PointDataList.get(m).points_another);
         				if (limite[0] > limite_b[0]) {
         					max = limite[0];
         				} else {
         					max = limite_b[0];
         				}
         				if (limite[1] < limite_b[1]) {
         					min = limite[1];
         				} else {
         					min = limite_b[1];
         				}
         				max = max + 10;
         				grap = 5;
         			}else if(name.equals(getString(R.string.health_plus_data))){
         				int[] limite = getLimite(point);
	         			max=limite[0]+1;
	    				min=limite[1];
	    				// Spans over 10 use a step of 2; for example, limits 80 and 70 give max
	    				// 81, span 11 and grap 2.
	    				if((max-min)>10){
	    					grap=2;
	    				}else{
	    					grap=1;
	    				}
         			}else if(name.equals(getString(R.string.health_blood_oxygn))){
         				int[] limite = getLimite(point);
	         			max=limite[0]+1;
	    				min=limite[1];
	    				grap=10;
	    				grap=(max-min)/grap;
         			}
         			// Writes the computed axis into the entry; getView reads these fields when
         			// drawing.
         			PointDataList.get(m).max=max;
         			PointDataList.get(m).min=min;
         			PointDataList.get(m).grap=grap;
	    		}
	    	}
	    }
	    
	    /**
	     * 对获取到的数组进行整理
	     * @param measure_data
	     */
		public void setCharVal(HealthMeasureData[] measure_data){
			// Resets PointDataList and mPointBase first, so each call reflects only the given
			// array.
			initChars();
			for(int i=0;i<measure_data.length;i++){
					HealthMeasureData data=measure_data[i];
					// Every point is labelled with the measurement time formatted as month-day.
					String date = Timer.getTime(data.mtime, "M-d", application);
					int type=data.hdt;
					int fm_id=data.fm_id;
					if(measure_data[i].hdt==1){//体重
						Coordinates.pointData a_point=new Coordinates.pointData();
						a_point.Date=date;
						a_point.type=type;
						a_point.fm_id=fm_id;
						// The raw weight is clamped to 0..3000 and divided by 10, so 655 plots as
						// 65.5.
						if(data.weight>3000){
							data.weight=3000;
						}else if(data.weight<0){
							data.weight=0;
						}
						a_point.Data=((float)data.weight/10);
						a_point.name=getString(R.string.health_weight_unit);
						if(PointDataList.get(0).points==null){//存放体重点数据集合					
							PointDataList.get(0).points=new ArrayList<Coordinates.pointData>();						
						}
						// Each series keeps only the first six records of its type, in the order
						// the array delivers them.
						if(PointDataList.get(0).points.size()<6){
							PointDataList.get(0).points.add(a_point);
						}
					}else if(data.hdt==2){
						if(PointDataList.get(1).points==null){//存放体脂数据集合
							PointDataList.get(1).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(1).points.size()<6){
							Coordinates.pointData a_point=new Coordinates.pointData();
							a_point.Date=date;
							a_point.type=type;
							a_point.fm_id=fm_id;
							if(data.fat>1000){
								data.fat=1000;
							}else if(data.fat<0){
								data.fat=0;
							}
							a_point.Data=((float)data.fat/10);
							a_point.name=getString(R.string.health_fat_unit);
							PointDataList.get(1).points.add(a_point);
						}
						
						if(PointDataList.get(2).points==null){//存放水分数据集合
							PointDataList.get(2).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(2).points.size()<6){
							Coordinates.pointData b_point=new Coordinates.pointData();
							b_point.Date=date;
							b_point.type=type;
							b_point.fm_id=fm_id;
							if(data.water>1000){
								data.water=1000;
							}else if(data.water<0){
								data.water=0;
							}
							b_point.Data=((float)data.water/10);
							b_point.name=getString(R.string.health_water_unit);
							PointDataList.get(2).points.add(b_point);
						}
						
						if(PointDataList.get(3).points==null){//存放肌肉数据集合
							PointDataList.get(3).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(3).points.size()<6){
							Coordinates.pointData c_point=new Coordinates.pointData();
							c_point.Date=date;
							c_point.type=type;
							c_point.fm_id=fm_id;
							if(data.muscle>3000){
								data.muscle=3000;
							}else if(data.muscle<0){
								data.muscle=0;
							}
							c_point.Data=((float)data.muscle/10);
							c_point.name=getString(R.string.health_muscle_unit);
							PointDataList.get(3).points.add(c_point);
						}

						
						if(PointDataList.get(4).points==null){//存放内脏脂肪数据集合
							PointDataList.get(4).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(4).points.size()<6){
							Coordinates.pointData d_point=new Coordinates.pointData();
							d_point.Date=date;
							d_point.type=type;
							d_point.fm_id=fm_id;
							// The clamp at 150 caps visceral fat at 15.0 after scaling, the same
							// threshold setRange uses when padding its axis.
							if(data.visual_fat>150){
								data.visual_fat=150;
							}else if(data.visual_fat<0){
								data.visual_fat=0;
							}
							d_point.Data=((float)data.visual_fat/10);
							d_point.name=getString(R.string.health_v_fat_unit);
							PointDataList.get(4).points.add(d_point);
						}
					}else if(measure_data[i].hdt==3){
						if(PointDataList.get(5).points==null){//存放血压高数据集合
							PointDataList.get(5).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(5).points.size()<6){
							Coordinates.pointData a_point=new Coordinates.pointData();
							a_point.Date=date;
							a_point.type=type;
							a_point.fm_id=fm_id;
							if(data.pressure_high<0){
								data.pressure_high=0;
							}
							a_point.Data=((float)data.pressure_high/10);
							a_point.name=getString(R.string.health_l_press_unit);
							PointDataList.get(5).points.add(a_point);
						}
						
						if(PointDataList.get(5).points_another==null){//存放血压低数据集合
							PointDataList.get(5).points_another=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(5).points_another.size()<6){
							Coordinates.pointData c_point=new Coordinates.pointData();
							c_point.Date=date;
							c_point.type=type;
							c_point.fm_id=fm_id;
							if(data.pressure_low<0){
								data.pressure_low=0;
							}
							c_point.Data=((float)data.pressure_low/10);
							c_point.name=getString(R.string.health_h_press_unit);
							PointDataList.get(5).points_another.add(c_point);
						}
						
						if(PointDataList.get(6).points==null){//存放脉搏数据集合
							PointDataList.get(6).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(6).points.size()<6){
							Coordinates.pointData b_point=new Coordinates.pointData();
							b_point.Date=date;
							b_point.type=type;
							b_point.fm_id=fm_id;
							if(data.plus<0){
								data.plus=0;
							}
							b_point.Data=data.plus/10;
							b_point.name=getString(R.string.health_plus_unit);
							PointDataList.get(6).points.add(b_point);
						}
					}else if(measure_data[i].hdt==4){
						
					}else if(measure_data[i].hdt==5){
						if(PointDataList.get(7).points==null){//存放血糖数据集合
							PointDataList.get(7).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(7).points.size()<6){
							Coordinates.pointData a_point=new Coordinates.pointData();
							a_point.Date=date;
							a_point.type=type;
							a_point.fm_id=fm_id;
							if(data.blood_sugar<0){
								data.blood_sugar=0;
							}else if(data.blood_sugar>300){
								data.blood_sugar=300;
							}
							a_point.Data=((float)data.blood_sugar/10);
							a_point.name=getString(R.string.health_sugar_unit);
							PointDataList.get(7).points.add(a_point);
						}
					}else if(measure_data[i].hdt==6){
						if(PointDataList.get(8).points==null){//存放血氧数据集合
							PointDataList.get(8).points=new ArrayList<Coordinates.pointData>();
						}
						if(PointDataList.get(8).points.size()<6){
							Coordinates.pointData a_point=new Coordinates.pointData();
							a_point.Date=date;
							a_point.type=type;
							a_point.fm_id=fm_id;
							if(data.blood_oxygen<0){
								data.blood_oxygen=0;
							}else if(data.blood_oxygen>300){
								data.blood_oxygen=300;
							}
							a_point.Data=((float)data.blood_oxygen/10);
							a_point.name=getString(R.string.health_oxygn_unit);
							PointDataList.get(8).points.add(a_point);
						}
					}
			}  
			// Run last so it sees the filled series; it removes charts that received no points.
			setRange();
		}
	    /**
	     * 从SDK获取数据
	     */
		
		protected void getMeasureData(){
			// Called from CallbackHandler after the query result arrives. A null array leaves the
			// charts as they were.
			measure_data = CLib.ClMeasureListGet(dev_handle);
	        if (measure_data != null ) {
	        	setCharVal(measure_data);
	        	if( (PointDataList != null && PointDataList.size()!=0)){
					showLayoutNoContent(false, getString(R.string.health_no_data));
				}
	        	// Redraws after setRange may have shortened the list; getView indexes mPointBase
	        	// by the new positions.
	        	myCharAdapter.notifyDataSetChanged();
			} 
		}
		
	    /**
	     * 显示布局
	     * @param isShow
	     * @param title
	     */
		private void showLayoutNoContent(boolean isShow, String title) {
			// title only updates the message when showing; hiding ignores it.
			if (isShow) {
				layout_no_content.setVisibility(View.VISIBLE);
				if (title != null) {
					text_no_content.setText(title);
				}
			} else {
				layout_no_content.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Holds the views of one liststyle_health_chart row. A null view leaves every field null.
		 */
		public class ViewHolder{
			TextView title;
			ImageView img;
			RelativeLayout bar;
			Coordinates coordinates;
			public void initViewHolder(View view){
				if(view!=null){
					title=(TextView)view.findViewById(R.id.list_style7_title);
					img=(ImageView)view.findViewById(R.id.list_style7_title_img);
					bar=(RelativeLayout)view.findViewById(R.id.rel_list_defualt);
					coordinates=(Coordinates)view.findViewById(R.id.list_style7_coordinates);
				}
			}
		}
		
		@Override
		public void CallbackHandler(int event, int obj_handle, int err_no) {
			Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
			// The base handler runs first, then this screen's own events are dispatched.
			super.CallbackHandler(event, obj_handle, err_no);
			Log.Annotation.e("Recv a Handle  mesage, event = "+ event);
			switch (event) {
			// Sent after the query; the records are fetched and charted here rather than in
			// onCreate.
			case 1105://查询数据
				getMeasureData();
				break;
			case 1106://用户没有数据
				// The user is only told there is no data; the current charts and empty-state
				// layout are left unchanged.
				AlertToast.showAlert(HealthMeasurCharActivity.this, getString(R.string.health_no_data));
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * Coordinates calls this when a chart's base changes, for example after scrolling, so
		 * getView can restore it on the next redraw.
		 */
		private Coordinates.mPointBaseListener mPointBaseListener = new Coordinates.mPointBaseListener() {
			@Override
			public void onmPointBaseChanged(int position,
					float mPointBaseValue) {
				mPointBase[position] = mPointBaseValue;
			}
		};
	}
