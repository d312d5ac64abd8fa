/*
 * Shows an alert-style dialog in a full-screen PopupWindow built from the alert_dialog layout.
 * Callers fill the public fields (title, message, button texts and listeners, list items, cursor
 * or adapter, custom view) and then call show(). show() runs create(), which builds the list view
 * when a list source is set and then runs setupView to fill and hide panels, set dividers and
 * choose backgrounds. Button clicks become Messages on a ButtonHandler, which calls the listener
 * and then dismisses the dialog. Every setup method reaches the views through the DialogHolder
 * that the constructor fills, so setters such as setTitleColor work before show().
 */
package com.ixnezo.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.BitmapUtils;
import com.galmevo.airplug.R;

import java.lang.ref.WeakReference;

public class AlertController
{
    private Context			mContext;
    /**
     * Passed to every button and list listener, and dismissed after any button click.
     */
    private CustomDialogInterface	mDialogInterface;
    /**
     * A ButtonHandler created in the constructor, so it runs its messages on the looper of the
     * thread that built this controller.
     */
    private Handler			mHandler;
    
    /**
     * Anchor whose window the popup is centred over in show().
     */
    private View mDecorView;
    private LayoutInflater mInflater;
    
    /**
     * 标题颜色
     */
    private int titleColor = 0;
    /**
     * 标题下是否有分割线
     */
    private boolean showTitleLine = true;
    
    /**
     * Loads the icon and panel backgrounds from resource ids.
     */
    private BitmapUtils bitmapUtils;
    
    /**
     * 0 keeps the four default panel drawables; any other id replaces all four with one drawable.
     */
    private int bgRid = 0;
    /**
     * 0 means the button text keeps the layout's colour, so a colour value of 0 can't be chosen
     * here.
     */
    private int btnTextColor = 0;
    
