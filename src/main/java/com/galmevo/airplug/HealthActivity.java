/*
 * Shows the health members stored on one device, selected by the "handle" extra, and lets the user
 * add, edit, delete or mark the next member to measure. The device comes from CLib.DevLookup, and
 * init() asks CLib for the family list on every resume. CallbackHandler then reacts to event 1101
 * by pulling the array into member, which the adapter renders. Row actions launch other activities
 * or send changes through CLib.ClMemberConfig, and event 1103 runs init() again. The fields
 * handle, dev and member are shared by the activity, the adapter and the listeners.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HealthMemberInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class HealthActivity extends BaseActivity {

    /**
     * Stays 0 when no extras arrive; it is passed to every CLib call and forwarded to each
     * activity started from here.
     */
    private int handle = 0;
    private DevInfo dev;
    /**
     * Null until get_member_list first runs, and never null after that. The adapter and the click
     * listeners index it by row position, so they read whatever array is current when they fire.
     */
    private HealthMemberInfo[] member;
    private AreaListAdapter myAreaAdapter;
    private ListView list;
    private LinearLayout env_lin;
    private RelativeLayout layout_no_content;
    private TextView text_no_content, text_alarm_num;
    private TextView tex_menbers, tex_no_content;
    private ImageView image_alarm_icon;
    private RelativeLayout rel_banner_bg,layout_title_bg;
    /**
     * True hides the banner layout; false shows the banner and fills the environment info on each
     * resume.
     */
    private boolean ShowTitle = true;
    private Bundle Extras;

    @Override
    protected void initSubView() {
        list = (ListView) findViewById(R.id.list);
        env_lin = (LinearLayout) findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
        rel_banner_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
        layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list_no_content);
        text_no_content = (TextView) findViewById(R.id.TextView_page_list_no_content);
        text_alarm_num = (TextView) findViewById(R.id.TextView_page_list_alarm_num);
        image_alarm_icon = (ImageView) findViewById(R.id.ImageView_page_list_alert);
        // Uses the same view id as rel_banner_bg, so both fields refer to one layout;
        // tex_no_content likewise shares its id with text_no_content.
        layout_title_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
        tex_menbers= (TextView) findViewById(R.id.bin_phone_tip);
        tex_no_content= (TextView) findViewById(R.id.TextView_page_list_no_content);

        // Clicks on the alarm icon are routed to baseViewOnClickListerCallBack.
        setSubViewOnClickListener(image_alarm_icon);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_list);

        setTitle(getString(R.string.health));
        myAreaAdapter = new AreaListAdapter(this);
        list.setAdapter(myAreaAdapter);
        Extras = getIntent().getExtras();
        // Without extras, handle stays 0 and ShowTitle stays true.
        if (Extras != null) {
            handle = Extras.getInt("handle", 0);
            ShowTitle = Extras.getBoolean("ShowTitle", true);
        }

        // A missing device, or one with has_belter false, gets the unsupported text and no add
        // button.
        dev = CLib.DevLookup(handle);
        if (null == dev || !dev.has_belter) {
            layout_title_bg.setVisibility(View.VISIBLE);
            tex_no_content.setText(getString(R.string.health_unsurport_health));
        } else {
            initAddButton();
        }

        // This final branch decides the banner's visibility from ShowTitle alone, overriding the
        // VISIBLE set above.
        setTitleVisibility(ShowTitle);
        if (ShowTitle)
            layout_title_bg.setVisibility(View.GONE);
        else
            layout_title_bg.setVisibility(View.VISIBLE);
    }

    protected void onStart() {
        super.onStart();
        // Uses dev from onCreate or from the latest lookup, so the badge matches the last known
        // unread count.
        showAlarmMsg();
    }

    protected void onResume() {
        super.onResume();
        // Re-queries the list on every resume, so the list is refreshed when the user returns from
        // the add or edit screen.
        init();
        if (!ShowTitle) {
            if (null != dev)
                initEnvInfo(rel_banner_bg, env_lin, handle, MyUtils.FormatSn(dev.sn), dev.vendor_id);
        }
    }

    /**
     * Swaps the list for the placeholder or back; a null tip keeps whatever text the placeholder
     * already shows.
     */
    private void showLayoutNoContent(boolean isShow, String tip) {
        if (isShow) {
            list.setVisibility(View.GONE);
            layout_no_content.setVisibility(View.VISIBLE);
            if (null != tip) {
                text_no_content.setText(tip);
            }
        } else {
            list.setVisibility(View.VISIBLE);
            layout_no_content.setVisibility(View.GONE);
        }
    }

    protected void baseViewOnClickListerCallBack(View v) {
        if (null != v) {
            switch (v.getId()) {
                case R.id.ImageView_page_list_alert:
                    onClickAlarm(v);
                    break;
            }
        }
    }

    public void onClickAlarm(View v) {
        Intent it = new Intent();
        it.setClass(this, AlarmLogDetailListActivity.class);
        it.putExtra("handle", handle);
        startActivity(it);
    }

    private void showAlarmMsg() {
        image_alarm_icon.setVisibility(View.GONE);
        text_alarm_num.setVisibility(View.GONE);
        // Both views start hidden and appear only when there are unread logs.
        if ((null != dev) && (dev.unreadLogs > 0)) {
            image_alarm_icon.setVisibility(View.VISIBLE);
            text_alarm_num.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+", 7 shows "7".
            text_alarm_num.setText((dev.unreadLogs > 99) ? "99+" : dev.unreadLogs + "");
        }
    }

    @SuppressLint("InflateParams")
    private class AreaListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;

        private AreaListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            // Reports 0 rows before the first list arrives, so the adapter is safe to attach in
            // onCreate.
            return (null == member ? 0 : member.length);
        }

        public Object getItem(int i) {
            return member[i];
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.liststyle_main, null);
                holder = new ViewHolder();
                holder.initViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Recycled rows may have next_measure hidden from an earlier bind, so both views are
            // reset first.
            holder.health_info.setVisibility(View.VISIBLE);
            holder.next_measure.setVisibility(View.VISIBLE);
            final HealthMemberInfo member_info = member[i];
            // A null entry skips filling, and the reused view keeps its previous content.
            if (null != member_info) {
                String sub_str = "";
                if (null != member_info.name && !member_info.name.isEmpty()) {
                    holder.title.setText(member[i].name);
                } else {
                    holder.title.setText(getString(R.string.appli_airheater_mode_no));
                }

                // Age brackets pick the icon: under 1 gets the baby icon, 1 to 17 boy or girl, 18
                // to 49 man or woman, 50 and over grandparent. Sex 0 uses the male set; any other
                // value uses the female set.
                int old = member_info.get_old();
                if (member_info.sex == 0) {
                    sub_str += getString(R.string.health_man);
                    if (old < 1) {
                        holder.img.setImageResource(R.drawable.health_baby);
                    } else if (old < 18) {
                        holder.img.setImageResource(R.drawable.health_boy);
                    } else if (old < 50) {
                        holder.img.setImageResource(R.drawable.health_man);
                    } else {
                        holder.img.setImageResource(R.drawable.health_grandepa);
                    }
                } else {
                    sub_str += getString(R.string.health_woman);
                    if (old < 1) {
                        holder.img.setImageResource(R.drawable.health_baby);
                    } else if (old < 18) {
                        holder.img.setImageResource(R.drawable.health_girl);
                    } else if (old < 50) {
                        holder.img.setImageResource(R.drawable.health_woman);
                    } else {
                        holder.img.setImageResource(R.drawable.health_grandma);
                    }
                }

                int age = member_info.get_old();
                sub_str += "  " + age + getString(R.string.health_old) + "  ";
                sub_str += member_info.height + "cm  ";
                // Weight is held in tenths of a kilogram, so 705 is shown as 70.5kg.
                sub_str += (float) member_info.weight / 10 + "kg";
                holder.health_info.setText(sub_str);

                // Only is_current equal to 1 shows the "next" label.
                boolean isNext = (member_info.is_current == 1);
                if (isNext) {
                    holder.next_measure.setVisibility(View.VISIBLE);
                    holder.next_measure.setText(getString(R.string.health_next));
                } else {
                    holder.next_measure.setVisibility(View.GONE);
                }

                // Listeners are reattached on each bind so a recycled row's bar acts on its
                // current position.
                addClickListener(holder, i);
                addLongClickListener(holder, i);
            }
            return view;
        }

        /**
         * Opens the measurement chart for the member at position, passing sex as a boolean that is
         * true for any nonzero value.
         */
        private void addClickListener(ViewHolder holder, final int position) {
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(HealthActivity.this, HealthMeasurCharActivity.class);
                    Bundle bundle = new Bundle();

                    HealthMemberInfo member_info = member[position];
                    bundle.putInt("id", member_info.id);
                    bundle.putInt("handle", handle);
                    bundle.putString("name", member_info.name);
                    bundle.putInt("height", member_info.height);
                    bundle.putInt("age", member_info.get_old());
                    bundle.putBoolean("sex", member_info.sex != 0);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
        }

        private void addLongClickListener(ViewHolder holder, final int position) {
            holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The list item text is compared with the same string resources below to
                    // decide which action was picked.
                    new CustomDialog(HealthActivity.this).setTitle(member[position].name + "").setCancelable(true)
                            .setItems(new String[]{getString(R.string.health_edit),
                                    getString(R.string.health_set_next), getString(R.string.health_delete)},
                                    new CustomDialogInterface.OnClickListener() {
                                        public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                                            HealthMemberInfo menber_info = member[position];
                                            if (item.equals(getString(R.string.health_delete))) {
                                                // The delete branch sends action 3 for this member;
                                                // the outcome arrives later through CallbackHandler.
                                                menber_info.action = 3;
                                                CLib.ClMemberConfig(handle, menber_info);
                                            } else if (item.equals(getString(R.string.health_edit))) {
                                                // Bundle keys, including "moth" and "hight", must
                                                // match what HealthMemberAddActivity reads; action 2
                                                // here is edit mode, while the add button sends 1.
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("name", menber_info.name);
                                                bundle.putInt("sex", menber_info.sex);
                                                bundle.putInt("year", menber_info.bd_year);
                                                bundle.putInt("moth", menber_info.bd_month);
                                                bundle.putInt("hight", menber_info.height);
                                                bundle.putInt("weight", menber_info.weight);
                                                bundle.putInt("id", menber_info.id);
                                                bundle.putInt("current", menber_info.is_current);
                                                bundle.putInt("action", 2);
                                                bundle.putInt("handle", handle);
                                                intent.putExtras(bundle);
                                                intent.setClass(HealthActivity.this, HealthMemberAddActivity.class);
                                                startActivity(intent);
                                            } else if (item.equals(getString(R.string.health_set_next))) {
                                                // Acts only when the member is not already current;
                                                // it updates the cached entry in place before
                                                // sending action 2.
                                                if (menber_info.is_current == 0) {
                                                    menber_info.is_current = 1;
                                                    menber_info.action = 2;
                                                    CLib.ClMemberConfig(handle, menber_info);
                                                }
                                            }
                                            // Closes the dialog after any choice, including when
                                            // set-next did nothing.
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                    // Returning true consumes the long press, so the bar's click listener does not
                    // fire as well.
                    return true;
                }
            });
        }
    }

    /**
     * Caches the row's child views in the row tag so getView skips repeated findViewById calls.
     */
    public class ViewHolder {
        TextView title;
        TextView health_info;
        TextView next_measure;
        ImageView img;
        RelativeLayout bar;

        public void initViewHolder(View view) {
            if (view != null) {
                title = (TextView) view.findViewById(R.id.txt_list_defualt_desp1);
                health_info = (TextView) view.findViewById(R.id.txt_list_defualt_desp2);
                next_measure = (TextView) view.findViewById(R.id.txt_list_defualt_state);
                img = (ImageView) view.findViewById(R.id.img_list_defualt);
                bar = (RelativeLayout) view.findViewById(R.id.rel_list_defualt);
            }
        }
    }

    /**
     * Added only when the device supports health members. The click handler checks, in order, the
     * login type, that the device is online, and the member limit before opening the add screen.
     */
    private void initAddButton() {
        addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result stops here without any further message from this code.
                if (DevInfo.checkLoginType(handle, HealthActivity.this, getBaseContext())) {
                    if (!dev.is_online) {
                        AlertToast.showAlert(HealthActivity.this, getString(R.string.sys_dev_offline));
                    } else {

                        // A null member, meaning no list has arrived yet, skips the limit check.
                        // With a limit of 8 and 8 members, the "full" toast is shown instead.
                        if (null != member && member.length >= ConfigUtils.getCLibInfo().limit.max_belter_user) {
                            AlertToast.showAlert(HealthActivity.this, getString(R.string.health_full_member));
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("action", 1);
                            bundle.putInt("handle", handle);
                            intent.putExtras(bundle);
                            intent.setClass(HealthActivity.this, HealthMemberAddActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Always resets to the list view first, then re-looks up dev. A null device leaves the list
     * shown and queries nothing; otherwise offline or unsupported states replace it with a
     * message.
     */
    public void init() {
        showLayoutNoContent(false, "");
        dev = CLib.DevLookup(handle);
        if (null != dev) {
            if (!dev.is_online) {
                showLayoutNoContent(true, getString(R.string.sys_dev_offline));
            } else if (!dev.has_belter) {
                showLayoutNoContent(true, getString(R.string.health_unsurport_health));
            } else {
                // Only starts the query; the members are read later in get_member_list on event
                // 1101.
                CLib.ClFamilyListQuery(handle);
            }
        }
    }

    /**
     * Replaces the adapter's data with CLib's current family list and refreshes the member-count
     * header.
     */
    public void get_member_list() {

        member = CLib.ClFamilyListGet(handle);
        if (null == member || 0 == member.length) {
            // A zero-length array keeps member non-null for the adapter and the limit check.
            member = new HealthMemberInfo[0];

            tex_menbers.setVisibility(View.GONE);
            showLayoutNoContent(true, getString(R.string.health_no_member));
        } else {

            tex_menbers.setVisibility(View.VISIBLE);
            // The template's "X" is replaced with the count, so 3 members turns "X" into "3".
            tex_menbers.setText(getString(R.string.health_menber).replace("X", member.length + ""));
        }
        // Must follow the array swap so the ListView rereads getCount and getView.
        myAreaAdapter.notifyDataSetChanged();
    }

    /**
     * Logs the event, lets the base class handle it first, then updates this screen according to
     * the event code.
     */
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle,
                err_no));
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Annotation.i("Recv a mesage, event = " + event);
        switch (event) {
        // Events 2 and 3 toggle between the offline placeholder and the list without re-querying.
        case 2:
            showLayoutNoContent(true, getString(R.string.sys_dev_offline));
            break;
        case 3:
            showLayoutNoContent(false, "");
            break;
        case 1101:
            get_member_list();
            break;
        case 1103:
            // Case 1103 has no break, so after the toast it also runs init() and re-queries the
            // list.
            AlertToast.showAlert(this, getString(R.string.common_success));
            // after a successful member change, fall through and refresh the list
        case 4:
            init();
            break;
        case 1104:
            AlertToast.showAlert(this, getString(R.string.common_fail));
            break;
        // Rebuilds the environment banner from a fresh lookup, whatever the value of ShowTitle.
        case 30: {
            dev = CLib.DevLookup(handle);
            if (null != dev) {
                initEnvInfo(rel_banner_bg, env_lin, handle, MyUtils.FormatSn(dev.sn), dev.vendor_id);
            }
            break;
        }

        case 502:
            // Refreshes dev first so showAlarmMsg reads the current unread count.
            dev = CLib.DevLookup(handle);
            showAlarmMsg();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
