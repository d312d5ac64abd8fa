package com.ixnezo.view.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Dialog that can display a title, a message, a list of items or a custom view
 * together with up to three buttons. All settings are handed to an {@link AlertController}.
 */
public class CustomDialog implements CustomDialogInterface{
    /**
     * Every setter only stores its value here; nothing is applied until show() hands the settings
     * to the controller.
     */
    private AlertController mAlert;

    /**
     * The controller is bound to this activity's decor view, so the dialog is drawn inside that
     * window.
     */
    public CustomDialog(Activity context) {
        mAlert = new AlertController(context,this, context.getWindow().getDecorView());
    }

    /**
     * Controls whether a touch outside the dialog closes it. This is separate from setCancelable.
     */
    public CustomDialog setOutsideCancelable(boolean isOutSetCancel) {
        mAlert.setOutsideCancelable(isOutSetCancel);
        return this;
    }

    public CustomDialog setTitleLineVisible(boolean isVisible) {
        mAlert.setTitleLineVisible(isVisible);
        return this;
    }

    public CustomDialog setBgRid(int rid){
        mAlert.setBgRid(rid);
        return this;
    }

    public CustomDialog setTitleColor(int titleColor) {
        mAlert.setTitleColor(titleColor);
        return this;
    }

    /**
     * Both cancel() and dismiss() go through the controller's cancel().
     */
    @Override
    public void cancel() {
        mAlert.cancel();
    }

    @Override
    public void dismiss() {
        mAlert.cancel();
    }

