/*
 * Lays out a two-child row that can slide sideways to uncover a delete area: child 0 fills the
 * visible width, and child 1 sits just past its right edge. The view's horizontal scroll offset
 * stays between 0 (closed) and delWidth (fully open). slideBy moves the offset directly during a
 * drag. showDelBtn and closeDelBtn animate it through the Scroller, and computeScroll applies that
 * animation frame by frame.
 */
package com.cymelin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.cymelin.base.util.Utils;

public class SlideDelView extends ViewGroup {
    private Scroller scroller;
    /**
     * 删除按钮所占区域的宽度
     */
    private int delWidth;

    /**
     * Child count captured once in onFinishInflate; measuring and laying out use only that many
     * children.
     */
    private int count;

    public SlideDelView(Context context) {
        super(context);
        init(context);
    }

    public SlideDelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        count = getChildCount();
    }

    private void init(Context context){
        scroller = new Scroller(context);
        // Default width of the hidden area is 75 passed through Utils.dipToPixels; setDelWidth can
        // replace it.
        delWidth = Utils.dipToPixels(context, 75);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int childHeight = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (i == 0) {
                childHeight = childView.getMeasuredHeight();
                childView.layout(left, 0, left + childView.getMeasuredWidth(), childHeight);
            } else if (i == 1){
                if (childHeight <= 0) {
                    childHeight = childView.getMeasuredHeight();
                }
                // Child 1 gets exactly delWidth pixels however wide it measured, and uses its own
                // height only when child 0 measured zero tall.
                childView.layout(left, 0, left + delWidth, childHeight);
            }

            left += childView.getMeasuredWidth();
        }
    }

    public void setDelWidth(int delWidth) {
        // Positive values replace the width and -1 sets it to 0; zero and every other negative
        // value leave it unchanged.
        if (delWidth > 0) {
            this.delWidth = delWidth;
        }else if(delWidth == -1){
            this.delWidth = 0;
        }
    }

    public int getDelWidth() {
        return delWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Needs at least two children; the row is measured as both children side by side and as
        // tall as child 0.
        int width = getChildAt(0).getMeasuredWidth() + getChildAt(1).getMeasuredWidth();
        int height = getChildAt(0).getMeasuredHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void slideBy(int deltaX){
        // An offset already outside 0..delWidth takes no further drag steps.
        if (getScrollX() < 0 || getScrollX() > delWidth) {
            return;
        }
        int tempX = deltaX;
        if (deltaX > 0) {   //向右滑动
            if (deltaX > getScrollX()) {
                tempX = getScrollX();
            }
        } else if (deltaX < 0) {    //向左滑动
            // Example: with delWidth 200 and scrollX 30, a step of -250 is clamped to 30 - 200 =
            // -170, so scrollBy(170) lands exactly on 200; a step of +50 is clamped to 30 and
            // returns to 0.
            int maxDelyx = getScrollX() - delWidth;
            if (deltaX < maxDelyx) {
                tempX = maxDelyx;
            }
        }
        // Finger steps are positive to the right, while scrolling right uncovers the delete area,
        // hence the negation.
        scrollBy(-tempX, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Requests another frame so computeScroll runs again until the Scroller finishes.
            postInvalidate();
        }
    }

    public boolean isDelBtnShow(){
        // A partly slid row also counts as showing.
        return getScrollX() != 0;
    }

    public void closeDelBtn(){
        showDelBtn(0);
    }

    public void showDelBtn(){
        showDelBtn(delWidth);
    }

    private void showDelBtn(int x){
        // Aborting first lets a new open or close start from wherever the previous animation had
        // reached.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        postInvalidate();
    }
}
