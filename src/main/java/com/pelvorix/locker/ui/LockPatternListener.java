/*
 * Turns pattern view events into lock screen actions by counting the cells of each drawing and
 * acting on it once it is finished. In compare modes the finished drawing is handed to the
 * activity for verification. In create and setup modes a drawing of at least 3 cells moves the
 * credential flow forward. Clearing always returns the view to an empty, correct state.
 */
package com.pelvorix.locker.ui;

import com.pelvorix.locker.R;
import com.pelvorix.locker.ui.LockViewActivity.ViewType;
import com.pelvorix.locker.ui.view.PatternView.DisplayMode;
import com.pelvorix.locker.ui.view.PatternViewListener;

class LockPatternListener implements PatternViewListener {

	final LockViewActivity activity;

	/**
	 * Holds the cell count of the current drawing, reset by onPatternStart.
	 */
	private int cellCount;

	LockPatternListener(LockViewActivity activity) {
		this.activity = activity;
		cellCount = 0;
	}

	/**
	 * A new drawing starts the cell count again.
	 */
	@Override
	public void onPatternStart() {
		cellCount = 0;
	}

	/**
	 * Counts the cells of the drawing.
	 */
	@Override
	public void onPatternCellAdded() {
		cellCount++;
	}

	@Override
	public void onPatternDetected() {
		// Compare modes are checked first, so a view that is also a create view is still treated
		// as a compare.
		if (activity.lockOptions.isCompareView()
				|| activity.viewType == ViewType.COMPARE_TO_SETUP
				|| activity.viewType == ViewType.COMPARE_TO_DISABLE
				|| activity.lockOptions.isSetupSecurityCompareView()) {
			activity.verifyPattern();
		} else if (activity.lockOptions.isCreateView()
				|| activity.lockOptions.isSetupCompareView()) {
			// A drawing of fewer than 3 cells is shown as wrong and cleared after 800 ms. Otherwise
			// it is accepted.
			if (cellCount < 3) {
				activity.patternView.setDisplayMode(DisplayMode.WRONG);
				activity.patternView.clearPatternDelayed(800);
			} else {
				activity.titleView.setText(R.string.pattern_recorded_message);
				activity.messageView.setText(null);
				// The first setup pass moves on to the confirmation step, and the second pass
				// saves the credential. Other view types only show the recorded message.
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
		// Resetting the mode to CORRECT undoes the WRONG state left by a short drawing once its
		// delayed clear runs.
		activity.patternView.resetPattern();
		activity.patternView.setDisplayMode(DisplayMode.CORRECT);
	}

}
