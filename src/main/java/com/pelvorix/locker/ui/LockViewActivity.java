/*
 * Shows a lock screen that asks for a password or pattern before a locked app can be used, and
 * also runs the flows that verify, create and confirm that credential. onCreate and onNewIntent
 * read LockOptions from the intent and call checkLockTarget, which either shows a disguising crash
 * dialog or calls setupLockView. setupLockView picks a ViewType and builds the screen through
 * createLockScreenView and updateViewState, which install either a number pad or a pattern pad.
 * The listener objects are handed this activity, and the package-visible methods verifyPassword,
 * verifyPattern, showChangeCredential and saveNewCredential carry out comparison and the two-step
 * setup. viewType, failCount and newPassword/newPattern are the state these steps share, and the
 * back key either steps setup back or leaves.
 */
package com.pelvorix.locker.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.filetask.RemoteConfig;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.SdkVersion;
import com.pelvorix.locker.support.StatTracker;
import com.pelvorix.locker.support.ToastUtil;
import com.pelvorix.locker.ui.view.CommonDialog;
import com.pelvorix.locker.ui.view.CommonDialogBuilder;
import com.pelvorix.locker.ui.view.PasswordView;
import com.pelvorix.locker.ui.view.PasswordViewListener;
import com.pelvorix.locker.ui.view.PatternView;
import com.pelvorix.locker.ui.view.PatternViewListener;
import com.facebook.ads.AdSize;

import java.util.Set;

public class LockViewActivity extends AppCompatActivity {

    /**
     * COMPARE_TO_UNLOCK checks the credential to open the target app; COMPARE_TO_SETUP checks the
     * existing credential and on a match moves to CRED_FIRST_SETUP; CRED_FIRST_SETUP and
     * CRED_SECOND_SETUP are the enter and confirm steps of a new credential; COMPARE_TO_DISABLE
     * checks before the lock is switched on or off.
     */
    enum ViewType {
        COMPARE_TO_UNLOCK, COMPARE_TO_SETUP, CRED_FIRST_SETUP, CRED_SECOND_SETUP, COMPARE_TO_DISABLE
    }

    /**
     * Read from the "action.extra_options" extra; createLockScreenView and the pad switch methods
     * write patternStealth and lockType back into it, so later branches follow the pad actually
     * shown.
     */
    protected LockOptions lockOptions;

    CommonDialog permissionDialog;
    /**
     * HTML wrapper for the remaining-tries text; the formatted result is rendered with
     * Html.fromHtml into messageView.
     */
    private final String errorFormat = " <font color='red'>%s</font>";

    PatternView patternView;
    PasswordView passwordView;
    ViewType viewType;

    private ViewGroup lockContainer;
    private View lockScreenView;
    TextView titleView;
    TextView messageView;
    TextView switchButton;
    private ImageView appIconView;
    private ActionBar actionBar;
    private TextView passwordHintView;

    /**
     * The first entry of a new credential, kept until the confirm entry is compared with it in
     * savePassword/savePattern; resetCredentialSetup sets it back to null.
     */
    private String newPassword;
    private String newPattern;

    private LinearLayout adLayout;
    private StatTracker statsLogger;

    /**
     * Set in onStop and read once in onStart, so the locked-package check runs only when the
     * screen comes back after being stopped.
     */
    private boolean wasStopped = false;

    /**
     * Becomes true only in setupLockView, which also assigns adLayout, so loadAd's early return
     * covers the fake-dialog path where no lock view or ad layout exists.
     */
    private boolean adEnabled = false;

    private DisplayMetrics displayMetrics;

    private PasswordViewListener passwordListener;
    private PatternViewListener patternListener;

    /**
     * Wrong attempts since creation or the last onNewIntent; the verify methods act when it equals
     * exactly 3.
     */
    private int failCount = 0;

    /**
     * Makes a create view start at CRED_FIRST_SETUP even when a credential is already stored.
     */
    boolean forceSetup = false;

    /**
     * Built once; while it is non-null checkLockTarget does not build a second dialog.
     */
    AppCompatDialog fakeDialog;

    /**
     * Lets onConfigurationChanged show the reset panel again after the screen is rebuilt.
     */
    boolean resetShown = false;