    /**
     * All three buttons share this listener and are told apart by identity against the holder's
     * buttons. The stored message is copied with Message.obtain because sending a Message uses it
     * up, and the copy lets the template serve later clicks.
     */
    View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            // A button with no listener leaves its template null and sends nothing, but it still
            // gets the dismiss message below.
            if (v == Holder.ButtonPositive && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == Holder.ButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == Holder.ButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
        }
    };
    
    /**
     * 标题
     */
    public CharSequence mTitle = null;
    /**
     * The message of the alert dialog.
     */
    public CharSequence mMessage = null;
    
    /**
     * The resource id of the icon of the alert dialog.
     */
    public int         mIconId = 0;
    /**
     * The text of the positive button of the alert dialog.
     */
    public CharSequence mPositiveButtonText = null;
    /**
     * The listener for the positive button of the alert dialog.
     */
    public CustomDialogInterface.OnClickListener mPositiveButtonListener = null;

    /**
     * The text of the negative button of the alert dialog.
     */
    public CharSequence mNegativeButtonText = null;
    /**
     * The listener for the negative button of the alert dialog.
     */
    public CustomDialogInterface.OnClickListener mNegativeButtonListener = null;

    /**
     * The text of the neutral button of the alert dialog.
     */
    public CharSequence mNeutralButtonText = null;
    /**
     * The listener for the neutral button of the alert dialog.
     */
    public CustomDialogInterface.OnClickListener mNeutralButtonListener = null;

    /**
     * Called from createListView after mAdapter is chosen but before the adapter is attached to
     * the list, which happens later in setBackground.
     */
    public static interface OnPrepareListViewListener { void onPrepareListView(ListView listView); }
    public OnPrepareListViewListener mOnPrepareListViewListener;

    /**
     * The custom view of the alert dialog.
     */
    public View mView;
    /**
     * the message list of the alert dialog,
     * If any of mItems, mCursor or mAdapter is not null,
     * will construct a ListView with this items or mCursor or mAdapter
     */
    public CharSequence[] mItems;
    /**
     * Kept only for a plain or single-choice list with no cursor; multi-choice and cursor lists
     * replace it in createListView.
     */
    public ListAdapter mAdapter;
    public Cursor mCursor;
    /**
     * Column whose int value must be exactly 1 for a row to start checked in the multi-choice
     * cursor list.
     */
    public String mIsCheckedColumn;
    /**
     * Column name on mCursor; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException when the list is built.
     */
    public String mLabelColumn;
    public CustomDialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
    /**
     * The check states for the list items in message dialog.
     */
    public boolean[] mCheckedItems;
    /**
     * The item list click listener of the alert dialog.
     */
    public CustomDialogInterface.OnClickListener mOnClickListener;
    /**
     * When true, an item click leaves the dialog open; otherwise mOnClickListener is followed by a
     * dismiss.
     */
    public boolean             mIsSingleChoice;
    /**
     * Picks the checkbox row layout and adapter in createListView.
     */
    public boolean             mIsMultiChoice;
    /**
     * -1 means no item is preset; an index of 0 or more is checked and scrolled to once the
     * adapter is attached.
     */
    public int                 mCheckedItem = -1;
    public AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Read by show(): true gives the popup a background drawable, which PopupWindow needs before
     * touches outside it or the back key can close it.
     */
    public boolean             mCancelable;

    /**
     * installContent runs here, so the holder views and the PopupWindow exist as soon as the
     * object is built. di is both the object passed to listeners and the object dismissed after
     * clicks.
     */
    public AlertController(Context context, CustomDialog di, View windowDecor) {
        mContext = context;
        mDecorView = windowDecor;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils=BitmapUtils.getInstance(context);
        mDialogInterface = di;
        mHandler = new ButtonHandler(di);
        installContent();
    }

    /**
     * When enabled, a touch interceptor checks each touch against the bounds of the border view
     * and cancels on any touch outside them. It returns false, so the touch still reaches the
     * normal handling.
     */
    public void setOutsideCancelable(boolean cancel)
    {
        if(cancel)
        {
            mDialog.setOutsideTouchable(true);
            mDialog.setTouchInterceptor(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Example: border at left 40, top 300, right 680, bottom 900; a touch at (20,
                    // 500) lies outside and dismisses, while one at (100, 500) does nothing.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int top = Holder.border.getTop();
                    int left = Holder.border.getLeft();
                    int right = Holder.border.getRight();
                    int bottom = Holder.border.getBottom();

                    Rect r = new Rect(left, top, right, bottom);
                    if (!r.contains(x, y))
                    {
                        cancel();
                    }
                    return false;
                }
            });
        }
        else
        {
            mDialog.setOutsideTouchable(false);
            // A null interceptor drops the outside-touch check entirely.
            mDialog.setTouchInterceptor(null);

        }
    }
    /**
     * The title and its divider take the app style colour here, and setTitleColor can override it
     * later. The popup fills the screen and is created focusable, so it takes key input.
     */
    private void installContent()
    {
        View view = mInflater.inflate(R.layout.alert_dialog, null);
        Holder = new DialogHolder();
        Holder.initHolderView(view);
        int color = AppStyleManager.getStyleRGBColor(mContext);
        Holder.title.setTextColor(color);
        Holder.titleDivider.setBackgroundColor(color);
        mDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Order matters. setupContent may move the list into the content panel or hide that panel, and
     * setBackground runs last because it reads the content panel's visibility and the button and
     * title results.
     */
    private void setupView() {
        setupContent(Holder.contentPanel);
        boolean hasButtons = setupButtons();
        boolean hasTitle = setupTitle(Holder.topPanel);

        if (!hasButtons) {
            Holder.buttonPanel.setVisibility(View.GONE);
        }
        // The view is removed first so a second show() does not add a view that already has this
        // parent, which addView would reject.
        if (mView != null) {
            Holder.custom.removeView(mView);
            Holder.custom.addView(mView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            if (mListView != null) {
                // With a list present, the custom panel gets zero weight so the spare height goes
                // to the list.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) Holder.customPanel.getLayoutParams();
                lp.weight = 0.0f;
            }
        }else {
            Holder.customPanel.setVisibility(View.GONE);
        }
        if (hasTitle && (mMessage != null || mView != null) && showTitleLine){
            Holder.titleDivider.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            View divider;
            // A title with nothing under it uses the top divider instead of the one below the
            // title.
            if (mMessage == null && mView == null && mListView == null) {
                divider = Holder.titleDividerTop;
            } else {
                divider = Holder.titleDivider;
            }
            if (Holder.titleDivider != null && showTitleLine){
                divider.setVisibility(View.VISIBLE);
            }
        }

        setBackground(Holder.topPanel, Holder.contentPanel, Holder.customPanel, hasButtons, hasTitle,
                Holder.buttonPanel);
    }
    
    /**
     * 设置标题下是否显示分割线
     * @param visible 是否显示
     */
    public void setTitleLineVisible(boolean visible){
    	// Read only by setupView and setTitleColor, so it must be set before show() or before
    	// setTitleColor to take effect.
    	showTitleLine = visible;
    }
    
    /**
     * 设置标题颜色
     * @param color
     */
    public void setTitleColor(int color){
    	// Applies at once to the live holder views and replaces the style colour set in
    	// installContent. The divider gets both a colour filter and a background colour.
    	titleColor = color;
        Holder.title.setTextColor(titleColor);
        Holder.titleDivider.setColorFilter(titleColor);
        if (!showTitleLine){
            Holder.titleDivider.setVisibility(View.GONE);
        }else {
            Holder.titleDivider.setVisibility(View.VISIBLE);
            Holder.titleDivider.setBackgroundColor(titleColor);
        }
    }
    
    public void setBtnTextColor(int color){
    	// Applied in setupButtons, so it must be set before show().
    	btnTextColor = color;
    }
    
    /**
     * Returns false when mTitle is null or empty, and then hides the whole top panel. A positive
     * mIconId loads the icon. An id of 0 hides the icon and gives its padding to the title, so the
     * text keeps the same inset. A negative id leaves the icon view as the layout has it.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTextTitle = true;;

        if (TextUtils.isEmpty(mTitle)) {
            hasTextTitle = false;
        } else {
            hasTextTitle = true;
            Holder.title.setText(mTitle);
            if (mIconId > 0) {
            	bitmapUtils.display(Holder.icon, mIconId);
            } else if (mIconId == 0){
    	    	//只设置文字时
            	Holder.title.setPadding(Holder.icon.getPaddingLeft(), Holder.icon.getPaddingTop(), 
            			Holder.icon.getPaddingRight(), Holder.icon.getPaddingBottom());
            	Holder.icon.setVisibility(View.GONE);
    	    }
        }

        if (!hasTextTitle) {
            Holder.title_template.setVisibility(View.GONE);
            Holder.icon.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }
        return hasTextTitle;
    }

    /**
     * With a message, the text goes into the scroll view. Without one, the scroll view is dropped
     * and the list, if any, goes straight into the panel at height 0 with weight 1, so it fills
     * the height left over. With neither, the panel is hidden.
     */
    private void setupContent(LinearLayout contentPanel) {
        Holder.scrollView.setFocusable(false);

        if(Holder.message != null) {
            if (mMessage != null) {
                Holder.message.setText(mMessage);
            }else{
                // 没消息时，  去掉滚动控件， 让ListView直接在容器中
                Holder.message.setVisibility(View.GONE);
                Holder.scrollView.removeView(Holder.message);
                if (mListView != null) {
                    contentPanel.removeView(Holder.scrollView);
                    contentPanel.addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
                }else {
                    contentPanel.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * For each button with a non-empty label, it shows the button, applies btnTextColor, rebuilds
     * the click message from the listener field and attaches mButtonHandler. The bits only record
     * whether any button is shown. Example: "OK" and "Later" for positive and neutral give 1|4 =
     * 5, so it returns true.
     */
    private boolean setupButtons() {
        boolean hasButton = false;
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL=4;
        int whichButtons = 0;
        if (TextUtils.isEmpty(mPositiveButtonText)) {
            Holder.ButtonPositive.setVisibility( View.GONE);
        } else {
            if (btnTextColor != 0){
                Holder.ButtonPositive.setTextColor(btnTextColor);
            }
            Holder.ButtonPositive.setText(mPositiveButtonText);
            Holder.ButtonPositive.setVisibility(View.VISIBLE);
            // Passing null rebuilds the template from the listener field on every setup, so a
            // Message set earlier through setButton is replaced at show() whenever that button's
            // label is non-empty.
            setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,mPositiveButtonListener, null);
            Holder.ButtonPositive.setOnClickListener(mButtonHandler);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        if (TextUtils.isEmpty(mNegativeButtonText)) {
            Holder.ButtonNegative.setVisibility(View.GONE);
        } else {
            if (btnTextColor != 0){
                Holder.ButtonNegative.setTextColor(btnTextColor);
            }
            Holder.ButtonNegative.setText(mNegativeButtonText);
            Holder.ButtonNegative.setVisibility(View.VISIBLE);
            setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,mNegativeButtonListener, null);
            Holder.ButtonNegative.setOnClickListener(mButtonHandler);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        if (TextUtils.isEmpty(mNeutralButtonText)) {
            Holder.ButtonNeutral.setVisibility( View.GONE);
        } else {
            if (btnTextColor != 0){
                Holder.ButtonNeutral.setTextColor(btnTextColor);
            }
            Holder.ButtonNeutral.setText(mNeutralButtonText);
            Holder.ButtonNeutral.setVisibility(View.VISIBLE);
            setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,mNeutralButtonListener, null);
            Holder.ButtonNeutral.setOnClickListener(mButtonHandler);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        if (whichButtons != 0){
            hasButton = true;
        }
        return hasButton;
    }

    /**
     * Stores the label and the click template for one button. With no msg and a listener, the
     * template's what is the button constant and its obj is the listener, which ButtonHandler
     * dispatches on. An explicit msg makes the listener unused. Any other button id throws
     * IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text, CustomDialogInterface.OnClickListener listener,
                          Message msg)
    {
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mPositiveButtonText = text;
                mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mNegativeButtonText = text;
                mButtonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mNeutralButtonText = text;
                mButtonNeutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    public void setBgRid(int rid){
    	bgRid = rid;
    }

    /**
     * Click templates; only copies of them are ever sent.
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;
    private Message mButtonNeutralMessage;

    /**
     * Runs button listeners and the dismiss that follows them. The dialog is held weakly, so the
     * listener receives null once the dialog has been collected.
     */
    private class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Inside this class, mDialog means this weak reference, not the outer PopupWindow.
         */
        private WeakReference<CustomDialogInterface> mDialog;

        public ButtonHandler(CustomDialogInterface dialog) {
            mDialog = new WeakReference<CustomDialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // The DialogInterface button constants are negative (-1, -2, -3), so they never clash
            // with MSG_DISMISS_DIALOG, which is 1.
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((CustomDialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what, "");
                    break;

                // Dismisses the interface carried in the message, not the weakly held one.
                case MSG_DISMISS_DIALOG:
                    ((CustomDialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Created once in installContent; show() and cancel() open and close this same window.
     */
    private PopupWindow mDialog;
    /**
     * Replaced each time createListView runs.
     */
    public RecycleListView mListView;
    
    /**
     * Gathers the panels in order from top to bottom, skipping null slots. The first gets the top
     * drawable, the middle ones the centre drawable and the last the bottom drawable, and a lone
     * panel gets the full drawable. Example: title, content and buttons give top, middle and
     * bottom; content alone gets full. It also attaches the list adapter and the preset checked
     * item, because the list exists by this point.
     */
    private void setBackground(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
            boolean hasButtons, boolean hasTitle, View buttonPanel) {

        int fullDark = R.drawable.dialog_bg_full;
        int topDark = R.drawable.dialog_bg_top;
        int centerDark = R.drawable.dialog_bg_middle;
        int bottomDark = R.drawable.dialog_bg_bottom;
        
        if (bgRid != 0){
        	fullDark = bgRid;
        	topDark = bgRid;
        	centerDark = bgRid;
        	bottomDark = bgRid;
        }

        View[] views = new View[4];
        View lastView = null;
        
        int pos = 0;

        if (hasTitle) {
            views[pos] = topPanel;
            pos++;
        }
            // The content slot is used even when the panel is gone, and it is left null so the
            // loop skips it.
            views[pos] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
            pos++;
            

        if (customPanel != null) {
            views[pos] = customPanel;
            pos++;
        }

        if (hasButtons) {
            views[pos] = buttonPanel;
            pos++;
        }
        
        boolean setView = false;
        // Each view's drawable is chosen only once the next non-null view turns up, so the last
        // view is handled after the loop. setView is false until the first drawable is set, and
        // that one gets the top drawable.
        for (pos=0; pos< views.length; pos++) {
            View v = views[pos];
            if (v == null) {
                continue;
            }
            if (lastView != null) {
                if (!setView) {
                	bitmapUtils.display(lastView, topDark);
                }else{
                	bitmapUtils.display(lastView, centerDark);
                }
                setView = true;
            }
            lastView = v;
        }

        if (lastView != null) {
            if (setView) {
            	bitmapUtils.display(lastView, bottomDark);
            }
            else{
            	bitmapUtils.display(lastView, fullDark);
            }
        }
        
        // Attached only here, so the OnPrepareListViewListener saw the list with no adapter.
        if (mListView != null && mAdapter != null){
        	mListView.setAdapter(mAdapter);
        	if (mCheckedItem > -1)
        	{
        		mListView.setItemChecked(mCheckedItem, true);
        		mListView.setSelection(mCheckedItem);
        	}
        }
    }

    /**
     * Does nothing while the popup is showing, so the content is rebuilt once per opening.
     */
    public void show()
    {
        if(!mDialog.isShowing())
        {
            if(mCancelable)
            {
                // An empty drawable is enough to make the popup respond to outside touches and the
                // back key.
                mDialog.setBackgroundDrawable(new BitmapDrawable());
            }
            else
            {
                mDialog.setBackgroundDrawable(null);
            }
            create();
                mDialog.showAtLocation(mDecorView, Gravity.CENTER, 0, 0);
        }

    }
    /**
     * Only closes the popup; it does not call dismiss on mDialogInterface.
     */
    public void cancel()
    {
        if(mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
    /**
     * The old list is taken out of the content panel first, so showing again does not leave two
     * lists. The adapter is chosen by the choice flags and whether a cursor is set. Click and
     * choice listeners are then wired, and the choice mode is set.
     */
    private void createListView() {
        if (mListView != null) {
            Holder.contentPanel.removeView(mListView);
        }
        mListView = (RecycleListView)mInflater.inflate(R.layout.select_dialog, null);
        if (mIsMultiChoice) {
            if (mCursor == null) {
                mAdapter = new ArrayAdapter<CharSequence>(mContext, R.layout.select_dialog_multichoice, R.id.text1, mItems){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        // As each row is bound it is checked when mCheckedItems is true, but never
                        // unchecked, so later unchecking is left to the list. The array must be at
                        // least as long as mItems.
                        if (mCheckedItems != null) {
                            boolean isItemChecked = mCheckedItems[position];
                            if (isItemChecked) {
                                mListView.setItemChecked(position, true);
                            }
                        }
                        return view;
                    }
                };
            } else {
                mAdapter = new CursorAdapter(mContext, mCursor, false) {

                    private final int mLabelIndex;
                    private final int mIsCheckedIndex;

                    {
                        // Runs once when the adapter is constructed, so both column indexes are
                        // looked up a single time and not on every bind.
                        final Cursor cursor = getCursor();
                        mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                        mIsCheckedIndex = cursor.getColumnIndexOrThrow(mIsCheckedColumn);
                    }

                    @Override
                    public void bindView(View view, Context context, Cursor cursor) {
                        CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text1);
                        text.setText(cursor.getString(mLabelIndex));
                        // The checked state comes from the cursor row, and only the value 1 counts
                        // as checked.
                        mListView.setItemChecked(cursor.getPosition(),
                                cursor.getInt(mIsCheckedIndex) == 1);
                    }

                    @Override
                    public View newView(Context context, Cursor cursor, ViewGroup parent) {
                        return mInflater.inflate(R.layout.select_dialog_multichoice,
                                parent, false);
                    }

                };
            }
        } else {
            int layout = mIsSingleChoice ? R.layout.select_dialog_singlechoice : R.layout.select_dialog_item;
            if (mCursor == null) {
                // A caller's adapter is kept, and an ArrayAdapter over mItems is built only when
                // none was given.
                mAdapter = (mAdapter != null) ? mAdapter : new ArrayAdapter<CharSequence>(mContext, layout, R.id.text1, mItems);
            } else {
                mAdapter = new SimpleCursorAdapter(mContext, layout, mCursor, new String[]{mLabelColumn}, new int[]{R.id.text1});
            }
        }

        if (mOnPrepareListViewListener != null) {
        	mOnPrepareListViewListener.onPrepareListView(mListView);
        }

        // mOnClickListener takes priority, and the checkbox listener is used only when it is null.
        // The label passed is mItems[position], or "" when the rows come from a cursor or adapter.
        if (mOnClickListener != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    mOnClickListener.onClick(mDialogInterface, position, mItems != null ? mItems[position] : "");
                    if (!mIsSingleChoice) {
                        mDialogInterface.dismiss();
                    }
                }
            });
        } else if (mOnCheckboxClickListener != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    // ListView has already toggled the row's checked state before this runs, so
                    // isItemChecked gives the new state, and it is copied into mCheckedItems.
                    if (mCheckedItems != null) {
                        mCheckedItems[position] = mListView.isItemChecked(position);
                    }
                    mOnCheckboxClickListener.onClick(mDialogInterface, position,
                            mListView.isItemChecked(position));
                }
            });
        }

        if(mOnItemSelectedListener != null) {
            mListView.setOnItemSelectedListener(mOnItemSelectedListener);
        }

        // mIsSingleChoice is checked first, so it sets the mode when both flags are true.
        if (mIsSingleChoice) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }else if(mIsMultiChoice){
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        // Copies this controller's flag into the new list, since each call inflates a fresh one.
        mListView.mRecycleOnMeasure = mRecycleOnMeasure;
    }

    /**
     * A list is built only when mItems, mCursor or mAdapter is set; the panels are always set up.
     */
    private void create() {
        if (mItems != null || mCursor != null || mAdapter != null) {
            createListView();
        }
        setupView();
    }
    public boolean mRecycleOnMeasure = true;
    /**
     * recycleOnMeasure returns a flag that the controller sets after inflating the list.
     */
    public static class RecycleListView extends ListView {
        boolean mRecycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected boolean recycleOnMeasure() {
            return mRecycleOnMeasure;
        }
    }

    /**
     * Created in installContent and shared by every setup method and setter.
     */
    private DialogHolder Holder;
    public  class DialogHolder
    {
        public LinearLayout border;
        public ImageView icon;
        public LinearLayout title_template;
        public TextView title;
        public ImageView titleDivider;
        public View titleDividerTop;
        public LinearLayout topPanel;
        public ScrollView scrollView;
        public TextView message;
        public LinearLayout contentPanel;
        public FrameLayout custom;
        public FrameLayout customPanel;
        public LinearLayout buttonPanel;
        public Button ButtonPositive;
        public Button ButtonNegative;
        public Button ButtonNeutral;
        public FrameLayout custom_layout;

        /**
         * Each lookup must match its declared type or the cast throws. An id missing from the
         * layout leaves its field null, and a null view leaves every field null.
         */
        public void initHolderView(View view)
        {
            if(view != null)
            {
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.alertTitle);
                titleDivider = (ImageView) view.findViewById(R.id.titleDivider);
                titleDividerTop = view.findViewById(R.id.titleDividerTop);
                message = (TextView) view.findViewById(R.id.message);
                custom = (FrameLayout) view.findViewById(R.id.custom);
                ButtonPositive = (Button) view.findViewById(R.id.button1);
                ButtonNegative = (Button) view.findViewById(R.id.button2);
                ButtonNeutral = (Button) view.findViewById(R.id.button3);
                contentPanel = (LinearLayout) view.findViewById(R.id.contentPanel);
                topPanel = (LinearLayout) view.findViewById(R.id.topPanel);
                customPanel = (FrameLayout) view.findViewById(R.id.customPanel);
                buttonPanel = (LinearLayout) view.findViewById(R.id.buttonPanel);
                custom = (FrameLayout) view.findViewById(R.id.custom);
                scrollView = (ScrollView) view.findViewById(R.id.scrollView);
                title_template = (LinearLayout) view.findViewById(R.id.title_template);
                border = (LinearLayout) view.findViewById(R.id.dialog_border);
            }
        }
    }
}
