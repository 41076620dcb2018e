package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.mode.SoundEffect;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The cells of the sound-effect grid: each effect's name, the one in use shown selected; the cell
 * with id -1 opens the list of all effects.
 */
public class SoundEffectGridAdapter extends BaseQuickAdapter<SoundEffect, BaseViewHolder> {

    public SoundEffectGridAdapter(int layoutResId, List<SoundEffect> data) {
        super(layoutResId, data);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getEffectId();
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEffect item) {
        helper.setText(R.id.effect_name, item.getEffectId() < 0
                ? helper.itemView.getContext().getString(R.string.all_effects) : item.getName());
        helper.itemView.setSelected(item.isSelected());
    }
}