    private com.facebook.ads.f adView = null;

    /**
     * Replaces any current ad view: the old one is removed from the layout and b() is called on it
     * before the new one is added, so the layout holds at most one. Exceptions are printed and
     * swallowed so an ad failure never stops the lock screen from showing.
     */
    private void loadAd(LinearLayout layout) {
        if (!adEnabled) {
            return;
        }
        try {
            com.facebook.ads.f newAdView = new com.facebook.ads.f(this, "YOUR_FACEBOOK_PLACEMENT_ID",
                    AdSize.BANNER_HEIGHT_50);
            if (adView != null) {
                layout.removeView(adView);
                adView.b();
            }
            adView = newAdView;

            layout.addView(adView);

            adView.a();

            adView.setAdListener(new AdListenerImpl(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * passwordHintView shows the digits typed so far; refreshPasswordText passes the current
     * password here.
     */
    void setPrompt(String text) {
        passwordHintView.setText(text);
    }

    /**
     * With isFirstEntry true the current input is captured as the first entry; with false (called
     * after a confirm mismatch) the stored first entry is kept and only the confirm prompt is
     * shown again. Both paths end in CRED_SECOND_SETUP unless the first entry is rejected.
     */
    void showChangeCredential(boolean isFirstEntry) {

        setTitle(R.string.action_back_to_prev);

        if (lockOptions.lockType == LockOptions.TYPE_PATTERN) {
            if (isFirstEntry) {
                newPattern = patternView.getPatternString();
                // An empty pattern returns early, leaving viewType at CRED_FIRST_SETUP.
                if (newPattern.length() == 0) {
                    return;
                }
            }

            titleView.setText(R.string.pattern_change_confirm_message);
            messageView.setText(R.string.pattern_change_length);

            patternView.clear();
        } else {

            if (isFirstEntry) {
                // The password is trimmed before the length check, so "123" (3 characters) is
                // rejected with a toast, cleared, and the step stays at CRED_FIRST_SETUP.
                newPassword = passwordView.getPassword().trim();

                if (newPassword.length() < 4) {
                    Toast.makeText(this, R.string.password_change_too_short,
                            Toast.LENGTH_SHORT).show();
                    passwordView.setPassword("");
                    setPrompt("");
                    return;
                }
            }

            passwordView.setPassword("");
            refreshPasswordText();

            titleView.setText(R.string.password_change_confirm_message);
            messageView.setText(R.string.password_change_length);
        }
        viewType = ViewType.CRED_SECOND_SETUP;
    }

    /**
     * Packages in the fake-app set get a dialog disguised as a crash report of the target app
     * instead of the lock view, and setupLockView is not called for them. If the app info can't be
     * loaded the text keeps the layout's default. The long-click and button listeners receive this
     * activity.
     */
    final void checkLockTarget() {

        if (!LockPrefs.getInstance().getFakeAppPackages().contains(lockOptions.lockTargetPackage)) {
            setupLockView();
            return;
        }

        if (fakeDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.fake_dialog, null);

            TextView tv = (TextView) v.findViewById(R.id.fake_text);

            ApplicationInfo info = AndroidUtils.getAppInfo(lockOptions.lockTargetPackage, this);
            if (info != null) {
                tv.setText(getString(R.string.fake_crash, info.loadLabel(getPackageManager()).toString()));
            }
            tv.setOnLongClickListener(new FakeLongClickListener(this));
            TextView button = (TextView) v.findViewById(R.id.fake_button);
            button.setOnClickListener(new FakeButtonClickListener(this));

            fakeDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).show();
        }

    }

    /**
     * With showError false a wrong password changes nothing, so input can be checked without
     * counting a failure. On a match, COMPARE_TO_SETUP moves on to entering a new credential; any
     * other view runs handleLockIntent and reports the target package to LockViewManager. On a
     * counted mismatch the input is cleared and, after 1 failure, the red tip shows 3 - 1 = 2
     * tries left.
     */
    final void verifyPassword(boolean showError) {
        String inputPassword = passwordView.getPassword();

        if (inputPassword.equals(LockPrefs.getInstance().getPassword())) {
            if (viewType == ViewType.COMPARE_TO_SETUP) {
                resetCredentialSetup();
            } else {
                handleLockIntent();
                LockViewManager.getInstance().onPackageChanged(lockOptions.lockTargetPackage);
            }
        } else {
            if (showError) {
                ++failCount;
                passwordView.clear();
                refreshPasswordText();

                Toast.makeText(this, R.string.invalid_password_message, Toast.LENGTH_SHORT).show();
                if (failCount == 3) {
                    if (AndroidUtils
                            .isBlank(LockPrefs.getInstance().getPasswordAnswer())) {
                        // no reset answer is set, leave
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    } else {
                        // show the password reset UI
                        showPasswordReset();
                    }
                } else {
                    String tip = String.format(errorFormat,
                            getString(R.string.try_count_prompt, 3 - failCount));
                    messageView.setText(Html.fromHtml(tip));
                }
            }
        }
    }

    /**
     * viewType must be decided before createLockScreenView, because updateViewState reads it. A
     * create view goes to CRED_FIRST_SETUP when no credential of the chosen type is stored (or
     * setup is forced) and otherwise asks for the existing one first; when no LockOptions
     * predicate matches, viewType keeps its previous value.
     */
    final void setupLockView() {

        if (lockOptions.isCompareView()) {
            viewType = ViewType.COMPARE_TO_UNLOCK;
        } else if (lockOptions.isSetupCompareView()) {
            viewType = ViewType.COMPARE_TO_SETUP;
        } else if (lockOptions.isDisableCompareView()) {
            viewType = ViewType.COMPARE_TO_DISABLE;
        } else if (lockOptions.isCreateView()) {
            if ((AndroidUtils.isBlank(LockPrefs.getInstance().getPassword()) && lockOptions.lockType == LockOptions.TYPE_PASSWORD)
                    || (AndroidUtils.isBlank(LockPrefs.getInstance().getPattern()) && lockOptions.lockType == LockOptions.TYPE_PATTERN)
                    || forceSetup
                    ) {
                viewType = ViewType.CRED_FIRST_SETUP;
            } else {
                viewType = ViewType.COMPARE_TO_SETUP;
            }

        }

        lockScreenView = createLockScreenView();

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // Cleared first so that repeated calls from onNewIntent and onConfigurationChanged replace
        // the lock view instead of stacking copies.
        container.removeAllViews();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        container.addView(lockScreenView, params);
        // adLayout comes from the freshly built view, so each rebuild points loadAd at the current
        // layout.
        adLayout = (LinearLayout) lockScreenView.findViewById(R.id.adlayout);

        // check if ad enabled
        boolean isAdEnable = RemoteConfig.getString("ad_facebook", "").equals("1");
        // Ads need the remote "ad_facebook" value to be exactly "1" and SDK Gingerbread or later;
        // this only sets the flag, and the ad itself is loaded by onStart or
        // onConfigurationChanged.
        if (isAdEnable && SdkVersion.getSdkVersion() >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            adEnabled = true;
        }

    }

    /**
     * Compares raw pixels, not dp: a 320x480 display counts as small because its shorter side,
     * 320, is under 400.
     */
    private boolean isSmallScreen() {
        return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) < 400;
    }

    private boolean isPortrait() {
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }

    /**
     * Pattern stealth follows the user preference only when unlocking or verifying; in create and
     * setup-compare it is forced off so a new pattern is visible while drawn. The listeners are
     * created before updateViewState because the pad switch methods attach them.
     */
    private View createLockScreenView() {
        if (!lockOptions.isCreateView() && !lockOptions.isSetupCompareView()) {
            lockOptions.patternStealth = LockPrefs.getInstance().isHideTrajectory();
        } else {
            lockOptions.patternStealth = false;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        titleView = (TextView) view.findViewById(R.id.lock_tv_title);
        messageView = (TextView) view.findViewById(R.id.lock_tv_message);
        appIconView = (ImageView) view.findViewById(R.id.lock_iv_app_icon);
        lockContainer = (ViewGroup) view.findViewById(R.id.lock_lockview);
        passwordHintView = (TextView) view.findViewById(R.id.password_text_view);

        LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);

        // On a small portrait screen the pad container is capped at 230dp so the rest of the
        // screen still fits.
        if (isSmallScreen() && isPortrait()) {
            lockContainer.getLayoutParams().height = AndroidUtils.dpToPx(this, 230.0F);
        }

        switchButton = (TextView) view.findViewById(R.id.lock_lockview_switch);

        if (lockOptions.lockType == LockOptions.TYPE_PATTERN) {
            switchButton.setText(R.string.action_use_password);
        } else {
            switchButton.setText(R.string.action_use_pattern);
        }
        switchButton.setOnClickListener(new SwitchClickListener(this));

        passwordListener = new PasswordListenerImpl(this);
        patternListener = new LockPatternListener(this);

        updateViewState();

        return view;
    }

    /**
     * Clears the hint, installs the pad for lockType, then sets title and message. viewType is
     * tested before the LockOptions checks, so a create view whose credential already exists stays
     * in COMPARE_TO_SETUP rather than resetting to first entry. The switch button starts hidden
     * and is shown only when a password is stored, in unlock and disable views, never in
     * COMPARE_TO_SETUP.
     */
    final void updateViewState() {

        passwordHintView.setText(null);

        switch (lockOptions.lockType) {
            case LockOptions.TYPE_PASSWORD:
                switchToNumberPad();
                break;
            case LockOptions.TYPE_PATTERN:
                switchToPatternPad();
                break;
            default:
                break;
        }

        switchButton.setVisibility(View.INVISIBLE);

        if (viewType == ViewType.COMPARE_TO_SETUP || viewType == ViewType.COMPARE_TO_DISABLE) {
            if (!AndroidUtils.isBlank(LockPrefs.getInstance().getPassword()) && viewType != ViewType.COMPARE_TO_SETUP) {
                switchButton.setVisibility(View.VISIBLE);
            }

            if (lockOptions.lockType == LockOptions.TYPE_PASSWORD) {
                titleView.setText(R.string.locker_password_to_unlock);
            } else {
                titleView.setText(R.string.locker_pattern_to_unlock);
            }

            if (viewType == ViewType.COMPARE_TO_DISABLE) {
                messageView.setVisibility(View.VISIBLE);
                // The message offers the opposite of the current state: enable when the lock is
                // disabled, disable otherwise.
                if (LockPrefs.getInstance().isLockDisabled()) {
                    messageView.setText(R.string.pref_lock_enable);
                } else {
                    messageView.setText(R.string.pref_lock_disable);
                }
            }

        } else if (lockOptions.isCompareView()) {
            if (!AndroidUtils.isBlank(LockPrefs.getInstance().getPassword())) {
                switchButton.setVisibility(View.VISIBLE);
            }

            appIconView.setVisibility(View.VISIBLE);

            ApplicationInfo info = AndroidUtils.getAppInfo(lockOptions.lockTargetPackage, this);
            if (info != null) {
                String label = info.loadLabel(getPackageManager()).toString();
                Drawable icon = info.loadIcon(getPackageManager());
                AndroidUtils.setViewBackground(appIconView, icon);

                titleView.setText(label);
                messageView.setVisibility(View.VISIBLE);

                if (lockOptions.lockType == LockOptions.TYPE_PASSWORD) {
                    messageView.setText(R.string.locker_password_to_unlock);
                } else {
                    messageView.setText(R.string.locker_pattern_to_unlock);
                }
            } else {
                appIconView.setVisibility(View.GONE);
            }
        } else if (lockOptions.isCreateView()) {
            appIconView.setVisibility(View.GONE);
            resetCredentialSetup();
        } else if (lockOptions.isSetupSecurityCompareView()) {
            if (lockOptions.lockType == LockOptions.TYPE_PASSWORD) {
                titleView.setText(R.string.locker_password_to_unlock);
            } else {
                titleView.setText(R.string.locker_pattern_to_unlock);
            }

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.pref_password_protection);

        }
    }

