/*
 * Fluent wrapper that creates one CommonDialog up front and forwards each setter to it, resolving
 * resource ids to strings first. show displays that same dialog and returns it.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.content.DialogInterface;

public class CommonDialogBuilder {
    private CommonDialog dialog;
    private Context context;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        dialog = new CommonDialog(this.context);
    }

    /**
     * Can be called more than once, and each call shows the same dialog instance.
     */
    public CommonDialog show() {
        dialog.show();
        return dialog;
    }

    public CommonDialogBuilder setTitle(int titleResId) {
        dialog.setTitle(titleResId);
        return this;
    }

    /**
     * Resolves the string array and delegates to the CharSequence overload. The dialog adds a list
     * only when the array is non-null.
     */
    public CommonDialogBuilder setItems(int itemsResId, int checkedItem, DialogInterface.OnClickListener listener) {
        return setItems(this.context.getResources().getStringArray(itemsResId), checkedItem, listener);
    }

    public CommonDialogBuilder setPositiveButton(int positiveButtonTextResId, DialogInterface.OnClickListener listener) {
        String positiveText = this.context.getResources().getString(positiveButtonTextResId);
        dialog.setPositiveButton(positiveText, listener);
        return this;
    }

    /**
     * Passing false also disables cancelling on an outside touch. Passing true leaves the
     * outside-touch setting as it was, and the dialog starts with it enabled.
     */
    public CommonDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        if (!cancelable) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return this;
    }

    public CommonDialogBuilder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        dialog.setItems(items, checkedItem, listener);
        return this;
    }

    public CommonDialogBuilder setMessage(int messageResId) {
        String message = this.context.getString(messageResId);
        dialog.setMessage(message);
        return this;
    }

    public CommonDialogBuilder setNegativeButton(int negativeButtonTextResId, DialogInterface.OnClickListener listener) {
        String negativeText = this.context.getResources().getString(negativeButtonTextResId);
        dialog.setNegativeButton(negativeText, listener);
        return this;
    }

}
