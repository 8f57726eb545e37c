package app.module.core.common.ui.widget.wheel;

import com.jf.camera.beautyshow.ui.huoshan.view.WheelView;

/**
 * Snaps forward one item. For example, lastScrollY 130, remainder 30 and itemHeight 50 give a
 * target of 150.
 */
public class SnapNextRunnable implements Runnable {
    public final WheelView wheelView;
    public final int remainder;
    public final int index;

    public SnapNextRunnable(WheelView wheelView, int remainder, int index) {
        this.wheelView = wheelView;
        this.remainder = remainder;
        this.index = index;
    }

    @Override
    public void run() {
        // Scrolls back by the remainder and on by one item height, so it lands one item further
        // than SnapBackRunnable does.
        this.wheelView.smoothScrollTo(0, this.wheelView.lastScrollY - this.remainder + this.wheelView.itemHeight);
        // The extra one matches that one-item advance.
        this.wheelView.selectedIndex = this.index + this.wheelView.offset + 1;
        WheelView.notifySelected(this.wheelView);
    }
}
