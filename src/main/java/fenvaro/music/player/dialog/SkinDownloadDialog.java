package fenvaro.music.player.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fenvaro.music.player.activity.SkinDownLoadActivity;
import fenvaro.music.player.utils.AppUtils;
import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.b.a.d;

/**
 * 下载皮肤Dialog
 */
public class SkinDownloadDialog extends DialogFragment {

    /**
     * The keys "title" and "content" must match the ones onCreateDialog reads back; if a key is
     * missing, that text is null.
     */
    public static SkinDownloadDialog newInstance(String title, String content) {
        SkinDownloadDialog dialog = new SkinDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialog.g(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = m().getString("title");
        String content = m().getString("content");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(r());
        // Both buttons use colorAccent from the skin. Which action each callback serves depends
        // only on the builder method it is passed to: the first callback reports confirmation, the
        // second rejection.
        builder.a(title)
                .b(content)
                .c(AppUtils.getColor(R.color.white))
                .o(AppUtils.getColor(R.color.color_bbb))
                .d(AppUtils.getColor(R.color.white))
                .b(d.b(p(), R.color.colorAccent))
                .a(d.b(p(), R.color.colorAccent))
                .n(d.a(p(), R.color.colorAccent))
                .l(d.a(p(), R.color.colorAccent))
                .f(d.a(p(), R.color.colorAccent))
                .m(d.a(p(), R.color.colorAccent))
                .k(d.a(p(), R.color.colorAccent))
                .b(d.a(p(), R.color.colorAccent))
                .c(AppUtils.getString(R.string.update))
                .d(AppUtils.getString(R.string.no_continue))
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        FragmentActivity activity = r();
                        // Only a SkinDownLoadActivity host is told about the choice. When r()
                        // yields null or another activity type, pressing the button does nothing.
                        if (activity != null && activity instanceof SkinDownLoadActivity) {
                            ((SkinDownLoadActivity) activity).onUpdateConfirmed();
                        }
                    }
                }).b(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                FragmentActivity activity = r();
                // This has the same host guard as above, but forwards the rejection instead.
                if (activity != null && activity instanceof SkinDownLoadActivity) {
                    ((SkinDownLoadActivity) activity).onUpdateRejected();
                }
            }
        });
        return builder.b();
    }

}
