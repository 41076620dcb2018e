/*
 * Shows a full-width confirmation dialog and forwards button taps to a Callback; its background,
 * text and button colors come from the constructor. The constructor only stores values. onCreate
 * calls initViews, which inflates the layout, applies the colors, hides the delete button and
 * stretches the window to the screen width. ButtonListener maps the clicked view id to onConfirm,
 * onCancel or onDelete. setCallback must be called before the dialog is tapped, because the
 * callback is used without a null check.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvaro.musiclibrary.R;

public class DeleteLrcDialog extends Dialog  {
    private Context context;
    private LinearLayout linearLayout;
    private Callback callback;
    private int buttonTextColor;
    private int textColor;
    private int backgroundColor;

    public DeleteLrcDialog(Context context, int buttonTextColor, int textColor, int backgroundColor, boolean isTranslucent) {
        // A true isTranslucent selects the R.style.dialog theme; false passes 0, which makes
        // Dialog fall back to the context's default dialog theme.
        super(context, isTranslucent ? R.style.dialog : 0);
        this.context = context;
        this.buttonTextColor = buttonTextColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.delete_lrc_tip, null);
        setContentView(view);
        linearLayout = view.findViewById(R.id.bg_color);
        linearLayout.setBackgroundColor(backgroundColor);
        TextView comfirm = view.findViewById(R.id.comfirm);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView delete = view.findViewById(R.id.deletes);
        TextView tvTitle = view.findViewById(R.id.dl_title);
        TextView contents = view.findViewById(R.id.dl_content);
        tvTitle.setTextColor(textColor);
        contents.setTextColor(textColor);

        comfirm.setTextColor(buttonTextColor);
        cancel.setTextColor(buttonTextColor);
        delete.setTextColor(buttonTextColor);
        // The button is hidden here, so only confirm and cancel are offered; making it visible
        // again is enough for taps to reach onDelete through the listener wired below.
        delete.setVisibility(View.GONE);
        comfirm.setOnClickListener(new ButtonListener());
        cancel.setOnClickListener(new ButtonListener());
        delete.setOnClickListener(new ButtonListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Setting the width to the display width in pixels makes the dialog span the screen; the
        // change only reaches the window through the setAttributes call that follows.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.comfirm) {
                callback.onConfirm();
            } else if (id == R.id.cancel) {
                callback.onCancel();
            } else if (id == R.id.deletes) {
                callback.onDelete();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onConfirm();
        void onCancel();
        void onDelete();
    }
}
