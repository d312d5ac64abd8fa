/*
 * Shows one person's stored health measurements of a single kind as a list. onCreate reads the
 * device handle, member id, measurement type, height, sex and age from the intent extras, then
 * sends a query for that member and type through CLib. When CallbackHandler receives event 1105,
 * getMeasureData pulls the whole list with ClMeasureListGet, getListData keeps only the entries
 * whose hdt equals type in measure_list, and AreaListAdapter draws that list. Each row turns
 * stored tenths into display values and adds coloured HTML labels from the level helpers, some of
 * which depend on height, sex and age.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HealthMeasureData;
import com.ixnezo.clib.HealthMeasureQuery;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;

/**
 * Fields are filled once in onCreate from the extras and then read by the adapter, the level
 * helpers and CallbackHandler.
 */
public class HealthMeasurDataActivity extends BaseActivity {
    private String name;
    private int dev_handle;
    /**
     * Measurement kind from the extras: it is the query's hdt, the filter in getListData and the
     * switch in getView, where only 1, 2, 3, 5 and 6 get a row layout.
     */
    private int type;
    /**
     * Height in centimetres from the extras, read only by getWeightLev; it stays 0 when the extra
     * is absent.
     */
    int height = 0;
    private int member_id;
    LinearLayout env_lin;
    ListView list;
    HealthMeasureData measure_data[];
    /**
     * Rows the adapter shows. getListData replaces it with a new list on every call, so the
     * adapter reads the field each time instead of holding its own reference.
     */
    private ArrayList<HealthMeasureData> measure_list;
    private Bundle Extras;
    private AreaListAdapter myAreaAdapter;
    boolean is_man = false;
    int age=0;
    private RelativeLayout layout_no_content;
    private TextView text_no_content;
    private RelativeLayout layout_title_bg;
    private int handle;
    /**
     * Kept so that CallbackHandler can send the same query again on event 1107.
     */
    private HealthMeasureQuery query;
    @Override
    protected void initSubView() {
        list = (ListView) findViewById(R.id.list);
        env_lin = (LinearLayout) findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
        layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list_no_content);
        text_no_content = (TextView) findViewById(R.id.TextView_page_list_no_content);
        layout_title_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_list);
        setTitleVisibility(true);
        // Without extras no query is sent and no adapter is attached; only setTitle runs, with
        // name still null.
        Extras = getIntent().getExtras();
        if (Extras != null) {
            dev_handle = Extras.getInt("handle", 0);
            member_id = Extras.getInt("id", 0);
            name = Extras.getString("name");
            type = Extras.getInt("type", 0);
            height=Extras.getInt("height", 0);
            // Bundle.getBoolean returns false for a missing key, so getFatLev then takes its
            // is_man == false branch.
            is_man=Extras.getBoolean("sex");
            age=Extras.getInt("age");
            layout_title_bg.setVisibility(View.GONE);
            // The query only filters by member and type; the rows are fetched later, when
            // CallbackHandler receives event 1105.
            query=new HealthMeasureQuery();
            query.fm_id=member_id;
            query.hdt=type;
            CLib.ClMeasureQuery(dev_handle, query);

            // measure_list is still null here, so getCount returns 0 and the list starts empty.
            myAreaAdapter = new AreaListAdapter(HealthMeasurDataActivity.this);
            list.setAdapter(myAreaAdapter);
        }
        setTitle(name);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getMenberInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Swaps between the list and the empty-state layout; a null title leaves the empty-state text
     * as it was.
     */
    private void showLayoutNoContent(boolean isShow, String title) {
        if (true == isShow) {
            list.setVisibility(View.GONE);
            layout_no_content.setVisibility(View.VISIBLE);
            if (null != title)
                text_no_content.setText(title);
        } else {
            list.setVisibility(View.VISIBLE);
            layout_no_content.setVisibility(View.GONE);
        }
    }
    protected void getMenberInfo() {
    }

    /**
     * Rebuilds measure_list from the fetched array, keeping only entries of this screen's type.
     * For example, with type 1, an array holding hdt values 1, 2 and 1 gives a two-row list. If no
     * entry matches, or the array is null, the empty-state layout is shown instead.
     */
    protected void getListData(HealthMeasureData[] data_arry) {
        measure_list = new ArrayList<HealthMeasureData>();
        if (null != data_arry) {
            for (int i = 0; i < data_arry.length; i++) {
                HealthMeasureData data = data_arry[i];
                if (data.hdt==type) {
                    measure_list.add(data);
                }
            }
            
            if (null == measure_list || measure_list.size() == 0) {
                showLayoutNoContent(true, null);
                return;
            }
            showLayoutNoContent(false, null);
            myAreaAdapter.notifyDataSetChanged();
        }else{
            showLayoutNoContent(true, null);
        }
    }

    /**
     * Fetches every stored measurement for the device and hands it to getListData; when the fetch
     * returns null nothing changes and the screen keeps its previous rows or empty state.
     */
    protected void getMeasureData() {
        measure_data = CLib.ClMeasureListGet(dev_handle);
        
        if (measure_data != null) {
            getListData(measure_data);
            myAreaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws measure_list, choosing the row layout and the fields from the activity's type.
     */
    private class AreaListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        private final Context mContext;

        private AreaListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return measure_list == null ? 0 : measure_list.size();
        }

        @Override
        public Object getItem(int i) {
            // No bounds check; the ListView only asks for positions below getCount.
            return measure_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            HealthMeasureData data = measure_list.get(i);
            String state = "";
            // Types 1, 6 and 5 share a layout with a single value line, a time line and one label.
            if (type == 1||type==6||type==5) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.liststyle_main, null);
                    holder = new ViewHolder();
                    holder.initChildViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                if (type == 1) {
                    // Values are stored in tenths: a weight of 725 shows as "  72.5 kg" and is
                    // rated as 72.5.
                    holder.title.setText("  "+data.weight / 10.0F + " kg");
                    state = getWeightLev(data.weight / 10.0F);
                }else if(type==6 ){
                    holder.title.setText("  "+data.blood_oxygen / 10.0F+" %");
                    state = getOxgnLev (data.blood_oxygen / 10.0F);
                    
                }else if(type==5 ){
                    holder.title.setText("  "+data.blood_sugar / 10.0F+" mmol/L");
                    state = getSugarLev (data.blood_sugar / 10.0F);
                    
                }
                // The measurement time mtime is formatted with the pattern given here.
                holder.txt_desp_line2.setText("  "+Timer.getTime(data.mtime, "yyyy-M-d H:mm", mContext));
                holder.txt_desp_line2.setVisibility(View.VISIBLE);
                holder.txt_right_defualt_state.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);
                // Html.fromHtml turns the font tag from the level helper into a coloured label.
                holder.txt_right_defualt_state.setText(Html.fromHtml(state));
            } else if (type == 2) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.liststyle_fat_info, null);
                    holder = new ViewHolder();
                    holder.initChildViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // The br tags put the body-fat label and the visceral-fat label on separate lines
                // of the right-hand TextView.
                state = getFatLev(data.fat / 10.0F)+"<br /><br /><br />"+ getVFatLev(data.visual_fat/ 10.0F);
                holder.title.setText(" "+Timer.getTime(data.mtime, "yyyy-M-d H:mm", mContext));
                // Every value is shown in tenths divided by 10, one per line after the time.
                holder.txt_desp_line2.setText("  "+getString(R.string.health_fat_unit)+"："+data.fat / 10.0F + " %\n  "+getString(R.string.health_water_unit )+":" +data.water/10.0F+"%\n  "+getString(R.string.health_muscle_unit )+":"+data.muscle/10.0F+"kg\n  "+getString(R.string.health_v_fat_unit )+":"+data.visual_fat/10.0F);
                holder.txt_desp_line2.setVisibility(View.VISIBLE);
                holder.txt_right_defualt_state.setText(Html.fromHtml(state));
            } else if (type == 3) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.liststyle_fat_info, null);
                    holder = new ViewHolder();
                    holder.initChildViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Three labels, one per line, from the two pressure helpers and getPlugLev.
                state = getHigPressLev(data.pressure_low / 10.0F)+"<br />" + getLowPressLev(data.pressure_high/ 10.0F)+"<br />" + getPlugLev(data.plus/ 10.0F);
                holder.title.setText(" "+Timer.getTime(data.mtime, "yyyy-M-d H:mm", mContext));
                holder.txt_desp_line2.setText("  "+getString(R.string.health_h_press_unit)+"："+data.pressure_low / 10.0F + " mmHg\n  "+getString(R.string.health_l_press_unit )+":" +data.pressure_high/10.0F+"mmHg\n  "+getString(R.string.health_plus_unit )+":"+data.plus /10+getString(R.string.health_plus_num));
                holder.txt_desp_line2.setVisibility(View.VISIBLE);
                holder.txt_right_defualt_state.setText(Html.fromHtml(state));
            }
            // The listener is set again on every bind, so a recycled row always deletes the item
            // now at its position.
            addLongClickListener(holder, i);
            return view;
        }

        /**
         * A long press on the row bar opens a dialog with a single delete item.
         */
        private void addLongClickListener(ViewHolder holder, final int position) {
            holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomDialog dia = new CustomDialog(HealthMeasurDataActivity.this);
                    dia.setTitle(getString(R.string.health_do_data)).setCancelable(true).setItems(new String[] { getString(R.string.health_del_data) }, new CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                            // The item is read from measure_list when the menu item is chosen,
                            // using the position captured at bind time.
                            HealthMeasureData measure_item=measure_list.get(position);
                            // The record to delete is identified by its time, member id, type and
                            // measure_cnt.
                            CLib.ClMeasureDelete(dev_handle, measure_item.mtime, measure_item.fm_id, measure_item.hdt, measure_item.measure_cnt);
                        }

                    }).show();
                    return false;
                }

            });

        }

        public class ViewHolder {
            RelativeLayout bar;
            TextView title, txt_right_defualt_state, txt_desp_line2, txt_desp_line3;
            ImageView img;

            /**
             * Looks up the same child ids in both row layouts; findViewById returns null for any
             * id a layout lacks.
             */
            public void initChildViewHolder(View convertView) {
                if (convertView != null) {
                    bar = (RelativeLayout) convertView.findViewById(R.id.rel_list_defualt);
                    title = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
                    img = (ImageView) convertView.findViewById(R.id.img_list_defualt);
                    txt_desp_line2 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp2);
                    txt_desp_line3 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp3);
                    txt_right_defualt_state = (TextView) convertView.findViewById(R.id.txt_list_defualt_state);
                }
            }
        }
    }

    /**
     * Rates the body mass index from weight in kg and height in cm: red at 28 and above, #ffa200
     * from 24, #ffa200 below 18.5, green otherwise. Example: 72.5 kg and 170 cm give 10000 × 72.5
     * / 28900 ≈ 25.1, so the 24 branch applies.
     */
    private String getWeightLev(float weight) {
        String result;

        // BMI, with height given in centimetres
        float bmi = 10000 * weight / (height * height);

      
        if (bmi >= 28) {
            result = "<font color='red'>\u80a5\u80d6</font>";
        } else if (bmi >= 24) {
                result = "<font color='#ffa200'>\u504f\u80d6</font>";
        } else if (bmi < 18.5) {
                result = "<font color='#ffa200'>\u504f\u7626</font>";
        } else {
            result = "<font color='green'>\u5065\u5eb7</font>";
        }
        return result;
    }

    /**
     * Rates body fat in percent, with thresholds that depend on is_man and on the age band (over
     * 60, over 40, over 18). In each band the lowest range gets #ffa200, the top range red, the
     * next range down #ffa200, and the rest green. For example, with is_man false, age 45 and fat
     * 38 the value is above 36 but not above 41, so it gets #ffa200. An age of 40 falls in the
     * over-18 band, and for 18 or below no branch runs, so no label text is produced.
     */
    private String getFatLev(float fat) {
        String result = "";
        if (is_man == false) {
            if (age > 60) {
                if (fat < 22) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 42) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 37) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            } else if (age > 40) {
                if (fat < 21) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 41) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 36) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            } else if (age > 18) {
                if (fat < 20) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 40) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 35) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            }
          
        } else {
            if (age > 60) {
                if (fat < 13) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 30) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 25) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            } else if (age > 40) {
                if (fat < 11) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 28) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 23) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            } else if (age > 18) {
                if (fat < 10) {
                    result = "<font color='#ffa200'>\u504f\u7626</font>";
                } else if (fat > 27) {
                    result = "<font color='red'>\u80a5\u80d6</font>";
                } else if (fat > 22) {
                    
                        result = "<font color='#ffa200'>\u504f\u80d6</font>";
                } else {
                    result = "<font color='green'>\u5065\u5eb7</font>";
                }
            }
        }

        return result;
    }
    /**
     * Green from 90 to 140 inclusive, #ffa200 outside that range.
     */
    private String getLowPressLev(float low_press) {
        String result;
        if (low_press > 140) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        } else if (low_press < 90) {
            result = "<font color='#ffa200'>\u504f\u4f4e</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
        
        return result;
    }
    
    /**
     * Green from 60 to 90 inclusive, #ffa200 outside that range.
     */
    private String getHigPressLev(float low_press) {
        String result ;
        if (low_press > 90) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        } else if (low_press < 60) {
            result = "<font color='#ffa200'>\u504f\u4f4e</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
       
        return result;
    }
    
    /**
     * Green from 60 to 100 inclusive, #ffa200 outside that range.
     */
    private String getPlugLev(float plug) {
        String result ;
        
        if (plug > 100) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        } else if (plug<60) {
            result = "<font color='#ffa200'>\u504f\u4f4e</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
       
        return result;
    }
    /**
     * Three levels: above 10, above 5 up to 10, and green for 5 or less. For example, 7.5 falls in
     * the middle level.
     */
    private String getVFatLev(float v_fat) {
        String result ;
        
        if (v_fat > 10) {
            result = "<font color='#ffa200'>\u9ad8</font>";
        } else if (v_fat>5) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
       
        return result;
    }
    /**
     * Green from 60 to 85 inclusive, #ffa200 outside that range.
     */
    private String getOxgnLev(float oxygn) {
        String result ;
        
        if (oxygn > 85) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        } else if (oxygn<60) {
            result = "<font color='#ffa200'>\u504f\u4f4e</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
       
        return result;
    }
    /**
     * The float is widened to double for the comparison: a reading of 61 tenths gives 6.1F, which
     * is just below the double 6.1, so it is labelled green.
     */
    private String getSugarLev(float sugar) {
        String result ;
        
        if (sugar > 6.1) {
            result = "<font color='#ffa200'>\u504f\u9ad8</font>";
        } else if (sugar<3.9) {
            result = "<font color='#ffa200'>\u504f\u4f4e</font>";
        }else{
            result = "<font color='green'>\u6b63\u5e38</font>";
        }
       
        return result;
    }
    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));

        // The base class handles the event first; the switch below only adds this screen's own
        // reactions.
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Annotation.e("Recv a mesage, event = " + event);
        switch (event) {
            // Event 1105 reloads and filters the list.
            case 1105:
                getMeasureData();
                break;
            // Event 1107 sends the stored query again and shows a success toast.
            case 1107:
                CLib.ClMeasureQuery(dev_handle, query);
                AlertToast.showAlert(this,getString(R.string.common_success));
                break;
            // Events 1106 and 1108 only show a failure toast.
            case 1106:
            case 1108:
            AlertToast.showAlert(this,getString(R.string.common_fail));
                break;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
