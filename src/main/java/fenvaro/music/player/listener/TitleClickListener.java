package fenvaro.music.player.listener;

import android.content.Intent;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * The taps of the title bars (DeepDefaultTitle, DeepSelectTitle). Every method but onBadgeClick does nothing here;
 * a screen overrides the ones its title shows.
 */
public class TitleClickListener {

    public void onBackClick() {
    }

    public void onEqualizerClick() {
    }

    public void onEqSaveClick() {
    }

    public void onSearchClick() {
    }

    public void onMultiSelectClick() {
    }

    public void onSortAzClick() {
    }

    public void onSortZaClick() {
    }

    public void onSortAlbumClick() {
    }

    public void onSortArtistClick() {
    }

    public void onSortDurationClick() {
    }

    public void onSortYearClick() {
    }

    public void onSortSongCountClick() {
    }

    public void onSortAlbumCountClick() {
    }

    public void onGridClick() {
    }

    public void onListClick() {
    }

    public void onGiftClick(GiftSwitchView v) {
    }

    public void onSelectAllClick() {
    }

    public void onPlayClick() {
    }

    public void onAddToQueueClick() {
    }

    public void onAddToPlaylistClick() {
    }

    public void onRemoveClick() {
    }

    public void onMenuClick() {
    }

    public void onThemeClick() {
    }

    public void onLibraryClick() {
    }

    public void onAdClick() {
    }

    /** The gift badge of the main screen's title opens the recommended apps. */
    public void onBadgeClick(GiftBadgeActionView v) {
        v.getContext().startActivity(new Intent(v.getContext(), GiftActivity.class));
    }
}
