/*
 * Shows a spinner of security questions and an answer field, preselecting the stored question
 * index. PasswordQuestionSpinnerListener saves each spinner selection at once.
 * PasswordQuestionSaveListener saves the answer only when confirm is pressed. onActivityCreated
 * gives the action bar an up arrow and the password protection title.
 */
package com.pelvorix.locker.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;

/**
 * Lets the user pick a security question and save an answer to it. setMessage must be called
 * before the view is created for its message to appear in the header.
 */
@SuppressLint("NewApi")
public class PasswordQuestionFragment extends Fragment {

    /**
     * Optional header text, null unless setMessage has been called.
     */
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity with a support action bar, or this cast or the
        // calls after it fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_return);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_addressbar_bg));
        getActivity().setTitle(R.string.pref_password_protection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.password_question, container, false);
        final EditText answerText = (EditText) view.findViewById(R.id.answer);
        view.findViewById(R.id.confirm).setOnClickListener(
                new PasswordQuestionSaveListener(this, answerText, view));
        // Spinner positions are indexes into this string array, the same indexes stored as the
        // chosen question.
        String[] questions = getActivity().getResources().getStringArray(R.array.password_question);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner question = (Spinner) view.findViewById(R.id.question);
        question.setAdapter(adapter);
        // The stored index must be a valid position in the array.
        question.setSelection(LockPrefs.getInstance().getPasswordQuestionIndex());
        question.setOnItemSelectedListener(new PasswordQuestionSpinnerListener(this, view));

        // A null or blank message hides the whole header rather than leaving an empty one.
        if (!AndroidUtils.isBlank(this.message)) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            TextView messageView = (TextView) view.findViewById(R.id.message);
            messageView.setText(this.message);
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }

        return view;
    }
}
