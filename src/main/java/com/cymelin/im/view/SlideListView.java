/*
 * Routes horizontal drags on a list to the SlideDelView row under the finger, so that row can
 * reveal its delete area while the list neither scrolls nor clicks. dispatchTouchEvent tracks each
 * gesture. On move, it uses getCurrentView to lock onto a row once the drag is clearly leftward,
 * then slides that row step by step. On up or cancel, it either leaves the row open or closes it.
 * slideView keeps an opened row between gestures; while it is set, onInterceptTouchEvent and the
 * down handling keep touches outside its delete area from reaching the rows. restoreSlideData
 * clears the per-gesture state after each gesture.
 */
package com.cymelin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cymelin.im.activity.MyApplication;

public class SlideListView extends ListView {

    /**
     * Previous touch point of the gesture; -1 means no point has been recorded since the last
     * reset, so the next move only records one.
     */
    int preX = -1;
    int preY = -1;
    int downX = -1;
    int downY = -1;
    /**
     * Step from the previous move to this one; the sign of the last horizontal step decides at
     * release whether the row opens or closes.
     */
    int distanseX;
    int distanseY;

    boolean isSliding;

    /**
     * Row being slid, or left open after the last gesture; cleared whenever that row is closed.
     */
    private SlideDelView slideView;
    /**
     * 是否找到当前项
     */
    private boolean isFindCurrentView = false;


    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context) {
        super(context);
    }

    public boolean isSlidingChild(){
        return slideView!=null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch(action) {
            case MotionEvent.ACTION_MOVE:

                if(preX < 0) {
                    preX = x;
                    preY = y;
                    break;
                }
                distanseX = x-preX;
                distanseY = y-preY;

                preX = x;
                preY = y;

                getCurrentView(y);

                // Once a row is locked, each step goes to it and the event's y is pinned to the
                // down position, so the list itself sees no vertical motion and does not scroll.
                if (isFindCurrentView) {
                    if (slideView != null) {
                        slideView.slideBy(distanseX);
                        //改变触摸坐标
                        ev.setLocation(x, downY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (slideView != null) {
                    // Example: a release 40 px left of the down point and 8 px lower, with a
                    // negative last step, opens the row fully; a release only 4 px away, or mostly
                    // vertical, closes it.
                    if(Math.abs(downX - x) > Math.abs(downY - y) && Math.abs(downX - x) > 5){
                        if(distanseX>0){//向右滑动
                            slideView.closeDelBtn();
                            slideView = null;
                        }else {//向左滑动
                            slideView.showDelBtn();
                        }
                    }else {//x轴距离不大于y轴或滑动距离过小
                        slideView.closeDelBtn();
                        slideView = null;
                    }
                }
                // Reset after every up or cancel, whether or not a row was involved.
                restoreSlideData();
                break;
            case MotionEvent.ACTION_DOWN:
                preX = x;
                preY = y;
                downX = x;
                downY = y;
                if (slideView != null) {
                    // A down inside the open row's delete area passes through untouched so its
                    // button can be pressed.
                    if(y>=slideView.getTop() && y<=slideView.getBottom() && x>getWidth()-slideView.getDelWidth()){
                        break;
                    }else {//不在删除部分
                        if(Math.abs(downX -x) > Math.abs(downY -y) && Math.abs(downX -x) > 5){//x轴距离大于y轴距离
                            break;
                        }
                        // Any other down closes the open row and is turned into a cancel, so the
                        // list starts no click or drag from it.
                        slideView.closeDelBtn();
                        restoreSlideData();
                        slideView = null;
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MyApplication.INTERCEPT_TOUCH_EVENT = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restoreSlideData(){
        isFindCurrentView = false;
        preX = -1;
        preY = -1;
        distanseX = 0;
        distanseY = 0;
        downX = -1;
        downY = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        if(slideView==null){
            return super.onInterceptTouchEvent(ev);
        }else {
            // Same delete-area test as in dispatchTouchEvent: inside it the list decides normally,
            // and anywhere else the list takes the gesture so no row receives it.
            if(y>=slideView.getTop() && y<=slideView.getBottom() && x>getWidth()-slideView.getDelWidth()){
                return super.onInterceptTouchEvent(ev);
            }else {
                //不在item删除区域
                return true;
            }
        }
    }

    private void getCurrentView(int y){
        //判断从按下起滑动的距离 (preX/preY hold the current move's point)
        if (!isFindCurrentView && downX - preX - Math.abs(preY - downY) > 10 && Math.abs(preX - downX) > 10 && preX > 0) {
            int count = getChildCount();
            if(count <=0){
                return;
            }
            int firstPosition = getFirstVisiblePosition();
            int endPosition = getLastVisiblePosition();
            // Scans the visible children for the one whose vertical span holds y; if none does,
            // the flag stays false and the next move tries again.
            for (int i = 0; i < endPosition - firstPosition + 1; i++) {
                View view = getChildAt(i);
                 //通过Y值判断当前项
                if (y >= view.getTop() && y <= view.getBottom()) {
                    if (view instanceof SlideDelView) {
                        // Locking onto a different row closes the one previously open.
                        if (null != slideView && !view.equals(slideView)) {
                            slideView.closeDelBtn();
                        }
                        slideView = (SlideDelView) view;
                    }
                    // Set even when the row is not a SlideDelView, so no further search runs until
                    // the gesture ends.
                    isFindCurrentView = true;
                    return;
                }
            }
        }
    }
}