    /**
     * Starts the first-entry step and discards any earlier first entry. Stealth is turned off so
     * the new pattern is drawn visibly, and resetDelayed(800L) clears the pad after a pause
     * instead of at once.
     */
    private void resetCredentialSetup() {
        setTitle(R.string.app_name);
        viewType = ViewType.CRED_FIRST_SETUP;
        if (lockOptions.lockType == LockOptions.TYPE_PATTERN) {
            patternView.setInStealthMode(false);
            patternView.resetDelayed(800L);

            titleView.setText(R.string.pattern_change_title);
            messageView.setText(R.string.pattern_change_length);
            newPattern = null;
        } else {
            passwordView.clear();
            refreshPasswordText();

            titleView.setText(R.string.password_change_title);
            messageView.setText(R.string.password_change_length);
            newPassword = null;
        }
    }

    /**
     * patternView is set to null so only the pad actually shown has a live reference; lockType is
     * written back so later checks follow this pad. Always returns true.
     */
    private boolean switchToNumberPad() {
        lockContainer.removeAllViews();

        patternView = null;

        passwordView = (PasswordView) LayoutInflater.from(this).inflate(R.layout.lock_number, null);
        lockContainer.addView(passwordView);

        passwordView.setListener(passwordListener);
        passwordView.setButtonTextColor(Color.parseColor("#ffbdbdbd"));
        passwordView.setButtonBackgrounds(R.drawable.password_num_button_bg);
        passwordView.setTactileEnabled(lockOptions.vibration);
        passwordView.setStealthMode(false);
        passwordView.setVisibility(View.VISIBLE);

        lockOptions.lockType = LockOptions.TYPE_PASSWORD;

        return true;
    }

