/*
 * A dialog that shows a text field holding a preset name, with save, delete and cancel buttons.
 * Save and delete go to a RenameListener, and cancel just dismisses. Its views are built in
 * onCreate, so nameInput exists only once the dialog has been shown.
 */
package fenvaro.music.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Equalizer save or rename Dialog
 */
public class PresetRenameDialog extends Dialog {
    private Context context;
    String presetName;
    private RenameListener listener;
    EditText nameInput;

    /**
     * Callbacks for the save and delete buttons. The dialog stays open after either one, so any
     * dismissal is left to the callee.
     */
    public interface RenameListener {
        void onSave(String name, EditText nameInput);

        void onDelete();
    }

    public PresetRenameDialog(Context context, String startName) {
        super(context);
        this.context = context;
        this.presetName = startName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        View v = LayoutInflater.from(this.context).inflate(R.layout.edit_preset, null);
        setContentView(v);
        TextView saveButton = v.findViewById(R.id.save);
        TextView deleteButton = v.findViewById(R.id.delete);
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PresetRenameDialog.this.dismiss();
            }
        });
        saveButton.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());
        this.nameInput = v.findViewById(R.id.rename_etv);
        this.nameInput.setText(this.presetName);
        // Puts the cursor after the last character of the starting name.
        this.nameInput.setSelection(this.nameInput.getText().length());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Stretches the dialog window to the full display width in pixels.
        lp.width = this.context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    private class ButtonClickListener implements View.OnClickListener {
        private ButtonClickListener() {
        }

        /**
         * Uses the listener given to setListener without a null check, so one must be set before
         * save or delete is tapped. onSave gets the current text along with the field itself.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    PresetRenameDialog.this.listener.onDelete();
                    return;
                case R.id.save:
                    PresetRenameDialog.this.listener.onSave(PresetRenameDialog.this.nameInput.getText().toString(), PresetRenameDialog.this.nameInput);
                    return;
                default:
                    return;
            }
        }
    }
}
