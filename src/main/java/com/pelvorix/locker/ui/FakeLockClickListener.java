/*
 * Handles a tap on an app row's fake-lock icon. Fake lock can be switched only for an item that is
 * selected or already fake-enabled; any other item gets a lock-first toast. Turning it on may
 * first go through an intro dialog whose button, via FakeLockDialogListener, performs the same
 * toggle and tint as the direct path here.
 */
package com.pelvorix.locker.ui;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvorix.locker.R;
import com.pelvorix.locker.AppInfo;
import com.pelvorix.locker.support.ToastUtil;

class FakeLockClickListener implements View.OnClickListener {
    final AppInfo lockItem;
    final AppListAdapter host;
    /**
     * Icon tinted after each toggle to show the fake state.
     */
    final ImageView imageView;

    FakeLockClickListener(AppListAdapter host, AppInfo item,ImageView imageView) {
        this.host = host;
        this.lockItem = item;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (lockItem.selected || lockItem.fakeEnabled) {
            LayoutInflater factory = host.context.getLayoutInflater();
            // The intro shows only when enabling, never when disabling, and only while the
            // settings still ask for it.
            if (!lockItem.fakeEnabled && host.lockSettings.isShowFakeIntro()) {
                final View textEntryView = factory.inflate(
                        R.layout.fake_lock_introduce, null);

                Button button = (Button) textEntryView
                        .findViewById(R.id.fake_lock_introduce_button);
                final CheckBox checkbox = (CheckBox) textEntryView
                        .findViewById(R.id.fake_checkbox_show);
                final AlertDialog dialog = new AlertDialog.Builder(host.context)
                        .setView(textEntryView).show();

                button.setOnClickListener(
                        new FakeLockDialogListener(this, checkbox, dialog));
            } else {
                host.toggleFake(lockItem);
                // Read after toggleFake, so the tint matches the state the toggle left: the active
                // colour when enabled, transparent otherwise.
                int color = host.context.getResources().getColor(
                        lockItem.fakeEnabled ? R.color.fake_active_color
                                : R.color.transparent);
                imageView.setColorFilter(color);
            }

        } else {
            ToastUtil.showResource(host.context, R.string.lock_first,
                    Toast.LENGTH_SHORT);
        }

    }
}
