/*
 * Shows and edits the video recording timers for one device, identified by the "handle" intent
 * extra. getTimerList pulls a VideoInfo from CLib, copies its timer array and record switch into
 * fields, refreshes the header texts and rebuilds the list adapter, which reads the timeList field
 * directly. The header switch, each row's checkbox and the long-press delete call CLib straight
 * away and only show a toast. CallbackHandler reloads the list when event 205 or 207 arrives, and
 * that reload is how changes made here or in VideoAddTimerActivity reach the screen.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.VideoInfo;
import com.ixnezo.clib.VrtItem;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoTimerListActivity extends BaseActivity {//定时列表

    ListView lv_timer_list;
    RelativeLayout rec_status;

    TextView timer_tip_title;
    CheckBox timer_switch;
    TextView timer_sub_title;

    private Bundle Extras;
    private boolean ShowTitle = true;

    /**
     * Device handle read from the "handle" extra in onCreate (0 when absent) and passed to every
     * CLib call and to VideoAddTimerActivity.
     */
    int slave_handle;

    /**
     * Shared by the activity and TimerListAdapter; it stays null until a ClVideoGetInfo call
     * returns non-null, and it is replaced wholesale on each reload.
     */
    VrtItem[]  timeList = null;
    private TimerListAdapter myTimerAdapter;

    private boolean open_vrt = true;//视频计划是否开启

    VideoInfo video_timer_infor = new VideoInfo();

    /**
     * The CheckBox has already toggled when its click is delivered, so isChecked gives the new
     * wanted state; a return of 0 from ClVideoRecTimerTurn counts as success.
     */
    protected void switchTimer() {
        boolean t_switch = timer_switch.isChecked();

        int rec = CLib.ClVideoRecTimerTurn(slave_handle,t_switch);
        if (0 == rec) AlertToast.showAlert(this,getString(R.string.common_success));
        else AlertToast.showAlert(this,getString(R.string.common_fail));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.plug_timer_list);

        // The title is hidden first, then shown again according to ShowTitle, which stays true
        // unless the ShowTitle extra says otherwise.
        setTitleVisibility(false);
        if (null != Extras) {
            ShowTitle = Extras.getBoolean("ShowTitle", true);
        }
        setTitleVisibility(ShowTitle);

        setTitle(getString(R.string.more_timer_manage));

        rec_status.setVisibility(View.VISIBLE);

        slave_handle = getIntent().getIntExtra("handle", 0);

        this.addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused once the loaded list has reached the library's
                // max_record_timer limit. With a null list (nothing loaded yet) the check is
                // skipped.
                if (timeList != null && timeList.length >= ConfigUtils.getCLibInfo().limit.max_record_timer) {
                    AlertToast.showAlert(VideoTimerListActivity.this,getString(R.string.timer_full) );
                    return;
                }
                Intent it = new Intent(VideoTimerListActivity.this, VideoAddTimerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("slave_handle", slave_handle);
                // Passes the current timer count with action 1 (add), so the add screen gets 0
                // when no list has been loaded.
                int num = 0;
                if (timeList != null) {
                    num = timeList.length;
                }
                bundle.putInt("num", num);
                bundle.putInt("action", 1);//add

                it.putExtras(bundle);
                startActivity(it);
            }
        });

        getTimerList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the header and list views. Only timer_switch is registered through
     * setSubViewOnClickListener, so its clicks arrive in baseViewOnClickListerCallBack.
     */
    @Override
    protected void initSubView() {
        super.initSubView();

        rec_status = (RelativeLayout) findViewById(R.id.rec_status);
        lv_timer_list = (ListView) findViewById(R.id.lv_timer_list);
        timer_tip_title = (TextView) findViewById(R.id.timer_tip_title);
        timer_switch = (CheckBox) findViewById(R.id.check_box);
        timer_sub_title = (TextView) findViewById(R.id.timer_sub_title);
        setSubViewOnClickListener(timer_switch);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        int rs_id = v.getId();
        if (rs_id == R.id.check_box) {
            switchTimer();
        }
    }

    protected void getTimerList() {
        // The assignment happens inside the test: when ClVideoGetInfo returns null the field
        // becomes null and the switch, texts and list all keep their previous contents.
        if(null!=(video_timer_infor = CLib.ClVideoGetInfo(slave_handle, PlugTimer.getZone()))){//同步服务器的开关状态
            timeList = video_timer_infor.timer;
            open_vrt = video_timer_infor.record_enable;
            int switch_desp_state = video_timer_infor.record_status;
            timer_switch.setChecked(open_vrt);


            // Codes 0, 3 and 4 are prefixed with the timer_switch_status label; 0 is red and 3 and
            // 4 are green. Codes 1 and 2 show only a red message. Any other code leaves the
            // subtitle unchanged.
            switch (switch_desp_state) {//转换开关状态的颜色
                case 0:
                    timer_sub_title.setText(Html.fromHtml(getString(R.string.timer_switch_status) + "<font color='red'>" + getString(R.string.timer_desp_init) + "</font>"));
                    break;

                case 1:
                    timer_sub_title.setText(Html.fromHtml("<font color='red'>" + getString(R.string.timer_desp_notf) + "</font>"));
                    break;

                case 2:
                    timer_sub_title.setText(Html.fromHtml("<font color='red'>" + getString(R.string.timer_desp_err) + "</font>"));
                    break;

                case 3:
                    timer_sub_title.setText(Html.fromHtml(getString(R.string.timer_switch_status) + "<font color='#7CFC00'>" + getString(R.string.timer_desp_ready) + "</font>"));
                    break;

                case 4:
                    timer_sub_title.setText(Html.fromHtml(getString(R.string.timer_switch_status) + "<font color='#7CFC00'>" + getString(R.string.timer_desp_run) + "</font>"));
                    break;
            }

            String timer_status;
            // When recording is disabled, the subtitle is overwritten with a red plug_off text
            // whatever record_status was.
            if (open_vrt) {
                timer_status = getString(R.string.timer_status_open);
            } else {
                timer_status = getString(R.string.timer_status_close);
                timer_sub_title.setText(Html.fromHtml(getString(R.string.timer_switch_status) + "<font color='red'>" + getString(R.string.plug_off) + "</font>"));
            }
            timer_tip_title.setText(timer_status);

            // A new adapter is created on every successful reload; because it reads timeList
            // itself, resetting it makes the ListView rebind every row.
            myTimerAdapter = new TimerListAdapter(this);
            lv_timer_list.setAdapter(myTimerAdapter);

            if (timeList == null || timeList.length == 0)
                AlertToast.showAlert(this, getString(R.string.timer_null));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Logs the event and lets the base class handle it first. Events 205 and 207 trigger a full
     * reload from CLib, and every other event is ignored here.
     */
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d",
                event, obj_handle, err_no));

        super.CallbackHandler(event, obj_handle, err_no);

        Log.Annotation.e("Recv a mesage, event = " + event);
        switch (event) {
            case 205:
            case 207:
                getTimerList();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the activity's timeList field. Rows are recycled through a ViewHolder kept in
     * the view tag, and the listeners are rebound on every getView so they capture the current
     * position.
     */
    private class TimerListAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;

        private TimerListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView can be given this adapter before
            // any data exists.
            return timeList == null ? 0 : timeList.length;
        }

        @Override
        public Object getItem(int i) {
            return timeList[i];
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the row id; the timer's own id is read from timeList when
            // editing or deleting.
            return i;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            // The holder is created only when a new row is inflated; a recycled row reuses the
            // holder stored in its tag.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.liststyle_sublist, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text_main_title);
                holder.time = (TextView) convertView.findViewById(R.id.text_sub_title);
                holder.week = (TextView) convertView.findViewById(R.id.text_sub_title2);
                holder.enable = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_liststyle_icon);
                holder.bar = (RelativeLayout) convertView.findViewById(R.id.rl_list_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(timeList[i].name);
            holder.img.setVisibility(View.GONE);
            if (timeList[i].enable) {
                holder.enable.setChecked(true);
            } else {
                holder.enable.setChecked(false);
            }

            // A one-time timer shows its date on the week line and its clock time plus duration on
            // the time line; a repeating timer shows its weekday set and hour:minute instead.
            if (timeList[i].is_once) {//是否一次性定时
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm");
                // location_time is an int count of seconds; multiplying by 1000L makes the product
                // a long, so large values do not overflow when converted to milliseconds. The
                // "yyyy-M-d H:mm" result splits on its single space into a date part [0] and a
                // time part [1].
                String[] local_time = sdf.format(new Date(timeList[i].location_time * 1000L)).split(" ");

                holder.time.setText(local_time[1] + getString(R.string.plug_begin)
                        + "    " + getString(R.string.plug_last)
                        + TimeUtils.durationFormat(getBaseContext(), timeList[i].last, false));
                holder.week.setText(local_time[0]);
            } else {
                holder.week.setText(TimeUtils.getWeek(timeList[i].week, getBaseContext()));
                // Hour and minute are joined without padding, so hour 8 and minute 5 are shown as
                // "8:5".
                holder.time.setText(timeList[i].hour + ":" + timeList[i].minute + getString(R.string.plug_begin)
                        + "    " + getString(R.string.plug_last)
                        + TimeUtils.durationFormat(getBaseContext(), timeList[i].last, false));
            }

            // Listeners are set again on each bind because a recycled row would otherwise keep the
            // position of the timer it last showed.
            addClickListener(holder, i);
            addLongClickListener(holder, i);
            return convertView;
        }

        private void addClickListener(final ViewHolder holder, final int position) {
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The duration in minutes is split into two-digit hours and minutes: last =
                    // 125 gives 2 and 5, which are sent below as "02:05".
                    int lastHours = timeList[position].last / 60;
                    int lastMinutes = timeList[position].last % 60;
                    String sLastHours = "";
                    String sLastMinutes = "";
                    if (lastHours < 10)
                        sLastHours = "0" + lastHours;
                    else
                        sLastHours = "" + lastHours;

                    if (lastMinutes < 10)
                        sLastMinutes = "0" + lastMinutes;
                    else
                        sLastMinutes = "" + lastMinutes;

                    Intent it = new Intent(VideoTimerListActivity.this, VideoAddTimerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("slave_handle", slave_handle);
                    // Action 2 means edit. The timer's fields go into the bundle one by one, and
                    // startTime uses the same unpadded hour:minute format as the row text.
                    bundle.putInt("action", 2);//edit
                    bundle.putInt("id", timeList[position].id);
                    bundle.putInt("location_time",timeList[position].location_time);
                    bundle.putString("name", timeList[position].name);
                    bundle.putBoolean("enable", timeList[position].enable);
                    bundle.putString("startTime", timeList[position].hour + ":" + timeList[position].minute);
                    bundle.putString("last", sLastHours + ":" + sLastMinutes);
                    // The weekday text is copied from the row as displayed, so a one-time timer
                    // sends its formatted date part here instead.
                    bundle.putString("despWeek", holder.week.getText().toString());
                    bundle.putBoolean("is_once",timeList[position].is_once);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });

            // Toggling a row changes the enable flag in the shared array first, then sends the
            // whole VrtItem to ClVideoRecTimerModify with Timer.getZone(); a result of 0 counts as
            // success.
            holder.enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean is_on = holder.enable.isChecked();
                    timeList[position].enable = is_on;

                    if (0 == CLib.ClVideoRecTimerModify(slave_handle, timeList[position],Timer.getZone())) {
                        AlertToast.showAlert(VideoTimerListActivity.this, getString(R.string.common_success));
                    } else {
                        AlertToast.showAlert(VideoTimerListActivity.this, getString(R.string.common_fail));
                    }
                }
            });
        }

        private void addLongClickListener(final ViewHolder holder, final int position) {
            holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The long-press dialog lists a single item, plug_time_del, titled with the
                    // timer's name; the + "" turns a null name into the text "null".
                    new CustomDialog(VideoTimerListActivity.this)
                            .setTitle(timeList[position].name + "")
                            .setCancelable(true)
                            .setItems(new String[]{
                                    getString(R.string.plug_time_del),
                            }, new CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialogInterface dialog,
                                                    int which, CharSequence item) {
                                    if (item.equals(getString(R.string.plug_time_add))) {
                                        Intent it = new Intent(VideoTimerListActivity.this, PlugAddTimerActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("slave_handle", slave_handle);
                                        bundle.putInt("action", 1);//add
                                        it.putExtras(bundle);
                                        startActivity(it);
                                        dialog.dismiss();
                                    } else if (item.equals(getString(R.string.plug_time_del))) {
                                        // Deletes by the timer's id; the toast reports the CLib
                                        // result, and the list is not reloaded here.
                                        int rec = CLib.ClVideoRecTimerDel(slave_handle, timeList[position].id);
                                        if(rec==0) AlertToast.showAlert(VideoTimerListActivity.this,getString(R.string.common_success));
                                        else AlertToast.showAlert(VideoTimerListActivity.this,getString(R.string.common_fail));
                                    }
                                }
                            }).show();
                    // Returning true consumes the long press after the dialog is shown.
                    return true;
                }
            });
        }
    }

    /**
     * Caches the six row views found in getView so that recycled rows avoid further findViewById
     * lookups.
     */
    public class ViewHolder {
        RelativeLayout bar;
        TextView title;
        TextView time;
        TextView week;
        CheckBox enable;
        ImageView img;
    }
}
