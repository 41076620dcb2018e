package fenvaro.music.player.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.mode.SoundEffect;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The sound effects: the six built-in ones (ids 0 to 5) first, then the user's own, which are kept
 * in the app's database with ids from 6 on.
 */
public class SoundEffectDao extends SQLiteOpenHelper {

    private static final String TABLE = "sound_effect";
    /** The int values of a user effect, one column each. */
    private static final String[] INT_COLUMNS = {"preset_index", "eq_enabled", "bass_enabled", "bass_level",
            "bass_volume", "sound_mode", "rotate_enabled", "rotate_speed", "virtualizer_enabled",
            "virtualizer_strength", "key_enabled", "balance_enabled", "virtual_pan_enabled",
            "rainbow_depth", "rainbow_raise", "rainbow_delay", "rainbow_low", "effect_enabled", "tempo",
            "sample_rate", "volume_boost", "compress", "auto_wah", "phaser", "chorus"};
    private static final int[] BUILT_IN_NAMES = {R.string.reverse3d, R.string.rotate3d, R.string.megabass,
            R.string.purevvoice, R.string.tonehigh, R.string.tonelow};

    private static SoundEffectDao instance;
    private final Context context;

    private SoundEffectDao(Context context) {
        super(context, "sound_effect.db", null, 1);
        this.context = context;
    }

    public static synchronized SoundEffectDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SoundEffectDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT");
        for (String column : INT_COLUMNS) {
            sql.append(", ").append(column).append(" INTEGER");
        }
        for (int i = 0; i < 10; i++) {
            sql.append(", band").append(i).append(" REAL");
        }
        db.execSQL(sql.append(", key_shift REAL, balance REAL)").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The built-in effects, then the user's in the order they were added. */
    public List<SoundEffect> getEffects() {
        List<SoundEffect> effects = new ArrayList<>();
        for (int i = 0; i < BUILT_IN_NAMES.length; i++) {
            SoundEffect effect = new SoundEffect();
            effect.setEffectId(i);
            effect.setName(context.getString(BUILT_IN_NAMES[i]));
            effects.add(effect);
        }
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                effects.add(read(c));
            }
        }
        return effects;
    }

    /** Stores a user effect under a new id, which it returns and gives the effect. */
    public int add(SoundEffect effect) {
        SQLiteDatabase db = getWritableDatabase();
        int id = (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 5) + 1 FROM " + TABLE, null);
        ContentValues values = values(effect);
        values.put("id", id);
        db.insertOrThrow(TABLE, null, values);
        effect.setEffectId(id);
        return id;
    }

    /** Stores a user effect's name and values in place of those kept under its id. */
    public void update(SoundEffect effect) {
        getWritableDatabase().update(TABLE, values(effect), "id = ?", new String[]{String.valueOf(effect.getEffectId())});
    }

    private static ContentValues values(SoundEffect effect) {
        int[] ints = {effect.getPresetIndex(), effect.getEqEnabled(), effect.getBassEnabled(), effect.getBassLevel(),
                effect.getBassVolume(), effect.getSoundMode(), effect.getRotateEnabled(), effect.getRotateSpeed(),
                effect.getVirtualizerEnabled(), effect.getVirtualizerStrength(), effect.getKeyEnabled(),
                effect.getBalanceEnabled(), effect.getVirtualPanEnabled(),
                effect.getRainbowDepth(), effect.getRainbowRaise(), effect.getRainbowDelay(), effect.getRainbowLow(),
                effect.getEffectEnabled(), effect.getTempo(), effect.getSampleRate(), effect.getVolumeBoost(),
                effect.getCompress(), effect.getAutoWah(), effect.getPhaser(), effect.getChorus()};
        float[] bands = {effect.getBand0(), effect.getBand1(), effect.getBand2(), effect.getBand3(),
                effect.getBand4(), effect.getBand5(), effect.getBand6(), effect.getBand7(), effect.getBand8(),
                effect.getBand9()};
        ContentValues values = new ContentValues();
        values.put("name", effect.getName());
        for (int i = 0; i < INT_COLUMNS.length; i++) {
            values.put(INT_COLUMNS[i], ints[i]);
        }
        for (int i = 0; i < bands.length; i++) {
            values.put("band" + i, bands[i]);
        }
        values.put("key_shift", effect.getKey());
        values.put("balance", effect.getBalance());
        return values;
    }

    private static SoundEffect read(Cursor c) {
        SoundEffect e = new SoundEffect();
        e.setEffectId(c.getInt(c.getColumnIndexOrThrow("id")));
        e.setName(c.getString(c.getColumnIndexOrThrow("name")));
        int[] v = new int[INT_COLUMNS.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = c.getInt(c.getColumnIndexOrThrow(INT_COLUMNS[i]));
        }
        e.setPresetIndex(v[0]);
        e.setEqEnabled(v[1]);
        e.setBassEnabled(v[2]);
        e.setBassLevel(v[3]);
        e.setBassVolume(v[4]);
        e.setSoundMode(v[5]);
        e.setRotateEnabled(v[6]);
        e.setRotateSpeed(v[7]);
        e.setVirtualizerEnabled(v[8]);
        e.setVirtualizerStrength(v[9]);
        e.setKeyEnabled(v[10]);
        e.setBalanceEnabled(v[11]);
        e.setVirtualPanEnabled(v[12]);
        e.setRainbowDepth(v[13]);
        e.setRainbowRaise(v[14]);
        e.setRainbowDelay(v[15]);
        e.setRainbowLow(v[16]);
        e.setEffectEnabled(v[17]);
        e.setTempo(v[18]);
        e.setSampleRate(v[19]);
        e.setVolumeBoost(v[20]);
        e.setCompress(v[21]);
        e.setAutoWah(v[22]);
        e.setPhaser(v[23]);
        e.setChorus(v[24]);
        float[] bands = new float[10];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = c.getFloat(c.getColumnIndexOrThrow("band" + i));
        }
        e.setBands(bands);
        e.setKey(c.getFloat(c.getColumnIndexOrThrow("key_shift")));
        e.setBalance(c.getFloat(c.getColumnIndexOrThrow("balance")));
        return e;
    }
}
