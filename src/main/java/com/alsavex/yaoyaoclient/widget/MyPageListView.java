/*
 * PageListView that drops its fading edge and takes over a touch stream only when the base class
 * would intercept and a gesture detector also sees a large vertical scroll step.
 */
package com.alsavex.yaoyaoclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.mdx.mobile.widget.PageListView;

public class MyPageListView extends PageListView {

    private GestureDetector mGestureDetector;

    public MyPageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setFadingEdgeLength(0);
        mGestureDetector = new GestureDetector(new YScrollDetector());

    }

    public MyPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setFadingEdgeLength(0);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    public MyPageListView(Context context) {
        super(context);
        super.setFadingEdgeLength(0);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of &&, the detector is fed an event only when super.onInterceptTouchEvent
        // returns true.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }



    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceY is the movement since the previous scroll callback, so a step of 30 px
            // returns false. Only a step of 1000 px or more lets the list intercept, and it also
            // shows a pull toast.
            boolean b = Math.abs(distanceY) >= 1000F;

            if (b) {
                Toast.makeText(getContext(), "pull", Toast.LENGTH_SHORT).show();
            }
            return b;
        }
    }
}
