package app.module.core.common.ui.widget.wheel;

import com.jf.camera.beautyshow.ui.huoshan.view.WheelView;

/**
 * Snaps to the item the wheel stopped inside. remainder is the pixel offset past that item, and
 * index counts items before offset is added.
 */
public class SnapBackRunnable implements Runnable {
    public final WheelView wheelView;
    public final int remainder;
    public final int index;

    public SnapBackRunnable(WheelView wheelView, int remainder, int index) {
        this.wheelView = wheelView;
        this.remainder = remainder;
        this.index = index;
    }

    @Override
    public void run() {
        // Scrolls back by the remainder, onto the item the wheel stopped in.
        this.wheelView.smoothScrollTo(0, this.wheelView.lastScrollY - this.remainder);
        // Selects that item, counted with the blank padding items, before listeners are told.
        this.wheelView.selectedIndex = this.index + this.wheelView.offset;
        WheelView.notifySelected(this.wheelView);
    }
}
