/*
 * Builds a keypad of Buttons whose tags are the key chars and routes every click through onClick.
 * Digits grow the password string, which is delivered to the listener after a post. Delete and OK
 * only notify the listener and never change the text themselves.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvorix.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Number pad: keys 1 to 9, delete, 0 and OK in four rows. A digit is appended and the new text is
 * posted to onPasswordEntered. Delete reports onInputCancel (a long press onLongPress) and OK
 * reports onInputReset; the listener decides what they do to the text.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {
    /**
     * Read in threes, the keys give the rows "123", "456", "789" and "D0K". Each char becomes its
     * button's tag, and onClick dispatches on it.
     */
    private static final String KEYS = "123456789D0K";

    /**
     * Null until setListener is called; clicks made before then only give haptic feedback.
     */
    PasswordViewListener listener;
    private final List<Button> buttons = new ArrayList<Button>();
    /**
     * Never null, because setPassword maps null to "".
     */
    private String password = "";
    private boolean tactileEnabled;
    private boolean stealthMode;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // Every third key starts a new row. Each row has weight 1 in the vertical layout and
            // each button has weight 1 in its row, so the 4 x 3 keys share space equally.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            char key = KEYS.charAt(i);
            Button button = new Button(context);
            button.setTag(key);
            if (key == 'D') {
                button.setText(R.string.password_delete);
                button.setOnLongClickListener(new PasswordLongClickListener(this));
            } else if (key == 'K') {
                button.setText(R.string.confirm_ok);
            } else {
                button.setText(String.valueOf(key));
            }
            button.setOnClickListener(this);
            row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            buttons.add(button);
        }
    }

    @Override
    public void onClick(View view) {
        // Feedback comes before the listener check, so a tap vibrates even when no listener is
        // set.
        if (tactileEnabled && !stealthMode) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // The tag is the autoboxed Character set in the constructor.
        char key = (Character) view.getTag();
        if (listener == null) {
            return;
        }
        // Delete and OK leave password untouched; any change to the text must come back through
        // setPassword, clear or reset.
        if (key == 'D') {
            listener.onInputCancel();
        } else if (key == 'K') {
            listener.onInputReset();
        } else {
            // onInputStart fires only for the first digit after the text became empty, through
            // clear, reset or setPassword("").
            if (password.length() == 0) {
                listener.onInputStart();
            }
            password = password + key;
            // Hands a copy of the current text to a runnable posted to the view, so the listener
            // hears of it after onClick returns. With "12" entered, tapping 3 posts "123".
            post(new PasswordCallbackRunnable(this, password));
        }
    }

    public void setListener(PasswordViewListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void clear() {
        password = "";
    }

    public void reset() {
        clear();
    }

    public void setButtonTextColor(int color) {
        for (Button button : buttons) {
            button.setTextColor(color);
        }
    }

    public void setButtonBackgrounds(int drawable) {
        for (Button button : buttons) {
            button.setBackgroundResource(drawable);
        }
    }

    public void setTactileEnabled(boolean enabled) {
        tactileEnabled = enabled;
    }

    /**
     * In stealth mode the keys give no haptic feedback.
     */
    public void setStealthMode(boolean stealth) {
        stealthMode = stealth;
    }
}
