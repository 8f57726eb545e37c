package app.module.core.common.ui.widget.wheel;

import com.jf.camera.beautyshow.ui.huoshan.view.WheelView;

public class SnapBackRunnable implements Runnable {
    public final WheelView wheelView;
    public final int startY;
    public final int intVa;

    public SnapBackRunnable(WheelView wheelView, int i, int i2) {
        this.wheelView = wheelView;
        this.startY = i;
        this.intVa = i2;
    }

    @Override
    public void run() {
        // Scrolls back by startY from the current toss offset.
        this.wheelView.smoothScrollTo(0, this.wheelView.toss - this.startY);
        // Records intVa plus minPixel as the new reference offset before listeners are told.
        this.wheelView.initialY = this.intVa + this.wheelView.minPixel;
        WheelView.notifySelected(this.wheelView);
    }
}
