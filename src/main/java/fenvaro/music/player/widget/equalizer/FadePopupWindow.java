package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import fenvaro.music.player.listener.EqualizerListener;

public class FadePopupWindow extends PopupWindow {
    protected float alpha = 1.0f;
    /** True from dimBackground until the dismiss: the one direction the alpha may step in. */
    protected volatile boolean dimming;
    protected final OnDismissListener dismissListener = new OnDismissListener() {
        public void onDismiss() {
            // Raises alpha back to 1.0 in the background; onDismissed is called at once without
            // waiting for it. The dim thread stops at its next step.
            dimming = false;
            new Thread(new Runnable() {
                public void run() {
                    while (FadePopupWindow.this.alpha < 1.0f && !dimming) {
                        FadePopupWindow.this.stepAlpha(false);
                    }
                }
            }).start();
            FadePopupWindow.this.onDismissed();
        }
    };
    protected EqualizerListener controller;
    /**
     * Built on the constructing thread's looper, so setDimAlpha runs there rather than on the
     * stepping threads.
     */
    protected final Handler alphaHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                FadePopupWindow.this.setDimAlpha(((Float) msg.obj).floatValue());
            }
        }
    };

    protected class DimThread extends Thread {
        protected DimThread() {
        }

        public void run() {
            // From 1.0 down to 0.3 in steps of 0.01, about every 4 ms: roughly 70 steps, near 280
            // ms.
            while (FadePopupWindow.this.alpha > 0.3f && dimming) {
                FadePopupWindow.this.stepAlpha(true);
            }
        }
    }

    public FadePopupWindow(Context context) {
        super(context);
    }

    protected void dimBackground(View view) {
        dimming = true;
        Thread dimThread = new DimThread();
        dimThread.start();
    }

    /**
     * The alpha goes as-is to the controller's onGainChanged; the controller must be set before
     * any dimming starts.
     */
    public void setDimAlpha(float alpha) {
        this.controller.onGainChanged(alpha);
    }

    public void setController(EqualizerListener controller) {
        this.controller = controller;
    }

    // Moves the alpha one step down or up and hands the new value to the handler; a step against
    // the current direction (its popup was shown or dismissed during the sleep) is dropped
    protected synchronized void stepAlpha(boolean dim) {
        try {
            Thread.sleep(4);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (dim != dimming) {
            return;
        }
        Message msg = this.alphaHandler.obtainMessage();
        msg.what = 1;
        if (dim) {
            this.alpha -= 0.01f;
        } else {
            this.alpha += 0.01f;
        }
        msg.obj = Float.valueOf(this.alpha);
        this.alphaHandler.sendMessage(msg);
    }

    protected void onDismissed() {
    }
}