    /**
     * Returns false and changes nothing when no reset answer is stored; verifyPattern relies on
     * that to decide whether to back out instead. The panel and the lock container are looked up
     * in the activity layout, and the confirm listener receives the answer field and the panel.
     */
    private boolean showPasswordReset() {
        if (!AndroidUtils.isBlank(LockPrefs.getInstance().getPasswordAnswer())) {
            resetShown = true;
            View view = findViewById(R.id.password_reset);
            view.setVisibility(View.VISIBLE);

            View container = findViewById(R.id.lock_container);
            container.setVisibility(View.GONE);

            TextView tv = (TextView) view.findViewById(R.id.question);
            tv.setText(getResources().getString(R.string.password_question_prompt) + ": " + LockPrefs.getPasswordQuestion());

            final EditText answerTextView = (EditText) view.findViewById(R.id.answer);

            View confirmButton = view.findViewById(R.id.confirm);

            confirmButton
                    .setOnClickListener(new ResetConfirmListener(this, answerTextView, view));

            return true;
        }

        return false;
    }

    /**
     * Inflated with attach set to true, so the pattern view is found inside lockContainer
     * afterwards. Size, tactile and stealth settings are applied before init() is called.
     */
    private boolean switchToPatternPad() {
        lockContainer.removeAllViews();

        passwordView = null;

        LayoutInflater.from(this).inflate(R.layout.lock_pattern, lockContainer, true);

        patternView = (PatternView) lockContainer.findViewById(R.id.patternView);
        patternView.setOnPatternListener(patternListener);

        patternView.setSelectedBitmap(R.drawable.pattern_btn_touched);
        patternView.setSize(lockOptions.patternSize);
        patternView.setTactileEnabled(lockOptions.vibration);
        patternView.setInStealthMode(lockOptions.patternStealth);
        patternView.setInErrorStealthMode(lockOptions.patternErrorStealth);
        patternView.init();
        patternView.setVisibility(View.VISIBLE);

        lockOptions.lockType = LockOptions.TYPE_PATTERN;
        return true;
    }