    /**
     * Set the title.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setTitle(CharSequence title) {
        // This is a plain field write, so it must happen before show() to take effect.
        mAlert.mTitle = title;
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        mAlert.mMessage = message;
        return this;
    }

    public CustomDialog setIcon(int iconId) {
        mAlert.mIconId = iconId;
        return this;
    }

    public CustomDialog setBtnTextColor(int color){
        mAlert.setBtnTextColor(color);
        return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is pressed.
     * @param text The text to display in the positive button
     * @param listener The {@link CustomDialogInterface.OnClickListener} to use.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setPositiveButton(CharSequence text,
                                          final OnClickListener listener) {
        // A button is configured by its text and listener together. Each call replaces any earlier
        // pair for that button.
        mAlert.mPositiveButtonText = text;
        mAlert.mPositiveButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the negative button of the dialog is pressed.
     * @param text The text to display in the negative button
     * @param listener The {@link CustomDialogInterface.OnClickListener} to use.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setNegativeButton(CharSequence text,
                                          final OnClickListener listener) {
        mAlert.mNegativeButtonText = text;
        mAlert.mNegativeButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the neutral button of the dialog is pressed.
     * @param text The text to display in the neutral button
     * @param listener The {@link CustomDialogInterface.OnClickListener} to use.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setNeutralButton(CharSequence text,
                                         final OnClickListener listener) {
        mAlert.mNeutralButtonText = text;
        mAlert.mNeutralButtonListener = listener;
        return this;
    }

    /**
     * Sets whether the dialog is cancelable or not.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setCancelable(boolean cancelable) {
        mAlert.mCancelable = cancelable;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you will be notified of the
     * selected item via the supplied listener.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setItems(CharSequence[] items,
                                 final OnClickListener listener) {
        // Items, adapter and cursor are separate fields. Each setter sets its own source without
        // clearing the others, so only one list source should be set per dialog.
        mAlert.mItems = items;
        // The single-click listener is shared by setItems, setAdapter, setCursor and
        // setSingleChoiceItems. The last call wins.
        mAlert.mOnClickListener = listener;
        return this;
    }

    /**
     * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
     * displayed in the dialog as the content, you will be notified of the
     * selected item via the supplied listener.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setAdapter(final ListAdapter adapter, final OnClickListener listener) {
        mAlert.mAdapter = adapter;
        mAlert.mOnClickListener = listener;
        return this;
    }

    /**
     * Sets a list of items to be displayed in the dialog as multi-choice content,
     * you will be notified of clicked items via the supplied listener.
     *
     * @param items the text of the items to be displayed in the list.
     * @param checkedItems specifies which items are checked.
     * @param listener notified when an item on the list is clicked.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                            final OnMultiChoiceClickListener listener) {
        // The multi-choice setters store checkedItems itself, so its length is expected to match
        // items.
        mAlert.mItems = items;
        mAlert.mOnCheckboxClickListener = listener;
        mAlert.mCheckedItems = checkedItems;
        // mIsMultiChoice is set but never reset here, so later plain-list setters do not turn it
        // off.
        mAlert.mIsMultiChoice = true;
        return this;
    }

    /**
     * Set a list of items, supplied by the given {@link Cursor}, to be displayed in the dialog
     * as multi-choice content, you will be notified of clicked items via the supplied listener.
     *
     * @param cursor the cursor used to provide the items.
     * @param isCheckedColumn specifies the column name on the cursor to use to determine whether
     *        a checkbox is checked or not.
     * @param labelColumn The column name on the cursor containing the string to display in the
     *        label.
     * @param listener notified when an item on the list is clicked.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                    final OnMultiChoiceClickListener listener) {
        // This uses the checkbox listener, not mOnClickListener. isCheckedColumn gives the checked
        // state of each row.
        mAlert.mCursor = cursor;
        mAlert.mOnCheckboxClickListener = listener;
        mAlert.mIsCheckedColumn = isCheckedColumn;
        mAlert.mLabelColumn = labelColumn;
        mAlert.mIsMultiChoice = true;
        return this;
    }

    /**
     * Set a list of items, which are supplied by the given {@link Cursor}, to be
     * displayed in the dialog as the content, you will be notified of the
     * selected item via the supplied listener.
     *
     * @param cursor the cursor to retrieve the items from.
     * @param listener notified when an item on the list is clicked.
     * @param labelColumn The column name on the cursor containing the string to display
     *          in the label.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setCursor(final Cursor cursor, final OnClickListener listener,
                          String labelColumn) {
        mAlert.mCursor = cursor;
        mAlert.mLabelColumn = labelColumn;
        mAlert.mOnClickListener = listener;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as single-choice content,
     * you will be notified of the selected item via the supplied listener.
     *
     * @param items the items to be displayed.
     * @param checkedItem specifies which item is checked.
     * @param listener notified when an item on the list is clicked.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                     final OnClickListener listener) {
        mAlert.mItems = items;
        mAlert.mOnClickListener = listener;
        // checkedItem is the index of the preselected row in the list.
        mAlert.mCheckedItem = checkedItem;
        // mIsSingleChoice is never cleared here, in the same way as mIsMultiChoice.
        mAlert.mIsSingleChoice = true;
        return this;
    }

    /**
     * Set a list of items, supplied by the given {@link Cursor}, to be displayed in the dialog
     * as single-choice content, you will be notified of the selected item via the supplied listener.
     *
     * @param cursor the cursor to retrieve the items from.
     * @param checkedItem specifies which item is checked.
     * @param labelColumn The column name on the cursor containing the string to display in the
     *          label.
     * @param listener notified when an item on the list is clicked.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                     final OnClickListener listener) {
        mAlert.mCursor = cursor;
        mAlert.mOnClickListener = listener;
        mAlert.mCheckedItem = checkedItem;
        mAlert.mLabelColumn = labelColumn;
        mAlert.mIsSingleChoice = true;
        return this;
    }

    /**
     * Set a list of items, supplied by the given {@link ListAdapter}, to be displayed in the
     * dialog as single-choice content, you will be notified of the selected item via the
     * supplied listener.
     *
     * @param adapter The {@link ListAdapter} to supply the list of items
     * @param checkedItem specifies which item is checked.
     * @param listener notified when an item on the list is clicked.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                     final OnClickListener listener) {
        mAlert.mAdapter = adapter;
        mAlert.mOnClickListener = listener;
        mAlert.mCheckedItem = checkedItem;
        mAlert.mIsSingleChoice = true;
        return this;
    }

    /**
     * Sets a listener to be invoked when an item in the list is selected.
     * @param listener The listener to be invoked when an item in the list is selected.
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        mAlert.mOnItemSelectedListener = listener;
        return this;
    }

    /**
     * Set a custom view to be the contents of the Dialog.
     *
     * @param view The view to use as the contents of the Dialog.
     *
     * @return This dialog object to allow for chaining of calls to set methods
     */
    public CustomDialog setView(View view) {
        // A custom view is stored in its own field, alongside any message or list set earlier.
        mAlert.mView = view;
        return this;
    }

    public CustomDialog setRecycleOnMeasureEnabled(boolean enabled) {
        // Only stores the flag on the controller.
        mAlert.mRecycleOnMeasure = enabled;
        return this;
    }

    /**
     * Shows the dialog with the arguments supplied to this object.
     */
    public CustomDialog show() {
        // Returns this dialog so that show() can end a chain of calls.
        mAlert.show();
        return this;
    }


}
