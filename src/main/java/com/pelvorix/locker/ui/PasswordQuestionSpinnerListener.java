/*
 * Saves the chosen question position on each spinner selection and moves focus to the answer
 * field.
 */
package com.pelvorix.locker.ui;

import android.view.View;
import android.widget.AdapterView;

import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;

class PasswordQuestionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PasswordQuestionFragment fragment;
    final View view;

    PasswordQuestionSpinnerListener(PasswordQuestionFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        view.findViewById(R.id.answer).requestFocus();
        // This position is the index PasswordQuestionFragment reads back to preselect the spinner.
        LockPrefs.getInstance().setPasswordQuestion(position);
    }

    /**
     * Nothing selected leaves the stored question as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
