package com.jf.camera.beautyshow.ui.huoshan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.module.core.common.ui.widget.wheel.SnapNextRunnable;
import app.module.core.common.ui.widget.wheel.SnapBackRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items that snaps to the nearest item when scrolling stops. The two snap
 * runnables live in app.module.core.common.ui.widget.wheel.
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /** scrollY once the wheel stands still */
    public int lastScrollY;
    /** height of one item, measured from the first one */
    public int itemHeight = 0;
    /** selected index, counting the blank padding items */
    public int selectedIndex = 1;
    /** blank items above and below the list */
    public int offset = 1;

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener onWheelViewListener;
    private final int checkDelay = 50;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (lastScrollY - newY == 0) {
                if (itemHeight == 0) {
                    return;
                }
                int remainder = lastScrollY % itemHeight;
                int divided = lastScrollY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                    notifySelected(WheelView.this);
                } else if (remainder > itemHeight / 2) {
                    post(new SnapNextRunnable(WheelView.this, remainder, divided));
                } else {
                    post(new SnapBackRunnable(WheelView.this, remainder, divided));
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, checkDelay);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public static void notifySelected(WheelView wheelView) {
        if (wheelView.onWheelViewListener != null && wheelView.selectedIndex < wheelView.items.size()) {
            wheelView.onWheelViewListener.onSelected(wheelView.selectedIndex - wheelView.offset,
                    wheelView.items.get(wheelView.selectedIndex));
        }
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * (offset * 2 + 1);
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + offset;
        if (y % itemHeight > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == position ? Color.parseColor("#222222") : Color.parseColor("#BBBBBB"));
        }
    }

    public void setSelection(int position) {
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            postDelayed(scrollerTask, checkDelay);
        }
        return super.onTouchEvent(ev);
    }
}
