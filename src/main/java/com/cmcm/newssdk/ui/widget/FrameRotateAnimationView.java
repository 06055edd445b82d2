/*
 * ImageView that animates a loading icon by redrawing one bitmap rotated about its centre, 45
 * degrees further on every draw. startRotation schedules a RotateTask on a Timer every 150 ms, and
 * stopRotation or detaching from the window cancels it. The bitmap comes from the rotate_src
 * attribute, or a default drawable when that attribute is absent.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmcm.newssdk.DrawableIds;
import com.cmcm.newssdk.StyleableIds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过rotate贴图
 */
public class FrameRotateAnimationView extends ImageView {

    RotationHelper rotator = new RotationHelper(this);
    boolean running = false;
    int angle = 0;
    int angleStep = 45;
    Bitmap frame = null;

    Matrix rotateMatrix = new Matrix();

    Timer timer = null;
    TimerTask timerTask = null;

    int frameResId;

    public FrameRotateAnimationView(Context context) {
        this(context, null);
    }

    public FrameRotateAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameRotateAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FrameRotateAnimationView, defStyle, 0);
        frameResId = a.getResourceId(StyleableIds.FrameRotateAnimationView_rotate_src,DrawableIds.photostrim_tag_loading_icon_cycle);
        a.recycle();
    }

    public void startRotation() {
        // The guard keeps a second Timer from being created while one is running.
        if(!running) {
            running = true;
            timer = new Timer();
            timerTask = new RotateTask(this);
            timer.schedule(timerTask, 150, 150);
        }
    }

    public void stopRotation() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Cleared so that startRotation builds a fresh Timer, since a cancelled Timer cannot
        // schedule again.
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Decoded once on the first draw and kept.
        if(frame == null) {
            frame = BitmapFactory.decodeResource(getResources(), frameResId);
        }
        // The angle advances on every draw, not per timer tick: it runs 45, 90 … 360, then 405
        // exceeds 360 and resets to 45, giving eight positions.
        angle += angleStep;
        if(angle > 360) {
            angle = angleStep;
        }
        rotateMatrix.setRotate(angle, frame.getWidth() / 2, frame.getHeight() / 2);
        // Drawn at the canvas origin with the matrix alone; super.onDraw is not called, so the
        // ImageView's own drawable is not drawn.
        canvas.drawBitmap(frame, rotateMatrix, null);
        canvas.restore();
    }
}