    /**
     * Caps input at 8 characters: typing a 9th digit into "12345678" gives "123456789", which is
     * cut back to "12345678" and written to the view before being shown.
     */
    final void refreshPasswordText() {
        String text = passwordView.getPassword();
        if (text.length() >= 8) {
            text = text.substring(0, 8);
            passwordView.setPassword(text);
        }
        setPrompt(passwordView.getPassword());
    }

    /**
     * Unlike verifyPassword, every mismatch is counted. With error stealth the wrong pattern is
     * not shown; the pad is cleared at once with a toast, otherwise it shows WRONG for 800 ms. On
     * the 3rd failure the reset panel is shown if an answer exists, otherwise the screen backs
     * out.
     */
    final void verifyPattern() {
        String pattern = patternView.getPatternString();
        if (pattern.equals(LockPrefs.getInstance().getPattern())) {
            if (viewType == ViewType.COMPARE_TO_SETUP) {
                resetCredentialSetup();
            } else {
                handleLockIntent();
                LockViewManager.getInstance().onPackageChanged(lockOptions.lockTargetPackage);
            }
        } else {
            ++failCount;
            if (lockOptions.patternErrorStealth) {
                Toast.makeText(this, R.string.invalid_pattern_message, Toast.LENGTH_SHORT).show();
                patternView.clear();
            } else {
                patternView.setDisplayMode(PatternView.DisplayMode.WRONG);
                patternView.resetDelayed(800L);
            }

            if (failCount == 3) {
                if (!showPasswordReset()) {
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            } else {
                String tip = String.format(errorFormat,
                        getString(R.string.try_count_prompt, 3 - failCount));
                messageView.setText(Html.fromHtml(tip));
            }
        }
    }

    /**
     * Acts only when the intent carries "action.lock_apps" or "action.unlock_apps", each a
     * comma-separated package list, so "a.b,c.d" gives two packages. The change needs
     * isOtherAppRunning or usage stats access, otherwise the permission dialog is shown; lock is
     * checked first if both extras exist. Exceptions are printed and swallowed.
     */
    private void handleLockIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }

