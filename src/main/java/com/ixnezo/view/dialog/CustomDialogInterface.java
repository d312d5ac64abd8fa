/*
 * Callback types for a custom dialog. Listeners receive the dialog through this interface, so they
 * can close it, together with the clicked button or row and that row's text or checked state.
 */
package com.ixnezo.view.dialog;

/**
 * What the buttons and list rows of a CustomDialog hand to their listeners: the dialog itself,
 * which can be closed through it.
 */
public interface CustomDialogInterface {

    public void cancel();

    public void dismiss();

    /**
     * Called when a button or a list row is clicked. which is the button
     * (DialogInterface.BUTTON_POSITIVE, ...) or the row position; item is the row's text, "" for a
     * button.
     */
    public interface OnClickListener {
        public void onClick(CustomDialogInterface dialog, int which, CharSequence item);
    }

    /**
     * Called when a row of a multi-choice list is clicked, with its new checked state.
     */
    public interface OnMultiChoiceClickListener {
        public void onClick(CustomDialogInterface dialog, int which, boolean isChecked);
    }
}
