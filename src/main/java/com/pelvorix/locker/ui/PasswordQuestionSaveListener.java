/*
 * Saves the security answer when confirm is pressed, refusing blank input.
 */
package com.pelvorix.locker.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;

class PasswordQuestionSaveListener implements View.OnClickListener {

    private final EditText answerText;
    /**
     * The fragment's root view, used to find the answer field again.
     */
    private final View view;
    final PasswordQuestionFragment fragment;

    PasswordQuestionSaveListener(PasswordQuestionFragment fragment, EditText answerText, View view) {
        this.fragment = fragment;
        this.answerText = answerText;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String text = answerText.getText().toString();
        // A blank answer is not saved, and focus returns to the answer field so the user can type
        // one.
        if (AndroidUtils.isBlank(text)) {
            view.findViewById(R.id.answer).requestFocus();
            return;
        }
        // Stored trimmed, so surrounding whitespace is dropped; a toast confirms the save.
        LockPrefs.getInstance().setPasswordAnswer(answerText.getText().toString().trim());
        Toast toast = Toast.makeText(fragment.getActivity(), R.string.password_question_saved_message, Toast.LENGTH_LONG);
        toast.show();
    }

}
