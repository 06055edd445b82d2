/*
 * Supplies the rows of CommonDialog's choice list. Each row shows an optional icon, the item text
 * and a radio button that is checked only for the selected index. Styling comes from the owning
 * dialog's showRadio and enabled flags, which are read on every getView call, so a change takes
 * effect on the next refresh.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvorix.locker.R;

class ChoiceAdapter extends BaseAdapter {
    final CommonDialog dialog;
    private Context context;
    private Drawable[] icons;
    private CharSequence[] items;
    /**
     * Row to check. -1 or any other out-of-range value leaves every radio unchecked.
     */
    private int selectedIndex;

    public ChoiceAdapter(CommonDialog dialog, Context context, Drawable[] icons, CharSequence[] items, int selectedIndex) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.icons = icons;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /**
     * ItemClickListener calls this before notifyDataSetChanged, which redraws the rows with the
     * new check.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Icon visibility, text, check state and colours are reassigned
        // for each row so a row does not keep another position's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_common_dialog_choice, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.common_dialog_item_icon);
        // A non-null icons array is indexed by position, so it needs an entry for every item.
        if (this.icons == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(this.icons[position]);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.common_dialog_item_text);
        textView.setText(this.items[position]);
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.common_dialog_item_radio);
        if (!this.dialog.showRadio) {
            radioButton.setVisibility(View.GONE);
        }

        radioButton.setChecked(this.selectedIndex == position);
        if (this.dialog.enabled) {
            iconView.setAlpha(255);
            textView.setTextColor(this.dialog.context.getResources().getColor(R.color.popupbox_content_text));
        } else {
            iconView.setAlpha(128);
            textView.setTextColor(Color.GRAY);
        }

        return convertView;
    }
}
