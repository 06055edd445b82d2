/*
 * Handles the confirm button of the fake-lock intro dialog. It optionally turns off future intros,
 * then toggles fake lock on the parent's item, tints its icon and closes the dialog.
 */
package com.pelvorix.locker.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.pelvorix.locker.R;

class FakeLockDialogListener implements View.OnClickListener {
    final FakeLockClickListener parent;
    final CheckBox checkBox;
    final AlertDialog dialog;

    FakeLockDialogListener(FakeLockClickListener parent, CheckBox checkbox,
            AlertDialog dialog) {
        this.parent = parent;
        this.checkBox = checkbox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A checked box turns the intro off, so later taps in FakeLockClickListener toggle
        // directly.
        if (checkBox.isChecked()) {
            parent.host.lockSettings.hideFakeIntro();
        }
        parent.host.toggleFake(parent.lockItem);
        int color = parent.host.context.getResources().getColor(
                parent.lockItem.fakeEnabled ? R.color.fake_active_color
                        : R.color.transparent);
        parent.imageView.setColorFilter(color);
        dialog.dismiss();
    }
}
