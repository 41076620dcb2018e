/*
 * Shows a dialog that asks whether to update a skin and reports the answer to the hosting
 * SkinDownLoadActivity. newInstance puts the title and content into the fragment arguments, and
 * onCreateDialog reads them back to build a MaterialDialog. The title, background and content use
 * fixed app colors, while buttons, dividers and widgets take the accent color from
 * SkinCompatResources. The positive button calls onUpdateConfirmed on the host and the negative
 * button calls onUpdateRejected.
 */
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
import skin.support.content.res.SkinCompatResources;

/**
 * 下载皮肤Dialog
 */
public class SkinDownloadDialog extends DialogFragment {

    /**
     * The keys "title" and "content" must match the ones read in onCreateDialog. Because the
     * values live in the arguments bundle, they survive when the framework recreates the fragment.
     */
    public static SkinDownloadDialog newInstance(String title, String content) {
        SkinDownloadDialog dialog = new SkinDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be created through newInstance, because this line assumes the
        // arguments bundle exists.
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title)
                .content(content)
                .titleColor(AppUtils.getColor(R.color.white))
                .backgroundColor(AppUtils.getColor(R.color.color_bbb))
                .contentColor(AppUtils.getColor(R.color.white))
                .negativeColor(SkinCompatResources.getColorStateList(getContext(), R.color.colorAccent))
                .positiveColor(SkinCompatResources.getColorStateList(getContext(), R.color.colorAccent))
                .dividerColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .linkColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .itemsColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .widgetColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .neutralColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .buttonRippleColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .positiveText(AppUtils.getString(R.string.update))
                .negativeText(AppUtils.getString(R.string.no_continue))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        FragmentActivity activity = getActivity();
                        // Only a SkinDownLoadActivity host is told about the choice. When getActivity()
                        // yields null or another activity type, pressing the button does nothing.
                        if (activity != null && activity instanceof SkinDownLoadActivity) {
                            ((SkinDownLoadActivity) activity).onUpdateConfirmed();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // This mirrors the positive button: only a SkinDownLoadActivity host hears about
                // the rejection, and any other host makes the button do nothing.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof SkinDownLoadActivity) {
                    ((SkinDownLoadActivity) activity).onUpdateRejected();
                }
            }
        });
        return builder.build();
    }

}
