package fenvaro.music.player.utils;

/**
 * Where artwork the user chose is kept, per place: 0 the songs list and the main screen, 1 recent
 * songs, 2 artists, 3 albums. Each place has its preference key (EqSettings.saveArtworkPath) and
 * the broadcast that redraws its item (extra "artwork_position").
 */
public class ArtworkUtils {

    private static final String[] UPDATE_ACTIONS = {"track_artwork_item_notify",
            "recent_artwork_item_notify", "artist_artwork_item_notify", "album_artwork_item_notify"};

    public static String getPreferenceKey(int type) {
        return "artwork_path_" + type;
    }

    public static String getUpdateAction(int type) {
        return "musicplayer.equalizer.bassbooster.theme." + UPDATE_ACTIONS[type];
    }
}
