/*
 * Adds one-finger panning, two-finger pinch zoom and flinging to a RegionImageView. Panning and
 * flinging move the view's scroll position, while zoom post-scales the image matrix, so where the
 * image shows depends on both. The first touch after construction or restoreMatrix records the
 * current image matrix as a baseline, whose x scale bounds limited panning, sets the zoom cap and
 * is the reset target when a pinch ends below it. A Scroller animates the snap-back and flings,
 * and computeScroll advances it. Matrix values are read as x scale at index 0, x translation at 2,
 * y scale at 4 and y translation at 5.
 */
package com.cymelin.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.cymelin.im.view.RegionImageView;

public class PinchActionZoomImageView extends RegionImageView {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM = 2;
    /**
     * MOVE pans, ZOOM scales, and NONE ignores moves until the next ACTION_DOWN.
     */
    private int mode = NONE;// 初始状态
    /**
     * Replaced after every zoom step, so each move scales by the ratio to the previous step, not
     * to the pinch start.
     */
    private float oldDistance;// 缩放时两指之间的距离
    /**
     * Reset after each pan step, so each move scrolls only by the distance since the previous
     * event.
     */
    private PointF start = new PointF();// 开始位置
    private PointF mid = new PointF();// 中点
    protected Matrix initMatrix = new Matrix();
    /**
     * Read from the drawable on a touch or fling only while still 0.
     */
    protected int intrinsicHeight = 0;
    protected int intrinsicWidth = 0;
    protected boolean isInitMatrix;
    /**
     * When true, panning is clamped to the image bounds and a pinch end snaps the image back into
     * place.
     */
    protected boolean isLimited = true;
    protected Scroller scroller;
    boolean isFling = false;
    long startFlingTime = 0;

