package fenvaro.music.player.fragment.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.SleepTimerDialog;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The settings the app reads, as preferences in EqSettings' file. The sleep timer entry opens
 * SleepTimerDialog, which writes the remaining time into its summary.
 */
public class SettingFragment extends PreferenceFragmentCompat {

    /** The sleep timer entry while the screen exists; SleepTimerDialog sets its summary. */
    public static Preference sleepTimerPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName(EqSettings.PREFS);
        setPreferencesFromResource(R.xml.setting_preferences, rootKey);

        sleepTimerPreference = findPreference("sleep_timer");
        sleepTimerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SleepTimerDialog dialog = SleepTimerDialog.getInstance();
                FragmentManager manager = getFragmentManager();
                if (manager != null && !dialog.isAdded()) {
                    dialog.show(manager, "sleep_timer");
                }
                return true;
            }
        });

        findPreference("duration_filter").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The main screen filters its queue again on this broadcast, the songs page its list.
                BaseApplication.durationFilter = (Integer) newValue;
                requireContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.filter_notify_list")
                        .setPackage(requireContext().getPackageName()));
                requireContext().sendBroadcast(new Intent(AppActions.ACTION_RELOAD).setPackage(requireContext().getPackageName()));
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sleepTimerPreference = null;
    }
}
