/*
 * Captures a handwritten signature: touch events build a smoothed path for the stroke in progress,
 * and when the finger lifts the path is drawn into an off-screen bitmap and cleared. Drawing
 * layers the background color, the committed bitmap and the live path. isSignOk reports whether
 * any stroke moved, cleanSignStatus wipes everything, and getDrawingCache returns a fresh copy of
 * background plus committed strokes at the constructor's size.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad of a fixed size. Finger strokes are kept on a bitmap; intNum counts the strokes
 * that moved, and the drawing cache is a snapshot of background plus strokes.
 */
public class ElectronWriteNameView extends View {

    /**
     * Public, so callers can read or change it directly; cleanSignStatus resets it to zero.
     */
    public int intNum;

    private final int viewWidth;
    private final int viewHeight;
    private final Bitmap strokeBitmap;
    private final Canvas strokeCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint();
    private final float moveTolerance;
    private int drawBackgroundColor = Color.WHITE;
    private float lastX;
    private float lastY;
    private boolean strokeMoved;
    private boolean signStatus;
    private MoreActionListener moreActionListener;

    public ElectronWriteNameView(Context context, int width, int height) {
        super(context);
        // Clamped to at least 1 because Bitmap.createBitmap rejects zero or negative sizes;
        // onMeasure asks for these sizes.
        viewWidth = Math.max(width, 1);
        viewHeight = Math.max(height, 1);
        strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
        // Minimum finger travel in pixels before a move extends the path; at density 3 it is 6 px.
        moveTolerance = 2 * density;
    }

    public interface MoreActionListener {
        void downCallBack();
    }

    public void setMoreActionListener(MoreActionListener moreActionListener) {
        this.moreActionListener = moreActionListener;
    }

    public void setDrawBackgroundColor(int color) {
        drawBackgroundColor = color;
        invalidate();
    }

    public boolean isSignOk() {
        return signStatus && intNum > 0;
    }

    public void cleanSignStatus() {
        signStatus = false;
        intNum = 0;
        path.reset();
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours the parent's constraint, so the view may be laid out smaller than
        // its bitmap, which is then clipped.
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(drawBackgroundColor);
        canvas.drawBitmap(strokeBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture mid-stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                strokeMoved = false;
                if (moreActionListener != null) {
                    moreActionListener.downCallBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - lastX) >= moveTolerance || Math.abs(y - lastY) >= moveTolerance) {
                    // Curves through the previous point to the midpoint of the old and new points,
                    // which smooths the stroke; from (10,10) to (20,10) the segment ends at
                    // (15,10).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    strokeMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last point is joined and the stroke is copied into the bitmap even for a
                // tap, but only a stroke that moved past the tolerance counts toward intNum.
                path.lineTo(x, y);
                strokeCanvas.drawPath(path, paint);
                path.reset();
                if (strokeMoved) {
                    intNum++;
                    signStatus = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the uncommitted stroke and leaves the bitmap as it
                // was.
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public Bitmap getDrawingCache(boolean autoScale) {
        Bitmap snapshot = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.drawColor(drawBackgroundColor);
        canvas.drawBitmap(strokeBitmap, 0, 0, null);
        return snapshot;
    }
}
