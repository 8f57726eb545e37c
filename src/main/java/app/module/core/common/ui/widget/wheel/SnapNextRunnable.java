package app.module.core.common.ui.widget.wheel;

import com.jf.camera.beautyshow.ui.huoshan.view.WheelView;

public class SnapNextRunnable implements Runnable {
    public final WheelView wheelView;
    public final int weak;
    public final int position;

    public SnapNextRunnable(WheelView wheelView, int i, int i2) {
        this.wheelView = wheelView;
        this.weak = i;
        this.position = i2;
    }

    @Override
    public void run() {
        // Scrolls by the item height on top of the toss-minus-offset distance, so it lands one
        // item further than SnapBackRunnable does.
        this.wheelView.smoothScrollTo(0, this.wheelView.toss - this.weak + this.wheelView.itemHeight);
        // The extra one matches that one-item advance.
        this.wheelView.initialY = this.position + this.wheelView.minPixel + 1;
        WheelView.notifySelected(this.wheelView);
    }
}
