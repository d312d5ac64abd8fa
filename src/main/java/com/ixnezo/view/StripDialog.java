/*
 * Shows a bottom-anchored list dialog with an optional title row, tappable item rows separated by
 * 1 px lines, and an optional cancel row below them. The constructor measures the screen and
 * inflates the layout once, and the setters only store title, items and colors. Each show()
 * rebuilds the rows from those values, sizes the rows and the window, and then displays it. Item
 * taps report the dialog, the label and the row index to ItemOnClickListener, while the cancel row
 * and the space above it dismiss the dialog.
 */
package com.ixnezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

public class StripDialog extends Dialog{
    /**
     * Fraction of the screen height that all rows together may use; initDialog turns it into
     * maxHeight, so a 1920 px tall screen gives 960.
     */
    private static float HEIGHT_RATE = 0.5f;
    private static int HORIZONTAL_MARGIN = 8;//拉伸的水平边距
    private static int DEF_ITEM_HEIGHT = 48;
    private static int DEF_TEXT_SIZE = 18;
    private static int DEF_TEXT_COLOR = 0xff027AFF;
    private static int DEF_TITLE_COLOR = 0xffC5C5C9;

    private int devHandle;
    private String title;
    private String[] items;
    private int[] itemColors;
    /**
     * Zero until measureSize runs, then 18, which TextView.setTextSize(int) reads as sp.
     */
    private int textSize;
    private int textColor = DEF_TEXT_COLOR;
    private int titleColor = DEF_TITLE_COLOR;
    private int maxWidth;
    private int maxHeight;

    /**
     * Zero means not yet measured: measureSize fills it from the default once and keeps it across
     * later shows, though the per-row cap can still lower it.
     */
    private int itemHeight;
    private int horizontalMargin;

    private LinearLayout itemsContainer;
    private Window window;
    private View parent;
    private ItemOnClickListener clickListener;
    private TextView bottomCancel;
    private View cancelSpace;
    private boolean showBottomCancel = true;
    /**
     * The strip_text resource replaces the default item color before the layout is built, so
     * setItems without colors uses it.
     */
    public StripDialog(Activity context, int theme) {
        super(context, theme);
        textColor = context.getResources().getColor(R.color.strip_text);
        initDialog(context);
    }
    
    public StripDialog(Activity context) {
        this(context, R.style.CustomDialogStyle);
    }
    
    public void setDevHandle(int handle){
    	devHandle = handle;
    }
    public int getDevHandle(){
    	return devHandle;
    }

    public void setStripTitle(String text){
        title = text;
    }
    
    public void setStripTitle(String text, int color){
        title = text;
        titleColor = color;
    }

    public void setItems(String[] items){
        this.items = items;
    }

    /**
     * itemColors is read with the same index as items, so it needs at least as many entries.
     */
    public void setItems(String[] items, int[] itemColors){
        this.items = items;
        this.itemColors = itemColors;
    }

    public void setOnClickListener(ItemOnClickListener v){
        clickListener = v;
    }

    @Override
    public void show() {
        prepareShowRes();
        super.show();
    }
    
    /**
     * Counts rows with the title as one, caps itemHeight so all rows fit in maxHeight, and fills
     * zero sizes with defaults. With maxHeight 960, a title and 3 items, the cap is 960 / 4 = 240,
     * so a default of 144 px stays; 30 items would cap it at 32.
     */
    private void measureSize(){
        if (title == null && items == null){
            return;
        }
        int itemNum = 0;
        if (title == null){
            itemNum = items.length;
        } else {
            itemNum = (items == null ? 0 : items.length) + 1;
        }
        // itemNum is zero only for an empty items array with no title; this check avoids dividing
        // by zero.
        int itemMaxHeight = itemNum == 0 ? maxHeight : maxHeight / itemNum;
        if (itemHeight == 0){
            itemHeight = ScreenUtil.dp2px(getContext(), DEF_ITEM_HEIGHT);
        }
        
        if (itemHeight > itemMaxHeight){
            itemHeight = itemMaxHeight;
        }

        if (horizontalMargin == 0){
            horizontalMargin = ScreenUtil.dp2px(getContext(), HORIZONTAL_MARGIN);
        }
        
        if (textSize == 0){
            textSize = DEF_TEXT_SIZE;
        }
    }

