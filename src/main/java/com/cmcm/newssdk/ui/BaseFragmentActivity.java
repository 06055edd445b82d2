/*
 * Activity base that feeds every touch event to a gesture detector wired to a swipe-back listener
 * before normal dispatch, and finishes with a slide-out animation. onCreate builds the detector
 * and styles the status and navigation bars.
 */
package com.cmcm.newssdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cmcm.newssdk.AnimIds;
import com.cmcm.newssdk.theme.ThemeUtils;

public class BaseFragmentActivity extends FragmentActivity {

	private GestureDetector gestureDetector;

	int minimumDistance = 600;
	int minimumVelocity = 200;
	private GestureDetector.OnGestureListener gestureListener = new SwipeBackListener(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Relies on onCreate having already created the detector.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void finishWithSlideOut() {
		finish();
		// Android applies this transition only when it is called right after finish.
		overridePendingTransition(AnimIds.in_to_left, AnimIds.out_to_right);
	}

	protected void initGestureDetector() {
		ThemeUtils.applyStatusBarStyle(this, true);
		ThemeUtils.applyNavigationBarStyle(this, true);
		gestureDetector = new GestureDetector(this, gestureListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGestureDetector();
	}
}
