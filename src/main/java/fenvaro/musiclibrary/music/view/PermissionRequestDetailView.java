/*
 * Builds a vertical, centred overlay in code: a white line of text and a button below it. The
 * texts come from string resources passed in after construction, the background is set from
 * outside, and a tap on the button goes to whichever OnAllowPermissionListener was set last.
 */
package fenvaro.musiclibrary.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The overlay shown while the app may not read the music: why it asks, and the allow button.
 */
public class PermissionRequestDetailView extends LinearLayout {

    private final TextView detail;
    private final Button allow;
    private OnAllowPermissionListener listener;

    public PermissionRequestDetailView(Context context) {
        this(context, null);
    }

    public PermissionRequestDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A clickable view takes the touches it gets, so taps on the overlay do not reach the
        // views under it.
        setClickable(true);
        // 24 dp in pixels, truncated by the cast; for example, density 2.0 gives 48 px on every
        // side.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        detail = new TextView(context);
        detail.setTextColor(0xFFFFFFFF);
        detail.setTextSize(16);
        detail.setGravity(Gravity.CENTER);
        addView(detail);
        allow = new Button(context);
        allow.setId(R.id.permission_allow);
        addView(allow);
        allow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a tap before
                // setAllowPermissionListener does nothing, and a later set takes effect at once.
                if (listener != null) {
                    listener.onSkinRequested();
                }
            }
        });
    }

    public void setDetail(int strRes) {
        detail.setText(strRes);
    }

    public void setAllowButtonText(int strRes) {
        allow.setText(strRes);
    }

    public void setViewBg(Drawable background) {
        setBackground(background);
    }

    public void setAllowPermissionListener(OnAllowPermissionListener listener) {
        this.listener = listener;
    }

    public interface OnAllowPermissionListener {
        /** The allow button was tapped. */
        void onSkinRequested();
    }
}
