package fenvaro.music.player.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.pagetransformerhelp.cardtransformer.BannerItem;
import com.melvebex.pagetransformerhelp.cardtransformer.BannerItemCallback;
import com.melvebex.pagetransformerhelp.cardtransformer.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.listener.PlayerListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

/**
 * The main screen's album-art pager: one card per song of the play queue, endless both ways, the
 * current song's card in front. Swiping to the next or previous card reports onScrollNext or
 * onScrollPrevious to the listener, which changes the song; the moves made here to follow the
 * player report nothing.
 */
public class AlbumArtViewPager extends BannerViewPager {

    private PlayerListener pagerListener;
    /** 0: the cards slide to the current song; 1 (after a sound-effect refresh): they jump. */
    private int mode;
    /** The pager position of the card in front, as this class last knew it. */
    private int shownPosition;
    private boolean following;

    public AlbumArtViewPager(Context context) {
        super(context);
    }

    /** Cards change only by hand or with the song, never by themselves, and show no title line. */
    public void init() {
        setAutoPlay(false);
        setTitleEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (following || position == shownPosition) {
                    return;
                }
                boolean next = position > shownPosition;
                shownPosition = position;
                if (pagerListener != null) {
                    if (next) {
                        pagerListener.onScrollNext();
                    } else {
                        pagerListener.onScrollPrevious();
                    }
                }
            }
        });
    }

    public void setOnPagerChangeListener(PlayerListener listener) {
        pagerListener = listener;
    }

    public void setViewPagerData(OnItemClickListener listener) {
        setOnItemClickListener(listener);
        resetPages();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Builds the cards again from the play queue, starting mid-way so both directions go on. */
    public void resetPages() {
        final List<Song> songs = new ArrayList<>(PlayerController.getQueue());
        List<BannerItem> items = new ArrayList<>();
        for (Song song : songs) {
            items.add(new BannerItem(song.title));
        }
        following = true;
        setData(items, new BannerItemCallback() {
            @Override
            public View createItemView(ViewGroup container, BannerItem item, int index) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadInto(ActionUtils.getArtworkUri(0, songs.get(index).id, index),
                        SkinCompatResources.getDrawable(getContext(), R.drawable.home_intermediate2_album_bg),
                        view, ScreenUtils.dp2px(getContext(), 100), ScreenUtils.dp2px(getContext(), 100), null);
                return view;
            }
        });
        if (itemCount > 0) {
            int middle = Integer.MAX_VALUE / 2;
            viewPager.setCurrentItem(middle - middle % itemCount, false);
        }
        shownPosition = viewPager.getCurrentItem();
        following = false;
        setCurrentItem(false);
    }

    /**
     * Brings the current song's card to the front by the shorter way. onlyLyric: only the song's
     * texts changed, so the cards are drawn again where they stand.
     */
    public void setCurrentItem(boolean onlyLyric) {
        if (onlyLyric) {
            refresh();
            return;
        }
        if (itemCount == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int delta = ((PlayerController.getCurrentPosition() - current % itemCount) % itemCount + itemCount) % itemCount;
        if (delta > itemCount / 2) {
            delta -= itemCount;
        }
        following = true;
        viewPager.setCurrentItem(current + delta, mode == 0);
        following = false;
        shownPosition = current + delta;
    }
}
