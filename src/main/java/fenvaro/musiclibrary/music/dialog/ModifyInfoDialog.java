/*
 * Lets the user edit a song's title, album and artist in three text fields prefilled from the
 * constructor, and hands the edited strings back through a Callback. onCreate runs initViews,
 * which inflates the layout, optionally recolors the background and the field tint, prefills the
 * fields and widens the window to the screen. When confirm is tapped, ButtonListener reads the
 * three fields as they are at that moment. setCallback must be called before a tap, because the
 * callback is used without a check.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDTintHelper;

import fenvaro.musiclibrary.R;

public class ModifyInfoDialog extends Dialog {
    /**
     * The three edit fields are assigned in initViews, so they are null until onCreate has run.
     */
    EditText titleEdit;
    EditText albumEdit;
    EditText artistEdit;
    private Context context;
    /**
     * 0 here, and in textColor, means keep the layout's own look, so a color value of exactly 0
     * (fully transparent) cannot be applied.
     */
    private int backgroundColor = 0;
    private int textColor = 0;
    private Callback callback;
    String title;
    String album;
    String artist;

    public ModifyInfoDialog(Context context, String title, String artist, String album, int backgroundColor, int textColor, boolean isTranslucent) {
        super(context, isTranslucent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.music_modify_info_dialog, null);
        if (backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor);
        }
        setContentView(view);
        TextView saveView = view.findViewById(R.id.comfirm);
        TextView cancelView = view.findViewById(R.id.cancel);
        saveView.setOnClickListener(new ButtonListener());
        cancelView.setOnClickListener(new ButtonListener());
        titleEdit = view.findViewById(R.id.tv_title);
        titleEdit.setText(title);
        // Places the cursor after the last character of the title, so typing continues at its end;
        // album and artist keep their default cursor position.
        titleEdit.setSelection(titleEdit.getText().length());
        albumEdit= view.findViewById(R.id.tv_album);
        albumEdit.setText(album);
        artistEdit= view.findViewById(R.id.tv_artist);
        artistEdit.setText(artist);

        // Tint is applied only for a non-zero color, and through the material-dialogs MDTintHelper
        // for all three fields.
        if (textColor != 0) {
            MDTintHelper.setTint(titleEdit, textColor);
            MDTintHelper.setTint(albumEdit, textColor);
            MDTintHelper.setTint(artistEdit, textColor);


        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.comfirm) {
                // The argument order is title, album, artist, unlike the constructor's title,
                // artist, album, so callers must follow the Callback signature.
                callback.onConfirm(titleEdit.getText().toString(),albumEdit.getText().toString(),artistEdit.getText().toString());
            } else if (id == R.id.cancel) {
                callback.onCancel();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCancel();

        void onConfirm(String title, String album, String artist);
    }
}
