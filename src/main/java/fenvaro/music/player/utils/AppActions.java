package fenvaro.music.player.utils;

/**
 * Broadcast actions of the app's event bus.
 */
public class AppActions {

    private static final String PREFIX = "musicplayer.equalizer.bassbooster.theme.";

    /** The player changed its song, or started, paused or stopped. */
    public static final String ACTION_STATE_CHANGED = PREFIX + "android.intent.action.ui.state.action";
    /** The player restored the saved song and progress. */
    public static final String PLAY_STATE_RESTORED = PREFIX + "play_state_restored";
    /** Songs were added to the play queue. */
    public static final String ACTION_QUEUE_ADDED = PREFIX + "android.intent.action.ui.playlist.fragment.action";
    /** The display pages draw again (their refresh). */
    public static final String ACTION_REFRESH = PREFIX + "refresh_display";
    /** The user chose another skin (its id is saved first). */
    public static final String ACTION_SKIN_CHANGED = PREFIX + "skin_changed";

    /** The songs page loads its songs again (once it has loaded them). */
    public static final String ACTION_RELOAD = PREFIX + "reload_tracks";
}
