/*
 * Builds a general message dialog with a title, body text and up to three buttons, all recolored
 * from constructor arguments, and reports which button was tapped through a Callback. The
 * constructors only store settings. onCreate runs initViews, which inflates the layout, overrides
 * the button labels that were given, shows or hides button1, applies colors and widens the window
 * to the screen. ButtonListener switches on the clicked view id. setCallback must be done before
 * any tap, because the callback is called directly.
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

/**
 * 统一样式弹出框
 */
public class MessageDialog extends Dialog {
    private Context context;
    private String title;
    private String content;
    private Callback callback;
    private int buttonTextColor;
    private int textColor;
    private int backgroundColor;
    /**
     * When false, button1 is removed with GONE; the constructor without button texts leaves this
     * false and the three label fields null, so that form shows only button2 and button3 with the
     * layout's own labels.
     */
    private boolean showButton1;
    private String button1Text;
    private String button2Text;
    private String button3Text;

    /**
     * @param showButton1 是否显示button1按钮
     */
    public MessageDialog(Context context, String button1txt, String button2txt, String button3txt, String title,
                         String content, int buttonTextColor, int textColor, int backgroundColor,
                         boolean isTranslucent, boolean showButton1) {
        // Picks R.style.dialog when isTranslucent is true, otherwise 0, meaning the context's
        // default dialog theme.
        super(context, isTranslucent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.content = content;
        this.buttonTextColor = buttonTextColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.showButton1 = showButton1;
        this.button1Text = button1txt;
        this.button2Text = button2txt;
        this.button3Text = button3txt;

    }


    public MessageDialog(Context context, String title,
                         String content, int buttonTextColor, int textColor, int backgroundColor,
                         boolean isTranslucent) {
        super(context, isTranslucent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.content = content;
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_tip, null);
        setContentView(view);
        LinearLayout linearLayout = view.findViewById(R.id.dialog_bg);
        linearLayout.setBackgroundColor(backgroundColor);
        TextView button3 = view.findViewById(R.id.button3);
        TextView button2 = view.findViewById(R.id.button2);
        TextView button1 = view.findViewById(R.id.button1);
        // A label is replaced only for a non-null, non-empty text; for example, passing "" or null
        // for button2txt keeps whatever text the layout defines for button2.
        if (button1Text != null && !button1Text.isEmpty()) {
            button1.setText(button1Text);
        }
        if (button2Text != null && !button2Text.isEmpty()) {
            button2.setText(button2Text);
        }
        if (button3Text != null && !button3Text.isEmpty()) {
            button3.setText(button3Text);
        }

        if (!showButton1) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setVisibility(View.VISIBLE);
        }


        TextView tvTitle = view.findViewById(R.id.title);

        // title and content are applied even when null; TextView.setText(null) shows empty text
        // rather than failing.
        tvTitle.setText(title);
        TextView contents = view.findViewById(R.id.content);
        contents.setText(content);

        tvTitle.setTextColor(textColor);
        contents.setTextColor(textColor);
        button3.setOnClickListener(new ButtonListener());
        button2.setOnClickListener(new ButtonListener());
        button1.setOnClickListener(new ButtonListener());
        button3.setTextColor(buttonTextColor);
        button2.setTextColor(buttonTextColor);
        button1.setTextColor(buttonTextColor);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Full display width in pixels; the new attributes take effect only through the
        // setAttributes call on the next line.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each button id maps to the callback method with the same number, and clicks from any
            // other view id are ignored.
            if (id == R.id.button3) {
                callback.onButton3Click();
            } else if (id == R.id.button2) {
                callback.onButton2Click();
            } else if (id == R.id.button1) {
                callback.onButton1Click();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onButton3Click();

        void onButton2Click();

        void onButton1Click();
    }
}