    public PinchActionZoomImageView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public PinchActionZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public PinchActionZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }


    public boolean isLimited() {
        return isLimited;
    }

    public void setLimited(boolean isLimited) {
        this.isLimited = isLimited;
    }

    /**
     * Called while drawing; while the scroller runs it jumps to the current point and asks for
     * another frame, which drives both the snap-back and fling animations.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Clears the flag so the next touch takes a fresh baseline; the scroll returns to the origin
     * even when no baseline exists.
     */
    public void restoreMatrix() {
        if (isInitMatrix) {
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(initMatrix);
            isInitMatrix = false;
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                if (intrinsicHeight == 0) {
                    intrinsicHeight = drawable.getIntrinsicHeight();
                }
                if (intrinsicWidth == 0) {
                    intrinsicWidth = drawable.getIntrinsicWidth();
                }
            }

            // Snapshot of the matrix before this event; all bounds below use these values, and
            // changes go into the copy applied at the end.
            Matrix imageMatrix = getImageMatrix();
            float[] values = new float[9];
            imageMatrix.getValues(values);
            if (!isInitMatrix) {
                setInitMatrix(imageMatrix);
            }
            Matrix matrix = new Matrix();
            matrix.set(imageMatrix);


            // Masking strips the pointer index so second-finger down and up events match their
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 第一个支拍下
                    start.set(event.getX(), event.getY());
                    mode = MOVE;
                    break;
                case MotionEvent.ACTION_UP:
                    // 第一个支拍起
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 两个或多个触屏模式下的 放大缩小设置
                    mode = MOVE;
                    // If the first two pointers are within 10 px the mode stays MOVE and the
                    // second finger only pans.
                    oldDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
                            * (event.getX(0) - event.getX(1))
                            + (event.getY(0) - event.getY(1))
                            * (event.getY(0) - event.getY(1)));
                    if (oldDistance > 10f) {
                        mid.set((event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                        mode = ZOOM;
                    }
                // ACTION_POINTER_DOWN has no break and also runs this case with the same event; in
                // ZOOM the new distance equals oldDistance, so the ratio is 1.
                case MotionEvent.ACTION_MOVE:
                    //多点缩放监听
                    if (mode == MOVE) {
                        // 单点滑动监听
                        float[] initValues = new float[9];
                        initMatrix.getValues(initValues);
                        // Limited panning runs only while the scale is at least the baseline;
                        // below it nothing scrolls and start is not updated, so the delta builds
                        // up.
                        if (isLimited) {

                            if (values[0] >= initScaleX) {
                                float drawableH = intrinsicHeight * values[4];
                                float drawableW = intrinsicWidth * values[0];
                                //控制左右上下边界
                                if (drawableH >= getHeight()) {
                                    // A finger moving up gives a positive delta and scrolls the
                                    // content up with it.
                                    float y = start.y - event.getY();
                                    // Scroll range along Y. Height 2000 scaled, view 1000,
                                    // translateY -200 gives maxY 800 and minY -200, and
                                    // translateY 200 gives maxY 1200 and minY 200.
                                    int maxY = (int) (drawableH - getHeight() + values[5]);
                                    int minY = (int) values[5];
                                    // With scrollY 700, delta 150 and maxY 800, the delta shrinks
                                    // to 100.
                                    if (getScrollY() + y > maxY) {
                                        y = maxY - getScrollY();
                                    }
                                    if (getScrollY() + y < minY) {
                                        y = minY - getScrollY();
                                    }
                                    scrollBy(0, (int) y);
                                }

                                // Scaled width 1500, view 1080 and translateX 0 give a range of 0
                                // to 420; an image narrower than the view doesn't pan sideways.
                                if (drawableW >= getWidth()) {
                                    float x = start.x - event.getX();
                                    int maxX = (int) (drawableW - getWidth() + values[2]);
                                    int minX = (int) values[2];
                                    if (getScrollX() + x > maxX) {
                                        x = maxX - getScrollX();
                                    }
                                    if (getScrollX() + x < minX) {
                                        x = minX - getScrollX();
                                    }
                                    scrollBy((int) x, 0);
                                }
                                start.set(event.getX(), event.getY());
                            }
                        } else {

                            float y = start.y - event.getY();
                            scrollBy(0, (int) y);
                            float x = start.x - event.getX();
                            scrollBy((int) x, 0);
                            start.set(event.getX(), event.getY());

                        }
                    } else if (mode == ZOOM) {

                        float newDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
                                * (event.getX(0) - event.getX(1))
                                + (event.getY(0) - event.getY(1))
                                * (event.getY(0) - event.getY(1)));
                        if (newDistance > 10f) {
                            // Fingers going from 200 px to 220 px apart give a ratio of 1.1.
                            float scale = newDistance / oldDistance;
                            int maxScale = 4;
                            // Caps the result at the larger of 4 and 4 times the baseline:
                            // baseline 0.5, scale 3 and ratio 2 would give 6, above both 2 and 4,
                            // so the ratio becomes 4/3 and the result 4.
                            if (values[0] * scale > initScaleX * maxScale
                                    && values[0] * scale > maxScale) {
                                if (initScaleX * maxScale > maxScale) {
                                    scale = initScaleX * maxScale / values[0];
                                } else {
                                    scale = maxScale / values[0];
                                }

                            }
                            // Adding the scroll converts the pinch focus from view to content
                            // coordinates, where the matrix places the image.
                            matrix.postScale(scale, scale, mid.x + getScrollX(), mid.y + getScrollY());// 缩放
                            oldDistance = newDistance;
                        }

                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // 两个或多个支拍起的事件
                    if (isInitMatrix && isLimited) {
                        if (values[0] < initScaleX) {
                            scrollTo(0, 0);
                            matrix.set(initMatrix);
                        } else {
                            int viewW = getWidth();
                            int viewH = getHeight();
                            float imgW = intrinsicWidth * values[0];
                            float imgH = intrinsicHeight * values[4];
                            float mtransX = values[2];
                            float mtransY = values[5];

                            int scrollX;
                            int scrollY;
                            // A shorter image is centred: view 1000, image 600, translateY 100 and
                            // scroll 0 give a delta of -100, putting the image top 200 px down.
                            if (viewH >= imgH) {
                                scrollY = (int) (mtransY - (viewH - imgH) / 2f);
                                scrollY -= getScrollY();
                            } else {
                                // The on-screen top is translateY minus scroll; if it is off by
                                // more than imgH minus viewH, bottoms align: image 1500, view 1000
                                // and top -700 give delta -200 and top -500.
                                if (imgH - viewH < Math.abs(mtransY - getScrollY())) {
                                    scrollY = (int) (imgH - viewH + mtransY - getScrollY());
                                } else {
                                    // A top below the view top moves up to 0, aligning tops;
                                    // otherwise the position stays.
                                    if (mtransY - getScrollY() > 0) {
                                        scrollY = (int) (mtransY - getScrollY());
                                    } else {
                                        scrollY = 0;
                                    }
                                }

                            }

                            // Same rules for width: centre a narrower image, else align the right
                            // or left edge.
                            if (viewW >= imgW) {
                                scrollX = (int) (mtransX - (viewW - imgW) / 2f);
                                scrollX -= getScrollX();
                            } else {
                                if (imgW - viewW < Math.abs(mtransX - getScrollX())) {
                                    scrollX = (int) (imgW - viewW + mtransX - getScrollX());
                                } else {
                                    if (mtransX - getScrollX() > 0) {
                                        scrollX = (int) (mtransX - getScrollX());
                                    } else {
                                        scrollX = 0;
                                    }
                                }
                            }

                            scroller.startScroll(getScrollX(), getScrollY(), scrollX, scrollY, 200);
                            postInvalidate();

                        }

                    }
                    // After any finger lifts, the remaining finger no longer pans until a new
                    // ACTION_DOWN.
                    mode = NONE;
                    break;
                default:
                    break;
            }

            // The MATRIX scale type is needed for the ImageView to draw with the matrix set on
            // every event.
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);


        } catch (Exception e) {
        }
        // Every event is consumed, including ones whose handling threw and was ignored above.
        return true;
    }

    /**
     * 0 until the first baseline capture.
     */
    private float initScaleX;

    protected void setInitMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        initMatrix.set(matrix);
        isInitMatrix = true;
        initScaleX = values[0];
    }

    /**
     * Starts a fling from the current scroll with half the given velocity, bounded like limited
     * panning; an axis where the image fits the view gets min and max equal to the current scroll,
     * so it stays put.
     */
    public void fling(int velocityX, int velocityY) {
        try {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                if (intrinsicHeight == 0) {
                    intrinsicHeight = drawable.getIntrinsicHeight();
                }
                if (intrinsicWidth == 0) {
                    intrinsicWidth = drawable.getIntrinsicWidth();
                }
            }
            float[] values = new float[9];
            Matrix imageMatrix = getImageMatrix();
            imageMatrix.getValues(values);

            float drawableH = intrinsicHeight * values[4];
            float drawableW = intrinsicWidth * values[0];
            int maxY = (int) (drawableH - getHeight() + values[5]);
            int minY = (int) values[5];
            int maxX = (int) (drawableW - getWidth() + values[2]);
            int minX = (int) values[2];

            if (drawableH <= getHeight()) {
                maxY = getScrollY();
                minY = getScrollY();
            }
            if (drawableW <= getWidth()) {
                maxX = getScrollX();
                minX = getScrollX();
            }
            isFling = true;
            startFlingTime = System.currentTimeMillis();
            scroller.fling(getScrollX(), getScrollY(), velocityX / 2, velocityY / 2, minX, maxX, minY, maxY);
            postInvalidate();
        } catch (Exception e) {
        }
    }

    /**
     * True only when the scroller had already finished and over 500 ms passed since the last fling
     * began, computed before a running fling is cancelled; with no fling yet the start time is 0.
     */
    public boolean stopFling() {
        boolean result = scroller.isFinished() && System.currentTimeMillis() - startFlingTime > 500;
        if (isFling) {
            isFling = false;
            scroller.forceFinished(true);

        }
        return result;
    }

}
