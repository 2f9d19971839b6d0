/*
 * Displays a drawable through an image matrix that fit() resets to the page centred and fitted
 * inside the view, with scale back to 1. A pinch multiplies the matrix about the fingers' focus
 * and a drag shifts it, both driven only by events fed to the two detectors in dispatchTouchEvent.
 * A new bitmap or a new view size calls fit() again, so either one drops any zoom.
 */
package com.sybevan.alevelmaths3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a page fitted to the view; a pinch zooms it, never below that fit, and a drag moves it
 * while zoomed. Every touch still reaches the OnTouchListener set on it.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    // Zoom against the fitted page: 1 is fitted.
    private float scale = 1;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom never falls below fit: at scale 1.2 a factor of 0.5 gives 0.6, which is
                // raised to 1, so the page is refitted and recentred.
                float zoom = Math.max(scale * detector.getScaleFactor(), 1);
                if (zoom == 1) {
                    fit();
                } else {
                    // Matrix scaling is relative, so only the ratio is posted: going from scale 2
                    // to 3 posts 1.5 about the focus.
                    matrix.postScale(zoom / scale, zoom / scale, detector.getFocusX(), detector.getFocusY());
                    scale = zoom;
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the page with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return scale > 1;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        scale = 1;
        Drawable page = getDrawable();
        // Without a drawable only the scale is reset and the matrix keeps its last mapping.
        if (page != null) {
            matrix.setRectToRect(new RectF(0, 0, page.getIntrinsicWidth(), page.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /** Zooms and drags on every event, then hands it on to the OnTouchListener as usual. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        // True is returned whatever super returned, so the view keeps getting the rest of each
        // gesture.
        return true;
    }
}
