/*
 * Builds a dialog in code rather than from a layout: a title, a tip and three clickable text rows
 * stacked vertically. Each row carries a resource id, and a click is routed by that id to one of
 * the three OnOptionListener methods. Texts, colours and cancelability are fixed at construction,
 * while the listener can be set at any time before a click.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Asks where a song's artwork comes from: an image of the device, a search online, or the default.
 */
public class ArtworkDialog extends Dialog {

    private final String[] buttons;
    private final String title;
    private final String tip;
    private final int accentColor;
    private final int textColor;
    private final int backgroundColor;
    private OnOptionListener listener;

    public ArtworkDialog(Context context, String pick, String search, String restore, String title, String tip,
                         int accentColor, int textColor, int backgroundColor, boolean translucent, boolean cancelable) {
        // With translucent false, theme id 0 lets Dialog fall back to the context's default dialog
        // theme.
        super(context, translucent ? R.style.dialog : 0);
        // Order matters here: buttons[i] pairs with ids[i] in onCreate, so pick, search and
        // restore must stay in this order.
        this.buttons = new String[]{pick, search, restore};
        this.title = title;
        this.tip = tip;
        this.accentColor = accentColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels. For example, density 2.0 gives 32 px of padding around the
        // root, and each text row gets half of that above and below.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(title, textColor, 18, pad));
        root.addView(text(tip, textColor, 14, pad));
        int[] ids = {R.id.artwork_pick, R.id.artwork_search, R.id.artwork_restore};
        for (int i = 0; i < ids.length; i++) {
            TextView button = text(buttons[i], accentColor, 16, pad);
            button.setId(ids[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after show() still
                    // receives clicks, and with none set a click does nothing.
                    if (listener == null) {
                        return;
                    }
                    if (v.getId() == R.id.artwork_pick) {
                        listener.onPickImage();
                    } else if (v.getId() == R.id.artwork_search) {
                        listener.onSearchOnline();
                    } else {
                        // Any id other than pick or search ends up here, which in practice means
                        // the restore row.
                        listener.onRestoreDefault();
                    }
                }
            });
            root.addView(button);
        }
        setContentView(root);
    }

    private TextView text(String value, int color, int size, int pad) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(0, pad / 2, 0, pad / 2);
        return view;
    }

    public void setOnOptionListener(OnOptionListener listener) {
        this.listener = listener;
    }

    public interface OnOptionListener {
        void onPickImage();

        void onSearchOnline();

        void onRestoreDefault();
    }
}
