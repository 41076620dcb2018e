/*
 * Keeps the user's sound effects in one SQLite table whose columns come from INT_COLUMNS, ten
 * bands, key_shift and balance, and lists them after six built-in entries that hold only an id and
 * a name. values turns an effect into a row and read turns a row back, both walking INT_COLUMNS by
 * index. add picks the next free id before inserting; update rewrites the row under the effect's
 * id.
 */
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
    /**
     * Array order gives the built-in ids: index 0 becomes effect 0, index 5 effect 5.
     */
    private static final int[] BUILT_IN_NAMES = {R.string.reverse3d, R.string.rotate3d, R.string.megabass,
            R.string.purevvoice, R.string.tonehigh, R.string.tonelow};

    private static SoundEffectDao instance;
    private final Context context;

    private SoundEffectDao(Context context) {
        super(context, "sound_effect.db", null, 1);
        this.context = context;
    }

    /**
     * One helper is shared per application context; a call bringing a different application
     * context replaces it. Synchronized so two threads cannot both build one.
     */
    public static synchronized SoundEffectDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SoundEffectDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With 25 INT_COLUMNS entries the table has 39 columns: id, name, 25 INTEGER, band0 to
        // band9 as REAL, then key_shift and balance.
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
        // Built-in entries get only an id and a name; every other value stays as a new SoundEffect
        // holds it.
        for (int i = 0; i < BUILT_IN_NAMES.length; i++) {
            SoundEffect effect = new SoundEffect();
            effect.setEffectId(i);
            effect.setName(context.getString(BUILT_IN_NAMES[i]));
            effects.add(effect);
        }
        // Ordering by id lists user effects in the order add made them, since each new id is one
        // past the largest.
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
        // IFNULL turns the empty table's missing MAX into 5, so the first user effect gets 6; with
        // ids 6 and 8 stored the next is 9, and gaps below the largest id stay unused.
        int id = (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 5) + 1 FROM " + TABLE, null);
        ContentValues values = values(effect);
        values.put("id", id);
        // insertOrThrow throws on failure, so the effect only takes its new id once the row is
        // stored.
        db.insertOrThrow(TABLE, null, values);
        effect.setEffectId(id);
        return id;
    }

    /** Stores a user effect's name and values in place of those kept under its id. */
    public void update(SoundEffect effect) {
        // Matches on the effect's id; an id with no row, such as a built-in 0 to 5, writes
        // nothing.
        getWritableDatabase().update(TABLE, values(effect), "id = ?", new String[]{String.valueOf(effect.getEffectId())});
    }

    private static ContentValues values(SoundEffect effect) {
        // This array follows INT_COLUMNS entry for entry, since each value is put under
        // INT_COLUMNS[i]; one getter out of place stores its value in another column.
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
        SoundEffect effect = new SoundEffect();
        // Columns are looked up by name, so reading does not depend on the table's column order.
        effect.setEffectId(c.getInt(c.getColumnIndexOrThrow("id")));
        effect.setName(c.getString(c.getColumnIndexOrThrow("name")));
        int[] ints = new int[INT_COLUMNS.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = c.getInt(c.getColumnIndexOrThrow(INT_COLUMNS[i]));
        }
        // ints[i] holds column INT_COLUMNS[i], so these setters must keep the order of INT_COLUMNS
        // and of the getters in values.
        effect.setPresetIndex(ints[0]);
        effect.setEqEnabled(ints[1]);
        effect.setBassEnabled(ints[2]);
        effect.setBassLevel(ints[3]);
        effect.setBassVolume(ints[4]);
        effect.setSoundMode(ints[5]);
        effect.setRotateEnabled(ints[6]);
        effect.setRotateSpeed(ints[7]);
        effect.setVirtualizerEnabled(ints[8]);
        effect.setVirtualizerStrength(ints[9]);
        effect.setKeyEnabled(ints[10]);
        effect.setBalanceEnabled(ints[11]);
        effect.setVirtualPanEnabled(ints[12]);
        effect.setRainbowDepth(ints[13]);
        effect.setRainbowRaise(ints[14]);
        effect.setRainbowDelay(ints[15]);
        effect.setRainbowLow(ints[16]);
        effect.setEffectEnabled(ints[17]);
        effect.setTempo(ints[18]);
        effect.setSampleRate(ints[19]);
        effect.setVolumeBoost(ints[20]);
        effect.setCompress(ints[21]);
        effect.setAutoWah(ints[22]);
        effect.setPhaser(ints[23]);
        effect.setChorus(ints[24]);
        float[] bands = new float[10];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = c.getFloat(c.getColumnIndexOrThrow("band" + i));
        }
        effect.setBands(bands);
        effect.setKey(c.getFloat(c.getColumnIndexOrThrow("key_shift")));
        effect.setBalance(c.getFloat(c.getColumnIndexOrThrow("balance")));
        return effect;
    }
}
