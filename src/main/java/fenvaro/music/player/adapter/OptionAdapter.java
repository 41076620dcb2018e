package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.mode.OptionItem;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The grid of the options panel: one titled cell per option, its id the option's index.
 */
public class OptionAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {

    public OptionAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.option_name, item.getTitle());
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }
}
