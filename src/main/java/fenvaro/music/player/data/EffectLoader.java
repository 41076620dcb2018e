package fenvaro.music.player.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.music.model.EqPresetModel;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Loads the EQ presets shipped in res/raw/eq_presets.json; a preset's place in the list is its
 * preset index: normal, dance, folk, hip hop, pop, classical, flat, heavy metal, jazz, rock, in the
 * order of the custom EQ screen's preset row.
 */
public class EffectLoader {

    private final Context context;

    public EffectLoader(Context context) {
        this.context = context;
    }

    public List<EqPresetModel> loadPresets() {
        List<EqPresetModel> presets = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.eq_presets)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            JSONArray list = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONArray values = list.getJSONObject(i).getJSONArray("gains");
                float[] gains = new float[values.length()];
                for (int j = 0; j < gains.length; j++) {
                    gains[j] = (float) values.getDouble(j);
                }
                presets.add(new EqPresetModel(list.getJSONObject(i).getString("name"), gains));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Broken EQ presets", e);
        }
        return presets;
    }
}
