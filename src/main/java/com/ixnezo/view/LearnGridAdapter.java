/*
 * Supplies a grid of learned keys as square buttons, sized from the host view's width and column
 * count, with an optional add-key cell last. setViewSize and setColum must be called before
 * finishLayout, which stores the application context and computes the cell and row sizes that
 * getView needs. Size and colors are set once per inflated view. Content and click handlers are
 * rebound on every getView call, so recycled views match their new position, and clicks report the
 * key_id to the ClickGridListener.
 */
package com.ixnezo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ixnezo.clib.RcUserKeyInfo;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class LearnGridAdapter extends BaseAdapter{

    public interface ClickGridListener {
        void onClickGrid(byte keyId);
        void onLongClickGrid(byte keyId);
    }

    private Context ctx = null;
    private ArrayList<RcUserKeyInfo> gridInfo = new ArrayList<RcUserKeyInfo>();
    private boolean addKey = false;
    private ClickGridListener clickGridListener;
    private int viewWidth = 0, viewHeight = 0;
    private int gridColum = 0;
    private int gridRow = 0;
    private float gridWidth = 0;
    private float gridHeight = 0;

    private final static float GRID_HEIGHT_RATE = 0.9f;
    private final static float GRID_BUTTON_RATE = 0.6f;

    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    public void setColum(int colum){
        gridColum = colum;
    }

    /**
     * Must follow setViewSize and setColum, since calcGridSize reads the values they store;
     * getView also needs the context saved here.
     */
    public void finishLayout(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        calcGridSize();
    }

    /**
     * Appends to entries already held rather than replacing them, so calling it twice lists the
     * keys twice; the add cell, when requested, goes after this batch.
     */
    public void setKeyData(ArrayList<RcUserKeyInfo> keyInfo, boolean addBtn) {
        gridInfo.addAll(keyInfo);
        addKey = addBtn;
        if(addKey){
            // key_id -1 marks the "add key" cell
            RcUserKeyInfo info = new RcUserKeyInfo();
            info.key_id = -1;
            gridInfo.add(info);
        }
    }

    public void setClickListener(ClickGridListener listener) {
        this.clickGridListener = listener;
    }

    public int getGridRow() {
        return gridRow;
    }

    /**
     * viewWidth / gridColum divides two ints before widening to float, so the fraction is dropped:
     * 1000 px over 3 columns gives 333, height 299.7, and an 800 px tall view gets (int)(800 /
     * 299.7) = 2 rows. A column count of zero makes that division throw ArithmeticException.
     */
    private void calcGridSize() {
        gridWidth = viewWidth / gridColum;
        gridHeight = gridWidth * GRID_HEIGHT_RATE;
        gridRow = (int) (viewHeight / gridHeight);
    }

    @Override
    public int getCount() {
        return gridInfo.size();
    }

    @Override
    public RcUserKeyInfo getItem(int position) {
        return gridInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the key_id widened to long, so the add cell reports -1.
        return gridInfo.get(position).key_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new view is inflated and sized; a recycled view keeps the size and colors it got
        // when first built.
        if(convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.self_define_key, null);
            holder = new ViewHolder();
            holder.initView(convertView, position);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.refreshGrid(position);
        holder.setKeyClickListener(position);
        return convertView;
    }

    class ViewHolder {
        BaseButton key;
        View bar;

        public void initView(View convertView, int position) {
            key = (BaseButton) convertView.findViewById(R.id.panel_key);
            bar = convertView.findViewById(R.id.container);
            AbsListView.LayoutParams ll = (AbsListView.LayoutParams)bar.getLayoutParams();

            // When bar has no layout params yet, new AbsListView params of full width and the grid
            // height are made; otherwise only the height is changed, so every row is gridHeight
            // tall.
            if (ll == null) {
                ll = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) gridHeight);
            } else {
                ll.height = (int) gridHeight;
            }
            bar.setLayoutParams(ll);
            initKeyView(position);

        }

        private void initKeyView(int position) {

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) key.getLayoutParams();
            // The button is a square whose side is 0.6 of the cell width: a 270 px cell gives a
            // 162 px button.
            rl.width = (int) (gridWidth * GRID_BUTTON_RATE);
            rl.height = (int) (gridWidth * GRID_BUTTON_RATE);
            key.setLayoutParams(rl);
            int colorWhite = ctx.getResources().getColor(R.color.white);
            int colorBg = ctx.getResources().getColor(R.color.panel_bg);
            int main_color = AppStyleManager.getStyleRGBColor(ctx);
            key.setColors(colorBg, main_color);
            key.setStrok(colorWhite, 2);
            key.setShape(3);
        }

        private void refreshGrid(int position) {

            // The add cell shows an image; every other cell shows the key name, wrapped to at most
            // two lines with 10 dp side padding.
            if (gridInfo.get(position).key_id == -1) {
                key.setStyle(2);
                key.setImageRid(R.drawable.learn_add_btn);
            } else {
                key.setStyle(1);
                key.setTextMaxLine(2);
                int pad = ScreenUtil.dp2px(ctx, 10);
                key.setTextPadding(pad, 0, pad, 0);
                key.setTextColor(ctx.getResources().getColor(R.color.white));
                key.setText(gridInfo.get(position).name);
            }
        }

        public void setKeyClickListener(final int position) {

            key.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // gridInfo and clickGridListener are read at click time, so a listener set
                    // after the views were built still receives clicks.
                    if(clickGridListener != null)
                        clickGridListener.onClickGrid(gridInfo.get(position).key_id);
                }
            });

            // The add cell gets no long-click handler; one left on a recycled view is cleared.
            if (gridInfo.get(position).key_id != -1) {
                key.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if(clickGridListener != null)
                            clickGridListener.onLongClickGrid(gridInfo.get(position).key_id);
                        // Returning true consumes the long click, so no normal click follows.
                        return true;
                    }

                });
            } else {
                key.setOnLongClickListener(null);
            }

        }

    }

}
