package com.pelvorix.locker.ui;

import com.pelvorix.locker.R;
import com.pelvorix.locker.ui.LockViewActivity.ViewType;
import com.pelvorix.locker.ui.view.PatternView.DisplayMode;
import com.pelvorix.locker.ui.view.PatternViewListener;

/**
 * Routes pattern events for LockViewActivity. Compare views verify the pattern; create and
 * setup-compare views record it.
 */
class LockPatternListener implements PatternViewListener {

	final LockViewActivity activity;

	private int wrongAttempts;

	LockPatternListener(LockViewActivity activity) {
		this.activity = activity;
		wrongAttempts = 0;
	}

	/**
	 * The counter grows only on starts with no cell added since the last start.
	 */
	@Override
	public void onPatternStart() {
		wrongAttempts++;
	}

	/**
	 * Any added cell resets the counter to 0.
	 */
	@Override
	public void onPatternCellAdded() {
		wrongAttempts = 0;
	}

	@Override
	public void onPatternDetected() {
		if (activity.lockOptions.isCompareView()
				|| activity.viewType == ViewType.COMPARE_TO_SETUP
				|| activity.viewType == ViewType.COMPARE_TO_DISABLE
				|| activity.lockOptions.isSetupSecurityCompareView()) {
			activity.verifyPattern();
		} else if (activity.lockOptions.isCreateView()
				|| activity.lockOptions.isSetupCompareView()) {
			// Below 3, the pattern is shown as wrong and cleared after 800 ms. Otherwise it is
			// accepted, for example after three starts with no cell added.
			if (wrongAttempts < 3) {
				activity.patternView.setDisplayMode(DisplayMode.WRONG);
				activity.patternView.clearPatternDelayed(800);
			} else {
				activity.titleView.setText(R.string.pattern_recorded_message);
				activity.messageView.setText(null);
				if (activity.viewType == ViewType.CRED_FIRST_SETUP) {
					activity.showChangeCredential(true);
				} else if (activity.viewType == ViewType.CRED_SECOND_SETUP) {
					activity.saveNewCredential();
				}
			}
		}
	}

	@Override
	public void onPatternCleared() {
		activity.patternView.resetPattern();
		activity.patternView.setDisplayMode(DisplayMode.CORRECT);
	}

}
