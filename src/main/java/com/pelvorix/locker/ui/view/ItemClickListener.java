/*
 * Handles a tap in the choice list. It marks the row selected in the ChoiceAdapter, refreshes the
 * list, then reports the position to the dialog's item listener with the dialog as the interface.
 */
package com.pelvorix.locker.ui.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final CommonDialog dialog;

    ItemClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChoiceAdapter choiceAdapter = (ChoiceAdapter)parent.getAdapter();
        choiceAdapter.setSelectedIndex(position);
        choiceAdapter.notifyDataSetChanged();
        this.dialog.itemListener.onClick(this.dialog, position);
    }
}
