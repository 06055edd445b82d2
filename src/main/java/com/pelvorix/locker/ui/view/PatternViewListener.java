/*
 * Callbacks for pattern input: start, clear, cell added and pattern detected.
 */
package com.pelvorix.locker.ui.view;

public interface PatternViewListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded();

    void onPatternDetected();
}
