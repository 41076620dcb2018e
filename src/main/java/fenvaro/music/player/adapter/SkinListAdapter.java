package fenvaro.music.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.activity.SkinDownLoadActivity;
import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.ToastUtils;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The skin grid: each cell shows a skin's preview, name and state (its size, the download
 * progress, or whether it is ready or has an update). A tap on a skin that is not downloaded
 * downloads it first; a downloaded skin with a newer version on the server lets the skin screen
 * ask whether to update. The item click listener hears the tap once the skin is there.
 */
public class SkinListAdapter extends BaseQuickAdapter<MySkinEntity, BaseViewHolder> {

    /** Percent of the skins being downloaded, by skin id. */
    private final SparseIntArray loading = new SparseIntArray();
    private OnItemClickListener useListener;

    public SkinListAdapter(int layoutResId, List<MySkinEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).getId();
    }

    @Override
    protected void convert(BaseViewHolder helper, MySkinEntity item) {
        Context context = helper.itemView.getContext();
        SkinLockManager skins = SkinLockManager.getInstance(context);
        String state;
        if (loading.indexOfKey(item.getId()) >= 0) {
            state = context.getString(R.string.loading_splash_skin) + " " + loading.get(item.getId()) + "%";
        } else if (skins.isOutdated(item)) {
            state = context.getString(R.string.update);
        } else if (skins.isDownloaded(item.getId())) {
            state = context.getString(R.string.open_now);
        } else {
            state = item.getSize();
        }
        helper.setText(R.id.skin_name, item.getName()).setText(R.id.skin_state, state);
        ImageView preview = helper.getView(R.id.skin_preview);
        if (item.getPreviewUrl() != null && !item.getPreviewUrl().equals(preview.getTag(R.id.skin_preview))) {
            preview.setTag(R.id.skin_preview, item.getPreviewUrl());
            ImageLoader.loadInto(Uri.parse(item.getPreviewUrl()), null, preview, 180, 320, null);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        useListener = listener;
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySkinEntity skin = getItem(position);
                if (skin == null || loading.indexOfKey(skin.getId()) >= 0) {
                    return;
                }
                Context context = view.getContext();
                SkinLockManager skins = SkinLockManager.getInstance(context);
                if (!skins.isDownloaded(skin.getId())) {
                    download(skin);
                } else if (skins.isOutdated(skin) && context instanceof SkinDownLoadActivity) {
                    ((SkinDownLoadActivity) context).askUpdate(SkinListAdapter.this, skin);
                } else {
                    use(skin);
                }
            }
        });
    }

    /** Hands the skin to the item click listener. */
    public void use(MySkinEntity skin) {
        int position = getData().indexOf(skin);
        if (useListener != null && position >= 0) {
            useListener.onItemClick(this, null, position);
        }
    }

    /** Downloads the skin with its progress in the cell, then uses it. */
    public void download(final MySkinEntity skin) {
        SkinLockManager.getInstance(AppUtils.getAppContext()).download(skin, new ProgressListener() {
            @Override
            public void onDownloadStarted(int index) {
                loading.put(index, 0);
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadProgress(int index, int progress) {
                if (progress >= 0 && progress < 100) {
                    loading.put(index, progress);
                    notifyDataSetChanged();
                    return;
                }
                loading.delete(index);
                notifyDataSetChanged();
                if (progress >= 100) {
                    use(skin);
                } else {
                    ToastUtils.show(AppUtils.getAppContext(), R.string.load_failed);
                }
            }
        });
    }
}