    private void setCancelClickListener() {
        bottomCancel.setClickable(true);
        bottomCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StripDialog.this.dismiss();
            }
        });
    }

    /**
     * Adds the title as the first row. With no items it gets the fully rounded background on its
     * own; otherwise it gets a top-rounded background and a 1 px separator, so the items below
     * continue the strip.
     */
    private void prepareTitle() {
        if (title == null){
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextColor(titleColor);
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams lParam = null;

        if (items == null || items.length == 0){
            tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rect_corner_stroke_none));
            lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            
            itemsContainer.addView(tv, lParam);
            return;
        }
        tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_rect_top_corner));
        
        lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        itemsContainer.addView(tv, lParam);
        
        View seperator = new View(getContext());
        lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        seperator.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.strip_dialog_seperator));
        itemsContainer.addView(seperator, lParam);
    }

    /**
     * Sets the cancel row's visibility, then clears and refills itemsContainer, attaches the
     * inflated layout as content and sizes the window.
     */
    private void prepareShowRes(){
        if (showBottomCancel){
            bottomCancel.setVisibility(View.VISIBLE);
            cancelSpace.setVisibility(View.VISIBLE);
            setCancelClickListener();
        } else {
            bottomCancel.setClickable(false);
            bottomCancel.setVisibility(View.GONE);
            cancelSpace.setVisibility(View.GONE);
        }
        // With neither title nor items, the container, content view and window size are left as
        // they are.
        if (title == null && items == null){
            return;
        }

        measureSize();
        // Without clearing, every repeated show would append a second set of rows.
        itemsContainer.removeAllViews();
        prepareTitle();
        
        LinearLayout.LayoutParams lParam = null;
        for (int i = 0; items != null && i < items.length; i++){
            TextView tv = new TextView(getContext());
            tv.setText(items[i]);
            if(itemColors != null){
                tv.setTextColor(itemColors[i]);
            } else {
                tv.setTextColor(textColor);
            }
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);
            // The background follows the row's place in the strip. Three items with no title get
            // top-rounded, plain and bottom-rounded backgrounds; with a title, the title takes the
            // top corners and a single item gets the bottom ones.
            if (title == null && items.length == 1){
                tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_rect_corner_press_gray));
            } else if (title == null && i == 0){
                tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_rect_top_corner));
            } else if (i == items.length -1 ){
                tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_rect_bottom_corner));
            } else {
                tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_rect_press_gray));
            }


            lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            itemsContainer.addView(tv, lParam);
            
            // Separators go only between rows, never after the last.
            if (i != items.length -1){
                View seperator = new View(getContext());
                lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                seperator.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.strip_dialog_seperator));
                itemsContainer.addView(seperator, lParam);
            }
            final String itemLabel = items[i];
            // With a title, item i reports i + 1, so the first item reports 1.
            final int which = (title == null) ? i : i + 1;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onItemClick(StripDialog.this, itemLabel, which);
                    }
                }
            });
        }
        window.setContentView(parent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width less 8 dp on each side; the height wraps the rows.
        lp.width = maxWidth - ScreenUtil.dp2px(getContext(), 8.0f) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initDialog(Activity context){
        DisplayMetrics dMetrics = new DisplayMetrics();
        // Metrics are read once, so maxHeight and maxWidth keep the size measured at construction.
        context.getWindow( ).getWindowManager( ).getDefaultDisplay( ).getMetrics( dMetrics);
        maxHeight = (int)(dMetrics.heightPixels * HEIGHT_RATE);
        maxWidth = dMetrics.widthPixels;
        
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated once with no parent; the same view tree is set as content again on every show.
        parent = inflater.inflate(R.layout.strip_dialog, null);
        itemsContainer = (LinearLayout)parent.findViewById(R.id.items_container);
        bottomCancel = (TextView)parent.findViewById(R.id.bottom_cancel);
        cancelSpace = parent.findViewById(R.id.cancel_top_margin);
        // Tapping cancel_top_margin also dismisses; prepareShowRes hides it together with the
        // cancel row.
        cancelSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StripDialog.this.dismiss();
            }
        });
    }
    
    /**
     * Receives the dialog, the tapped item's text and its row index; an item tap does not dismiss
     * the dialog by itself.
     */
    public interface ItemOnClickListener{
        void onItemClick(StripDialog dialog, String item, int which);
    }
}
