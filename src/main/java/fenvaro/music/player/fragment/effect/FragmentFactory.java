/*
 * Returns one cached fragment per index from a static map shared by all callers, creating an
 * EqualizerFragment, ToneVolFragment or EffectFragment for 0, 1 or 2 on first request; other
 * indices yield null.
 */
package fenvaro.music.player.fragment.effect;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    public static Map<Integer, Fragment> fragments = new HashMap<>();

    public static Fragment getFragment(int number) {
        Fragment f = fragments.get(number);
        if (null == f) {
            if (0 == number) {
                f = new EqualizerFragment();
            } else if (1 == number) {
                f = new ToneVolFragment();
            } else if (2 == number) {
                f = new EffectFragment();
            }
            fragments.put(number, f);
        }
        return f;
    }

}
