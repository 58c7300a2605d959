/*
 * Shows a horizontally paged banner of sales activities, one image page per Sales item, with an
 * optional strip of page dots. setData rebuilds the pages, loads each image through the shared
 * ImageLoader, attaches the adapter and page listener, and rebuilds the dots. The same call
 * restarts a Timer that, after 1 s and then every 3 s, sends message 3 to the first handler
 * registered under "MyOrderAct"; next() advances the pager one page cyclically. currentIndex is
 * shared between the dot state, onPageSelected and next(), and finish() cancels the timer.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.adapter.ViewPagerAdapter;
import com.alsavex.yaoyaoclient.bean.Sales;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: ChangeViewSales 数据为活动的ViewPager List<Sales>
 */
public class RChangeViewSales extends LinearLayout implements ViewPager.OnPageChangeListener {
    private LayoutInflater inflater;

    /**
     * Recreated by each start call; finish or a later start is what cancels it.
     */
    private Timer timer;

    /**
     * Replaced on every setData, with the previous task cancelled first.
     */
    private TimerTask timerTask;

    private List<Sales> dataSource;

    private ViewPager viewPager;

    private List<View> mViews;

    private LinearLayout pagedots;

    private ImageView dots[];

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    /**
     * Index of the selected page and of the disabled dot; setCurDot keeps both in step and next()
     * reads it.
     */
    private int currentIndex = 0;

    /**
     * Item under the page shown at the last image click.
     */
    protected Sales msg_citem;

    public RChangeViewSales(Context context) {
        super(context);
        initView();
    }

    public RChangeViewSales(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    @SuppressLint("NewApi")
    public RChangeViewSales(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.change_view, this);
        viewPager = (ViewPager) findViewById(R.id.viewPagerView);
        // Height is 5/16 of F.width in integer math, e.g. a width of 1080 gives 5400 / 16 = 337
        // pixels; addView gives the page images the same height.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                F.width * 5 / 16));
        viewPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN
                        || act == MotionEvent.ACTION_MOVE
                        || act == MotionEvent.ACTION_UP) {
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                    if (downP.x == curP.x && downP.y == curP.y) {
                        return false;

                    }
                }

                return false;

            }

        });

        pagedots = (LinearLayout) findViewById(R.id.pagedots);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        // The dots built by initDots stay invisible unless this strip is shown again.
        pagedots.setVisibility(View.GONE);

    }

    /**
     * Cancels any running timer first, so at most one timer from this view is active. The first
     * run is after 1000 ms, then every 3000 ms. A TimerTask cannot be scheduled twice, so each
     * call needs a fresh task.
     */
    public void start(TimerTask timeTask) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(timeTask, 1000, 3000);
    }

    /**
     * Apart from a new start call, this is the only place the timer is stopped.
     */
    public void finish() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Order matters: addView builds mViews before the adapter wraps them, and initDots sizes the
     * dots from the same list. Returns this for chaining.
     */
    public RChangeViewSales setData(List<Sales> dataSource) {
        this.dataSource = dataSource;
        addView();
        viewPager.setAdapter(new ViewPagerAdapter(mViews));
        viewPager.setOnPageChangeListener(this);
        initDots();
        return this;

    }

    private void addView() {
        mViews = new ArrayList<View>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, F.width * 5 / 16);
        // One page per item; an empty list gives no pages, but the timer below is still started.
        for (int i = 0; i < dataSource.size(); i++) {
            MImageView imageView = (MImageView) inflater.inflate(
                    R.layout.changeviewitem, null);
            // The item's material field is used as the image URI.
            imageLoader.displayImage(dataSource.get(i).material, imageView);
            imageView.setLayoutParams(lp);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (F.checkLogin(getContext())) {
                        // Uses the pager's current position rather than the loop index, so the
                        // click resolves to the page actually shown.
                        msg_citem = dataSource.get(viewPager
                                .getCurrentItem());
                        if ("0".equals(msg_citem.getStock())) {// 名额已满时提示
                            Toast.makeText(getContext(), "今天的活动名额已满,感谢参与~",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            F.TASK_TYPE = 5;
                            // The purchase screen gets the item title, an isSales flag of true and
                            // the activity id.
                            Intent intent = new Intent(getContext(),
                                    HelpToBuy.class);
                            intent.putExtra("name",
                                    msg_citem.title);
                            intent.putExtra("isSales", true);
                            intent.putExtra("activity_id",
                                    msg_citem.getId());
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
            mViews.add(imageView);
        }
        // Cancelling the old task and, inside start, the old timer keeps repeated setData calls
        // from stacking timers.
        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;
        timerTask = new TimerTask() {

            // Runs on the Timer's background thread, so it only sends a message to a handler
            // instead of touching views.
            @Override
            public void run() {
                ((MHandler) Frame.HANDLES.get("MyOrderAct").get(0)).sent(
                        3, "");

            }

        };
        start(timerTask);

    }

    /**
     * Builds one 100-pixel-wide dot per item, tagged with its index; a disabled dot marks the
     * selected page.
     */
    private void initDots() {
        pagedots.removeAllViews();

        dots = new ImageView[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    100, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER_VERTICAL;

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(mParams);
            iv.setImageDrawable(getResources().getDrawable(
                    R.drawable.rchange_view));

            iv.setPadding(5, 5, 5, 5);
            iv.setClickable(true);
            pagedots.addView(iv, i);
            dots[i] = (ImageView) pagedots.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the index tag set on the dot just below.
                    int position = (Integer) v.getTag();
                    setCurView(position);
                    setCurDot(position);
                }
            });

            dots[i].setTag(i);
        }

        // A new adapter starts on page 0, so the first dot is marked selected.
        currentIndex = 0;
        if (dots.length > 0) {
            dots[currentIndex].setEnabled(false);
        }

    }

    /**
     * Ignores out-of-range positions.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= dataSource.size()) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Expects a valid position and built dots: it re-enables the old dot, disables the new one and
     * records the index.
     */
    private void setCurDot(int position) {
        dots[currentIndex].setEnabled(true);
        dots[position].setEnabled(false);
        currentIndex = position;
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes, dot clicks and next() all end here, keeping currentIndex and the dots in sync.
        setCurDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Wraps from the last page to the first; with 3 items, 0 goes to 1, 1 to 2 and 2 back to 0.
     * currentIndex updates later, through onPageSelected.
     */
    public void next() {
        if (dataSource == null || dataSource.size() <= 0) {
            return;
        }
        if (currentIndex < 0 || currentIndex >= dataSource.size()) {
            return;
        }
        viewPager.setCurrentItem(currentIndex == dataSource.size() - 1 ? 0
                : currentIndex + 1);
    }
}