            if (intent.hasExtra("action.lock_apps")
                    || intent.hasExtra("action.unlock_apps")) {
                if (AndroidUtils.isOtherAppRunning(this) || AndroidUtils.hasUsageStatsAccess()) {
                    if (intent.hasExtra("action.lock_apps")) {
                        String packages = intent.getStringExtra("action.lock_apps");
                        String[] array = packages.split(",");
                        LockPrefs.getInstance().setAppsLocked(true, array);
                        // The monitor service is asked to restart after the locked set changes.
                        LockMoniterService.requestRestart(this);
                    } else if (intent.hasExtra("action.unlock_apps")) {
                        String packages = intent.getStringExtra("action.unlock_apps");
                        String[] array = packages.split(",");
                        LockPrefs.getInstance().setAppsLocked(false, array);
                        LockMoniterService.requestRestart(this);
                    }
                    ToastUtil.showResource(this, R.string.operation_succeed, Toast.LENGTH_SHORT);
                } else {
                    showPermissionDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the confirm entry; handleLockIntent runs only when the entry matched and was stored.
     */
    final void saveNewCredential() {

        boolean saved;
        if (lockOptions.lockType == LockOptions.TYPE_PATTERN) {
            saved = savePattern();
        } else {
            saved = savePassword();
        }
        if (saved) {
            handleLockIntent();
        }
    }

    /**
     * On a mismatch showChangeCredential(false) keeps the first entry and asks for the
     * confirmation again; on a match the password is stored and LockViewManager is told the lock
     * type.
     */
    private boolean savePassword() {
        String text = passwordView.getPassword();

        if (!text.equals(newPassword)) {
            Toast.makeText(this, R.string.password_change_not_match_message, Toast.LENGTH_SHORT)
                    .show();
            showChangeCredential(false);
            return false;
        } else {

            LockPrefs.getInstance().setPassword(newPassword);

            Toast.makeText(this, R.string.password_change_saved_message, Toast.LENGTH_SHORT).show();

            LockViewManager.getInstance().notifyCredentialCreated(this,
                    lockOptions.lockType);
            return true;
        }
    }

    private boolean savePattern() {
        String pattern = patternView.getPatternString();

        if (!pattern.equals(newPattern)) {
            Toast.makeText(this, R.string.pattern_change_not_match_message, Toast.LENGTH_SHORT)
                    .show();
            patternView.setDisplayMode(PatternView.DisplayMode.WRONG);
            patternView.resetDelayed(800L);
            showChangeCredential(false);
            return false;
        } else {
            LockPrefs store = LockPrefs.getInstance();

            // isLockSet is read before setPattern, so the toast reflects whether a lock existed
            // before this save.
            if (store.isLockSet()) {
                Toast.makeText(this, R.string.pattern_change_saved_message, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, R.string.pattern_recorded_message, Toast.LENGTH_LONG).show();
            }

            store.setPattern(pattern);

            LockViewManager.getInstance().notifyCredentialCreated(this,
                    lockOptions.lockType);
            return true;
        }
    }

    /**
     * Called from onStop; the reference is cleared so the next loadAd doesn't touch a released
     * view.
     */
    private void releaseAd() {
        if (adView != null) {
            adView.b();
            adView = null;
        }
    }

    /**
     * Built and shown only once per activity; its buttons' listeners receive this activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new CommonDialogBuilder(this)
                    .setTitle(R.string.require_permission)
                    .setMessage(R.string.require_permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm_ok, new PermissionOkListener(this))
                    .setNegativeButton(R.string.confirm_cancel, new PermissionCancelListener(this)).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the lock view for the new configuration, keeping an existing fake dialog, then
        // shows the reset panel again and reloads the ad into the new layout.
        checkLockTarget();
        
        if (resetShown) {
            showPasswordReset();
        }

        loadAd(adLayout);
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stats are tagged "AppLockView" and use the channel held by AppLockerActivity.
        statsLogger = StatTracker.getInstance(this, true, "AppLockView");

        StatTracker.setChannel(AppLockerActivity.statChannel);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        displayMetrics = getResources().getDisplayMetrics();

        LockViewManager.getInstance().setActivity(this);

        setTitle(R.string.app_name);

        actionBar = getSupportActionBar();

        // The action bar is hidden but still set up with a home button, which
        // onOptionsItemSelected maps to back.
        actionBar.hide();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_return);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_addressbar_bg));

        // Must be read before checkLockTarget, which dereferences lockOptions.
        lockOptions = (LockOptions) getIntent().getSerializableExtra("action.extra_options");

        checkLockTarget();

        // Runs after checkLockTarget, so setupLockView reads whatever remote value was already
        // present; any Throwable is printed and ignored.
        try {
            RemoteConfig.refresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Passes this instance so LockViewManager can tell which activity is going away.
        LockViewManager.getInstance().clearActivity(this);

        super.onDestroy();
    }

    /**
     * BACK is always consumed. In an unlock view it launches the home screen and finishes, so the
     * locked app is not revealed. In setup and verify flows the confirm step returns to first
     * entry, and the other listed states finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lockOptions.isCompareView()) {
                // back to home screen
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else if (lockOptions.isCreateView() || lockOptions.isSetupCompareView()
                    || lockOptions.isDisableCompareView() || lockOptions.isSetupSecurityCompareView()) {
                if (viewType == ViewType.CRED_SECOND_SETUP) {
                    resetCredentialSetup();
                } else if (viewType == ViewType.COMPARE_TO_SETUP
                        || viewType == ViewType.CRED_FIRST_SETUP
                        || viewType == ViewType.COMPARE_TO_DISABLE
                        || lockOptions.isSetupSecurityCompareView()) {
                    this.finish();
                }

            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // keep getIntent() in step with the intent that was just delivered
        setIntent(intent);
        // Each new request re-reads its options and starts with a fresh failure count before the
        // screen is rebuilt.
        lockOptions = (LockOptions) getIntent().getSerializableExtra("action.extra_options");
        failCount = 0;

        checkLockTarget();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pause and resume are reported to StatTracker in step with the lifecycle.
        statsLogger.trackPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        statsLogger.trackResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Ads load on every start and are released on every stop.
        loadAd(adLayout);

        if (wasStopped) {
            Set<String> packages = LockPrefs.getInstance().getAppPackages();

            // After coming back from a stop, the screen closes if there are no options or the
            // target is no longer in the locked package set.
            if (lockOptions == null || !packages.contains(lockOptions.lockTargetPackage)) {
                finish();
            }

            wasStopped = false;
        }
    }

    @Override
    protected void onStop() {
        releaseAd();

        super.onStop();

        wasStopped = true;
    }

    /**
     * Also reached by setTitle(int), as used in showChangeCredential and resetCredentialSetup, so
     * the support action bar title always follows.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getSupportActionBar().setTitle(title);
    }

}
