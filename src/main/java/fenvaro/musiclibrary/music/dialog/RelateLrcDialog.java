/*
 * Shows a full-width dialog with confirm, cancel and delete buttons, colored from constructor
 * arguments, and forwards the chosen action to a Callback. The constructor only stores values.
 * onCreate calls initViews, which inflates the layout, keeps the inflated views in fields, applies
 * the colors, wires a listener to each button and stretches the window to the display width.
 * ButtonListener maps the clicked id to onConfirm, onCancel or onDelete, so setCallback must be
 * called before any tap.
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

public class RelateLrcDialog extends Dialog  {
    private Context context;
    /**
     * The view fields are filled by initViews and stay null until onCreate has run.
     */
    LinearLayout linearLayout;
    private Callback callback;
    private int buttonTextColor = -1;
    TextView comfirm;
    TextView cancel;
    TextView delete;
    TextView tvTitle;
    TextView contents;
    private int textColor;
    private int backgroundColor;

    public RelateLrcDialog(Context context, int buttonTextColor, int textColor, int backgroundColor, boolean isTranslucent) {
        // A true isTranslucent selects R.style.dialog; false passes 0, the context's default
        // dialog theme.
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_relate_lrc_tip, null);
        setContentView(view);
        linearLayout = view.findViewById(R.id.relate_bg);
        linearLayout.setBackgroundColor(backgroundColor);
        tvTitle = view.findViewById(R.id.title);
        contents = view.findViewById(R.id.content);
        tvTitle.setTextColor(textColor);
        contents.setTextColor(textColor);
        comfirm = view.findViewById(R.id.comfirm);
        cancel = view.findViewById(R.id.cancel);
        // Unlike DeleteLrcDialog, this dialog leaves the delete button visible, so all three
        // callback methods can be reached.
        delete = view.findViewById(R.id.delete);
        comfirm.setTextColor(buttonTextColor);
        cancel.setTextColor(buttonTextColor);
        delete.setTextColor(buttonTextColor);
        comfirm.setOnClickListener(new ButtonListener());
        cancel.setOnClickListener(new ButtonListener());
        delete.setOnClickListener(new ButtonListener());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Display width in pixels, applied to the window by the following setAttributes call.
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
            } else if (id == R.id.delete) {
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
