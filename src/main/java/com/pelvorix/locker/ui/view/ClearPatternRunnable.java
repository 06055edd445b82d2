/*
 * Runnable that calls clearPattern on the held PatternView when it runs.
 */
package com.pelvorix.locker.ui.view;

class ClearPatternRunnable implements Runnable {
    final PatternView view;

    ClearPatternRunnable(PatternView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.clearPattern();
    }
}
