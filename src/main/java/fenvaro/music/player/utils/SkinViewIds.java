/*
 * Holds 33 fixed view ids for the skin layout, numbered one after another from 0x00ff0001 to
 * 0x00ff0021. Their top byte is 0x00, while the app's own resource ids begin with the package byte
 * 0x7f. The class holds nothing but these constants and cannot be created. Code compares a clicked
 * view's id against them the same way it compares R.id values.
 */
package fenvaro.music.player.utils;

/**
 * The view ids of the player layout that SkinManager builds. They lie outside the range of the
 * resource ids, so they never clash with R.id values handled by the same click listener.
 */
public final class SkinViewIds {

    public static final int TITLE_BAR = 0x00ff0001;
    public static final int BACKGROUND = 0x00ff0002;
    public static final int PLAY_PAUSE = 0x00ff0003;
    public static final int PREVIOUS = 0x00ff0004;
    public static final int NEXT = 0x00ff0005;
    public static final int PLAY_CONTROL = 0x00ff0006;
    public static final int QUEUE = 0x00ff0007;
    public static final int TITLE = 0x00ff0008;
    public static final int ARTIST = 0x00ff0009;
    public static final int CURRENT_TIME = 0x00ff000a;
    public static final int TOTAL_TIME = 0x00ff000b;
    public static final int LIBRARY = 0x00ff000c;
    public static final int SPEED = 0x00ff000d;
    public static final int THEME = 0x00ff000e;
    public static final int SPEED_TEXT = 0x00ff000f;
    public static final int CONTENT = 0x00ff0010;
    public static final int AD_LAYOUT = 0x00ff0011;
    public static final int PAGE_BACKGROUND = 0x00ff0012;
    public static final int PAGE_DOT_1 = 0x00ff0013;
    public static final int PAGE_DOT_2 = 0x00ff0014;
    public static final int PAGE_DOT_3 = 0x00ff0015;
    public static final int SONG_INFO = 0x00ff0016;
    public static final int MAIN_PAGER = 0x00ff0017;
    public static final int ALBUM_PAGER = 0x00ff0018;
    public static final int SOUND_EFFECT = 0x00ff0019;
    public static final int SEEK_BAR = 0x00ff001a;
    public static final int SEARCH_CONTAINER = 0x00ff001b;
    public static final int BOTTOM_BAR = 0x00ff001c;
    public static final int FAVORITE = 0x00ff001d;
    public static final int ADD_PLAYLIST = 0x00ff001e;
    public static final int OPTIONS = 0x00ff001f;
    public static final int MORE = 0x00ff0020;
    /**
     * A new id should take the next value, 0x00ff0022, so that every id stays distinct; two views
     * sharing an id would make the click handler mistake one for the other.
     */
    public static final int PLAY_MODE = 0x00ff0021;

    /**
     * The class is only a holder of constants, so this private constructor stops anyone from
     * creating it.
     */
    private SkinViewIds() {
    }
}
