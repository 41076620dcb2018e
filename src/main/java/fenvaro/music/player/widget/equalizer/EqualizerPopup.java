/*
 * Shows a popup grid of sound effects and applies the chosen one to the player through
 * PlayerController, recording it in EqSettings. refresh and selectEffect load every effect from
 * SoundEffectDao into allEffects and fill the grid with the first six or seven, plus a trailing
 * Off item. A tap reaches onEffectClick and applyEffect. applyEffect resets the player, applies a
 * built-in effect by its id or a stored one through applySettings, marks the grid selection, saves
 * the result with persistEffect and broadcasts a change. currentEffectId is kept in step with the
 * stored current id, where -1 means off and Integer.MAX_VALUE means the customize settings.
 * allEffects is null until refresh or selectEffect with updateUI runs, so toggleEffect and the
 * title click need one of them first.
 */
package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.SoundEffectGridAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.data.SoundEffectDao;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.DrawableTinter;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.model.EqPresetModel;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

public class EqualizerPopup extends FadePopupWindow {
    /**
     * The root view.
     */
    private View rootView;
    /**
     * Built over the same list object as gridEffects, so clearing and refilling gridEffects
     * followed by a notify call is enough to redraw the grid.
     */
    private SoundEffectGridAdapter gridAdapter;
    /**
     * The effects of in the grid of the first screen.
     */
    private List<SoundEffect> gridEffects;
    /**
     * Every effect from SoundEffectDao, not only the grid's share. It stays null until refresh or
     * selectEffect with updateUI fills it, and it is cast to ArrayList when handed to the
     * controller, which holds because both fillers create an ArrayList.
     */
    private List<SoundEffect> allEffects;
    private RecyclerView recyclerView;
    private ImageView iv_background, gridButton;
    private TextView titleView;
    private Vibrator vibrator;
    private Context context;
    /**
     * -1 means no effect is active, 0 to 5 are the built-in effects handled by id in applyEffect,
     * Integer.MAX_VALUE is the customize state read from preferences, and any other positive id is
     * an effect applied through applySettings.
     */
    public int currentEffectId = -1;
    // bass cut effect
    private float bassCutGains[] = new float[]{-6.5f, -6.5f, -6.5f, -6.5f, -6.5f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f};

    // bass boost effect
    private float bassBoostGains[] = new float[]{1.2f, 1.2f, 1.2f, 1.2f, 1.2f, -6.5f, -6.5f, -6.5f, -6.5f, -6.5f};
    /**
     * Indexed by a preset index, either the stored one or an effect's own, in applySettings, so
     * the index must fall inside this list whenever it is zero or more.
     */
    public List<EqPresetModel> presetList = null;
    /**
     * Built from the application context. Other methods reach the settings through
     * EqSettings.getInstance(context) instead, and both paths are used for the same keys.
     */
    private EqSettings preferences = new EqSettings(AppUtils.getAppContext());
    private EffectLoader effectLoader;

    /**
     * initViews must run before initListeners, because the listeners attach to the adapter, switch
     * button and title view that initViews creates.
     */
    public EqualizerPopup(Context context) {
        super(context);
        gridEffects = new ArrayList<>();
        this.context = context;

        initViews();
        initListeners();
    }


    /**
     * Init the views.
     */
    private void initViews() {
        // Inflated without a parent because the view becomes the popup's content in setupPopup
        // rather than part of a view tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.sound_effect_list, null);
        // Called only after rootView is inflated, since setupPopup passes rootView to
        // setContentView.
        this.setupPopup();

        iv_background = rootView.findViewById(R.id.iv_play_backgroud);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        titleView = rootView.findViewById(R.id.playlist_title);
        updateTitleIcon();

        // With a visible navigation bar, the bottom padding is set to the bar's height so the last
        // grid row is not drawn beneath it.
        if (BaseApplication.hasNavigationBar && BaseApplication.isNavigationBarVisible) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        gridButton = rootView.findViewById(R.id.sound_grid);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Four columns: seven effects plus the Off item give two full rows, and six plus Off give
        // a second row of three.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        gridAdapter = new SoundEffectGridAdapter(R.layout.item_sound_effect_grid, gridEffects);
        gridAdapter.setHasStableIds(true);
        recyclerView.setAdapter(gridAdapter);

        // Runs after the adapter is set but before the switch icon is chosen. It loads presets and
        // the vibrator and seeds currentEffectId from the stored value.
        initData();
        // The icon shows off when the stored current id is -1.
        updateSwitchIcon(preferences.getCurrentEffectId() == -1);
    }

    /**
     * Init the Preset data.
     */
    private void initData() {
        effectLoader = new EffectLoader(AppUtils.getAppContext());
        // presetList is needed later by applySettings whenever an effect carries a non-negative
        // preset index.
        presetList = effectLoader.loadPresets();
        vibrator = (Vibrator) AppUtils.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts from the stored id so a reopened popup shows the effect that was active when it
        // was last dismissed.
        currentEffectId = preferences.getCurrentEffectId();
    }

    /**
     * Init the Listeners.
     */
    private void initListeners() {
        // Routes grid taps: real effects have ids of zero or more, and only the Off item added by
        // addOffItem carries -1.
        BaseQuickAdapter.OnItemClickListener gridItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SoundEffect> effectList = adapter.getData();
                SoundEffect effect = effectList.get(position);
                if (effect.getEffectId() >= 0) {
                    // A tap on an expanded item only collapses it. The effect is applied on a
                    // later tap, once the item is no longer expanded.
                    if (effect.isExpanded()) {
                        effect.setExpanded(false);
                        adapter.notifyItemChanged(position);
                    } else {
                        onEffectClick(effectList.get(position));
                    }
                } else {
                    // A negative id here is the Off item. The popup closes and the grid's list is
                    // handed to the controller as the loaded effects.
                    onListChosen(effectList);
                }
            }
        };

        BaseQuickAdapter.OnItemChildClickListener listChildClick = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        };

        gridAdapter.setOnItemClickListener(gridItemClickListener);
        gridAdapter.setOnItemChildClickListener(listChildClick);

        View.OnClickListener layoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch button toggles effects on or off, and the title closes the popup and
                // passes allEffects to the controller.
                switch (v.getId()) {
                    case R.id.sound_grid:
                        toggleEffect();
                        break;
                    case R.id.playlist_title:
                        // The popup is dismissed before the controller is told, and the controller
                        // may be null, so it is checked first.
                        dismiss();
                        if (controller != null) {
                            controller.onEffectsUpdated((ArrayList<SoundEffect>) allEffects);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        gridButton.setOnClickListener(layoutClickListener);
        titleView.setOnClickListener(layoutClickListener);
    }

    /**
     * Toggle the effect according to the status.
     */
    public void toggleEffect() {

        // The effects count as off when the stored current id is -1. The stored selected id
        // records the last effect chosen, so the toggle can bring it back.
        boolean isTurnOn = preferences.getCurrentEffectId() == -1;
        int selectedEffectId = preferences.getSelectedEffectId();

        // A selected id of -1 means nothing was ever chosen, so turning on has no target and the
        // icon and broadcast are skipped too.
        if (isTurnOn && preferences.getSelectedEffectId() == -1) {
            // nothing was selected before, so there is nothing to turn on.
            return;
        } else if (isTurnOn) {
            SoundEffect selectedEffect = null;
            // Any selected id other than Integer.MAX_VALUE names a stored effect that is looked up
            // in allEffects by id.
            if (selectedEffectId != Integer.MAX_VALUE) {
                for (int i = 0; i < allEffects.size(); i++) {
                    if (selectedEffectId == allEffects.get(i).getEffectId()) {
                        selectedEffect = allEffects.get(i);
                        break;
                    }
                }
                // fall back to the first effect when the selected one is gone
                if (selectedEffect == null) {
                    // Needs allEffects to hold at least one effect; an empty list would throw
                    // here.
                    selectedEffect = allEffects.get(0);
                }
            } else {
                // The customize state has no stored effect, so one is rebuilt from the current
                // preferences with the same fields selectEffect fills.
                selectedEffect = new SoundEffect();
                selectedEffect.setEffectId(Integer.MAX_VALUE);
                selectedEffect.setPresetIndex(preferences.getPresetIndex());

                int soundMode = preferences.getSoundMode();
                // Sound mode 54 keeps its bass level and volume under the alternate keys, so those
                // are read instead of the usual ones.
                boolean isTempoMode = soundMode == 54;
                if (!isTempoMode) {
                    selectedEffect.setBassLevel((int) preferences.getBassLevel());
                    selectedEffect.setBassVolume((int) preferences.getBassVolume());
                } else {
                    selectedEffect.setBassLevel((int) preferences.getAltBassLevel());
                    selectedEffect.setBassVolume((int) preferences.getAltBassVolume());
                }
                selectedEffect.setSoundMode(soundMode);
                selectedEffect.setRotateEnabled(preferences.isRotateEnabled() ? 1 : 0);
                selectedEffect.setRotateSpeed((int) preferences.getRotateValue());
                selectedEffect.setVirtualizerEnabled(preferences.isVirtualizerEnabled() ? 1 : 0);
                selectedEffect.setVirtualizerStrength((int) preferences.getVirtualizerStrength());
                selectedEffect.setKeyEnabled(preferences.isVirtualPanEnabled() ? 1 : 0);
                selectedEffect.setBalanceEnabled(preferences.isBalanceEnabled() ? 1 : 0);
                selectedEffect.setBalance((int) preferences.getBalance());
                selectedEffect.setRainbowDepth(preferences.getRainbowDepth());
                selectedEffect.setRainbowRaise(preferences.getRainbowRaise());
                selectedEffect.setRainbowDelay(preferences.getRainbowDelay());
                selectedEffect.setRainbowLow(preferences.getRainbowLow());
            }
            // The customize effect's values are the preferences, which a reset would clear before
            // applySettings reads them, so it is applied as selectEffect applies it.
            applyEffect(selectedEffect, true, selectedEffectId != Integer.MAX_VALUE);
        } else {
            resetEffect();
        }

        // Turning on shows the on icon and turning off shows the off icon. The whole grid is
        // redrawn because resetEffect and applyEffect change the flags of several items.
        updateSwitchIcon(!isTurnOn);
        gridAdapter.notifyDataSetChanged();
        // The same broadcast applyEffect sends, sent again here so the off path also reaches any
        // listening activity.
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
    }

    /**
     * Called when the effect List is chosen.
     *
     * @param theSelectedEffects The effects of all of list.
     */
    private void onListChosen(List<SoundEffect> theSelectedEffects) {
        // Dismisses first and then passes the list on. Nothing is sent when the controller or the
        // list is null.
        dismiss();
        if (controller != null && theSelectedEffects != null) {
            controller.onEffectsLoaded((ArrayList<SoundEffect>) theSelectedEffects);
        }
    }

    /**
     * Called on the effect of grid is clicked or not changed.
     *
     * @param effect The effect which be clicked or not changed.
     */
    private void onEffectClick(SoundEffect effect) {
        // An effect is applied when everything is off or a different effect is tapped. Tapping the
        // active effect again turns all effects off.
        boolean isTurnOn = preferences.getCurrentEffectId() == -1;
        if (isTurnOn || currentEffectId != effect.getEffectId()) {
            applyEffect(effect, true, true);
            updateSwitchIcon(false);
        } else {
            // resetEffect clears the grid flags and title but not the adapter, so the grid is
            // redrawn here before the icon changes.
            resetEffect();
            gridAdapter.notifyDataSetChanged();
            updateSwitchIcon(true);
        }
    }

    /**
     * Apply the Image effect.
     *
     * @param effect The effect which be chosen to change.
     * @param updateUI Whether to also store the effect as the selected one.
     * @param hasResetSelectedSettings Whether to reset the settings and apply the effect to the player.
     */
    private void applyEffect(SoundEffect effect, boolean updateUI, boolean hasResetSelectedSettings) {
        // A null effect is handled as id -1: no branch below matches, so only the selection flags,
        // vibration and broadcast run.
        int effectId = (effect == null) ? -1 : effect.getEffectId();

        // Resets every setting except the virtualizer for effect 0 and rotation for effect 1,
        // which would otherwise be switched off and then on again right away.
        if (hasResetSelectedSettings)
            resetAllSettings(effectId);
        // Ids 0 to 5 are built-in effects. When hasResetSelectedSettings is false only the title
        // is refreshed and the player is left as it is, except for a pending tone degree on
        // effects 4 and 5.
        if (effectId == 0) {
            showEffectTitle(effect);
            if (hasResetSelectedSettings) {
                PlayerController.setVirtualizerStrength(0.1f, true);
                preferences.setVirtualizerEnabled(true);
            }
        } else if (effectId == 1) {
            showEffectTitle(effect);
            if (hasResetSelectedSettings) {
                PlayerController.setVirtualizerStrength(0.1f, true);
                // Scales the stored rotate value over 300 into the player's speed range, while
                // applySettings scales the same kind of value over 332.
                PlayerController.setRotateSpeed((preferences.getRotateValue() / 300 * 100) * .01f, true);
            }
        } else if (effectId == 2) {
            showEffectTitle(effect);
            if (hasResetSelectedSettings)
                applyBassBoostGains();
        } else if (effectId == 3) {
            if (hasResetSelectedSettings) {
                showEffectTitle(effect);
                applyBassCutGains();
            }
        } else if (effectId == 4) {
            // A pending tone change for effect 4 clears its flag and is applied as a balance
            // through setToneLowDegree instead of selecting timbre 40.
            if (preferences.isToneLowChanged()) {
                preferences.setToneLowChanged(false);
                setToneLowDegree((int) preferences.getToneLowDegree());
            } else {
                if (hasResetSelectedSettings) {
                    showEffectTitle(effect);
                    // Selects timbre 40 for effect 4 and records bass as enabled, which
                    // persistEffect pairs with sound mode 40.
                    PlayerController.selectTimbre(40, null, true);
                    preferences.setBassEnabled(true);
                }
            }
        } else if (effectId == 5) {
            if (preferences.isToneHighChanged()) {
                preferences.setToneHighChanged(false);
                setToneHighDegree((int) preferences.getToneHighDegree());
            } else {
                showEffectTitle(effect);
                if (hasResetSelectedSettings) {
                    // Effect 5 uses timbre 33, mirroring effect 4's 40.
                    PlayerController.selectTimbre(33, null, true);
                    preferences.setBassEnabled(true);
                }
            }
        } else if (effectId > 5) {
            // effects defined by the user
            showEffectTitle(effect);
            // Both stored user effects and the customize state (Integer.MAX_VALUE) land here.
            // applySettings tells them apart by the id.
            applySettings(effect);
        }
        // Set before persistEffect runs, which reads this field rather than the effect's id.
        currentEffectId = effectId;
        // Exactly the grid item whose id matches is marked selected. Every other item is
        // deselected and collapsed, so no stale expanded item remains.
        for (int i = 0; i < gridEffects.size(); i++) {
            if (currentEffectId == gridEffects.get(i).getEffectId()) {
                gridAdapter.getItem(i).setSelected(true);
            } else {
                gridAdapter.getItem(i).setSelected(false);
                gridAdapter.getItem(i).setExpanded(false);
            }
        }
        gridAdapter.notifyDataSetChanged();
        vibrateIfEnabled();
        // Only a real effect id is written. For -1, the stored current id is left to
        // resetAllSettings, which sets it to -1 when a reset ran.
        if (currentEffectId >= 0) {
            preferences.setCurrentEffectId(effectId);
            if (updateUI)
                preferences.setSelectedEffectId(effectId);
        }

        // Saving happens only after a reset-and-apply, so a call that merely reflects an existing
        // state does not overwrite stored settings.
        if (hasResetSelectedSettings)
            persistEffect(effect);
        // notify the activity
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
    }

    /**
     * For effects that derived from UserDefineActivity, need to restore the data from it.
     *
     * @param effect The effect which is changed child name and active state.
     */
    private void applySettings(SoundEffect effect) {
        // Each feature comes from preferences when the id is Integer.MAX_VALUE and from the
        // effect's own fields otherwise. The enable flags are written back to the settings as they
        // are applied.
        if (effect != null) {
            int effectId = effect.getEffectId();
            int targetState = effect.getEqEnabled();
            boolean isUserEnable = false;

            // The customize state keeps its own equalizer flag, while a stored effect carries it
            // as 0 or non-zero.
            if (effectId == Integer.MAX_VALUE)
                isUserEnable = preferences.isEqEnabled();
            else
                isUserEnable = targetState == 0 ? false : true;

            PlayerController.setEqEnabled(isUserEnable);
            preferences.setEqEnabled(isUserEnable);

            // The resolved index is written back onto the effect, so a customize effect leaves
            // here with the stored preset index.
            int presetIndex = -1;
            float presetGains[] = null;
            if (effect.getEffectId() == Integer.MAX_VALUE) {//whether on user define setting or not
                presetIndex = preferences.getPresetIndex();
            } else {
                presetIndex = effect.getPresetIndex();//the index of the arraylist
            }
            effect.setPresetIndex(presetIndex);

            // A preset index of zero or more must exist in presetList; -1 means no preset, so the
            // stored bands are used instead.
            if (presetIndex >= 0) {
                presetGains = presetList.get(presetIndex).getGains();
            }
            if (isUserEnable) {

                float bands[] = null;
                // For the customize state, preset gains win over the stored bands whenever a
                // preset index is set. A stored effect always uses its own ten band fields.
                bands = new float[]{
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[0] : preferences.getBand(0)) : effect.getBand0(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[1] : preferences.getBand(1)) : effect.getBand1(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[2] : preferences.getBand(2)) : effect.getBand2(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[3] : preferences.getBand(3)) : effect.getBand3(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[4] : preferences.getBand(4)) : effect.getBand4(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[5] : preferences.getBand(5)) : effect.getBand5(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[6] : preferences.getBand(6)) : effect.getBand6(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[7] : preferences.getBand(7)) : effect.getBand7(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[8] : preferences.getBand(8)) : effect.getBand8(),
                        effect.getEffectId() == Integer.MAX_VALUE ? (presetIndex >= 0 ? presetGains[9] : preferences.getBand(9)) : effect.getBand9()
                };
                // The bands are in thousandths of a unit; applyBandGains divides by 1000 before
                // snapping them to its 0.3 grid.
                applyBandGains(bands);
            } else {
                // With the equalizer flag off, the band gains are left as they were and the
                // equalizer is disabled.
                PlayerController.disableEq();
            }

            boolean isBassOn = false;

            // Bass level and volume reach the player only when bass is on. The enabled flag is
            // stored either way.
            if (effect.getEffectId() == Integer.MAX_VALUE)
                isBassOn = EqSettings.getInstance(context).isBassEnabled();
            else
                isBassOn = effect.getBassEnabled() == 1 ? true : false;

            if (isBassOn) {
                // Sound mode 54 reads the alternate bass keys for the customize state, matching
                // how saveCustomEffect stores them.
                int soundMode = effect.getEffectId() == Integer.MAX_VALUE ? EqSettings.getInstance(context).getSoundMode()
                        : effect.getSoundMode();
                boolean isTimbre = soundMode != 54;
                float bassLevel = 0f;
                float bassVolume = 0f;

                if (effect.getEffectId() == Integer.MAX_VALUE) {
                    if (isTimbre)
                        bassLevel = EqSettings.getInstance(context).getBassLevel();
                    else
                        bassLevel = EqSettings.getInstance(context).getAltBassLevel();
                } else
                    bassLevel = effect.getBassLevel();

                if (effect.getEffectId() == Integer.MAX_VALUE) {
                    if (isTimbre)
                        bassVolume = EqSettings.getInstance(context).getBassVolume();
                    else
                        bassVolume = EqSettings.getInstance(context).getAltBassVolume();
                } else
                    bassVolume = effect.getBassVolume();

                if (isTimbre) {
                    PlayerController.setBassLevel(bassLevel);
                    PlayerController.setBassVolume(bassVolume);
                } else {
                    PlayerController.setBassLevel(bassLevel);
                    PlayerController.setBassVolume(bassVolume);
                }
            }
            preferences.setBassEnabled(isBassOn);

            boolean isRotateOn = false;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                isRotateOn = EqSettings.getInstance(context).isRotateEnabled();
            else
                isRotateOn = effect.getRotateEnabled() == 1 ? true : false;

            EqSettings.getInstance(context).setRotateEnabled(isRotateOn);

            float speed = 0.02f;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                speed = EqSettings.getInstance(context).getRotateValue();
            else
                speed = effect.getRotateSpeed();

            // The stored speed is a fraction of 332. For example, 166 becomes 16600 / 332 = 50,
            // then 0.5.
            if (isRotateOn)
                PlayerController.setRotateSpeed(((speed * 100) / 332) * .01f, true);
            //for the virtuazation
            boolean isVirtuazation = false;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                isVirtuazation = EqSettings.getInstance(context).isVirtualizerEnabled();
            else
                isVirtuazation = effect.getVirtualizerEnabled() == 1 ? true : false;
            EqSettings.getInstance(context).setVirtualizerEnabled(isVirtuazation);
            float virtuazationStrength;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                virtuazationStrength = EqSettings.getInstance(context).getVirtualizerStrength();
            else
                virtuazationStrength = effect.getVirtualizerStrength();
            if (isVirtuazation) {
                // map the strength to a level of 0..20 and convert it to a gain, muted at level 3 and below
                int level = (int) (virtuazationStrength * 20 / 332);
                // Natural log of the level's share of 20, times 20. Strength 166 gives level 10
                // and about -13.86, while strength 60, as applyDefaultPreset stores, gives 60 * 20
                // / 332 = 3.6, truncated to level 3, so the -96 floor is used.
                double gain = level > 3 ? Math.log(level / 20.0) * 20.0 : -96.0;
                PlayerController.setVirtualizerStrength((float) gain, true);
            }
            //for the key
            boolean isKeyOn = false;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                isKeyOn = EqSettings.getInstance(context).isKeyEnabled();
            else
                isKeyOn = effect.getKeyEnabled() == 1 ? true : false;
            // The flag is stored whether or not it is on, but the key reaches the player only when
            // it is on.
            EqSettings.getInstance(context).setKeyEnabled(isKeyOn);
            float key;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                key = EqSettings.getInstance(context).getKey();
            else
                key = effect.getKey();
            if (isKeyOn)
                PlayerController.setKey(key);

            //for the Balance
            boolean isBalanceOn = false;
            if (effect.getEffectId() == Integer.MAX_VALUE)
                isBalanceOn = EqSettings.getInstance(context).isBalanceEnabled();
            else
                isBalanceOn = effect.getBalanceEnabled() == 1 ? true : false;
            // The balance is sent only when enabled, so a disabled balance keeps whatever value
            // the player already has.
            EqSettings.getInstance(context).setBalanceEnabled(isBalanceOn);
            float balance;
            if (effect.getEffectId() == Integer.MAX_VALUE) {
                balance = EqSettings.getInstance(context).getBalance();
            } else {
                balance = effect.getBalance();
            }
            if (isBalanceOn)
                PlayerController.setBalance(balance);

            //for the virtual pan
            boolean isRainbow = false;
            if (effect.getEffectId() == Integer.MAX_VALUE) {
                isRainbow = EqSettings.getInstance(context).isVirtualPanEnabled();
            } else {
                isRainbow = effect.getVirtualPanEnabled() == 1 ? true : false;
            }

            // An enabled virtual pan sets the player's pan to 1.0, while resetAllSettings sets
            // 0.8.
            EqSettings.getInstance(context).setVirtualPanEnabled(isRainbow);
            if (isRainbow)
                PlayerController.setVirtualPan(1.0f);
            int rainbowDeep = effect.getEffectId() == Integer.MAX_VALUE ? EqSettings.getInstance(context).getRainbowDepth()
                    : effect.getRainbowDepth();
            // The four rainbow values are sent every time, whether or not any feature is on, and
            // take effect together through applyRainbow.
            PlayerController.setRainbowDepth(rainbowDeep, null);
            int rainbowraise = effect.getEffectId() == Integer.MAX_VALUE ? EqSettings.getInstance(context).getRainbowRaise()
                    : effect.getRainbowRaise();
            PlayerController.setRainbowRaise(rainbowraise, null);
            int rainbowDelay = effect.getEffectId() == Integer.MAX_VALUE ? EqSettings.getInstance(context).getRainbowDelay()
                    : effect.getRainbowDelay();
            PlayerController.setRainbowDelay(rainbowDelay, null);
            int rainbowLow = effect.getEffectId() == Integer.MAX_VALUE ? EqSettings.getInstance(context).getRainbowLow()
                    : effect.getRainbowLow();
            PlayerController.setRainbowLow(rainbowLow, null);
            // Applies the four rainbow values set above in one step, then enables the equalizer as
            // the last player call.
            PlayerController.applyRainbow();
            PlayerController.enableEq();
        } else {
            // A null effect turns everything off, the same as tapping the active effect.
            resetEffect();
        }
    }

    /**
     * Apply all gains of bands.
     *
     * @param gainLevels The gains of the ten bands, rounded to steps of 0.3.
     */
    private void applyBandGains(float[] gainLevels) {
        int i;
        for (i = 0; i < 10; i++) {
            // Band gains arrive in thousandths of a unit, as saved by saveBassBoost and
            // saveBassCut. They are snapped to the nearest 0.3 step over an offset of 15, so 3250
            // becomes 3.25 + 15 = 18.25, then 61 whole steps, 18.3, and finally 3.3.
            float gain = Math.round((gainLevels[i] / 1000 + 15) / 0.3f) * 0.3f - 15;
            // The level call takes the snapped value in units and the gain call the same value
            // times 1000. A bass cut band saved as -6500 becomes 8.5 / 0.3 = 28.33, rounds to 28,
            // gives 8.4 and lands at -6.6.
            PlayerController.setBandLevel(i, gain);
            PlayerController.setBandGain(i, gain * 1000f);
        }
    }

    /**
     * Update the Switch icon according to the status.
     *
     * @param isTurnOff Whether the effects are turned off.
     */
    private void updateSwitchIcon(boolean isTurnOff) {
        // Skin-aware lookup, so the icon follows the current skin.
        gridButton.setImageDrawable(SkinCompatResources.getDrawable(context, isTurnOff ? R.drawable.sidebar_icon03_switch_off
                : R.drawable.sidebar_icon03_switch_on));
    }

    /**
     * reset all of effects.
     */
    private void resetEffect() {
        // Passing -1 matches neither 0 nor 1, so the virtualizer and rotation are both switched
        // off along with everything else.
        resetAllSettings(-1);
        for (int i = 0; i < gridEffects.size(); i++) {
            gridAdapter.getItem(i).setSelected(false);
            gridAdapter.getItem(i).setExpanded(false);
        }

        // Back to the plain sound-effect title, which showEffectTitle also treats as custom for id
        // -1.
        this.isCustom = true;
        titleView.setText(context.getResources().getString(R.string.sound_effect));
        titleView.setTextColor(SkinCompatResources.getColor(context, R.color.default_text_color));
    }

    /**
     * Reset all settings except the effectId.
     */
    private void resetAllSettings(int effectId) {

        // Effect 0 keeps its virtualizer and effect 1 its rotation, so applyEffect can reuse them
        // without toggling them off.
        if (effectId != 0) {
            PlayerController.disableReverse();
            preferences.setVirtualizerEnabled(false);
        }
        if (effectId != 1) {
            PlayerController.disableRotate();
            Log.e("rotateEnable", "resetAll setRotateEnable:false");
            preferences.setRotateEnabled(false);
        }
        // The equalizer is always disabled. Bass boost, bass cut and stored effects turn it back
        // on after this reset when they apply their gains.
        PlayerController.disableEq();
        preferences.setEqEnabled(false);

        // Timbre 38 and sound mode 38 are used as the reset state; the tone methods fall back to
        // 38 too.
        PlayerController.selectTimbre(38, null, true);
        preferences.setBassEnabled(false);
        preferences.setBalanceEnabled(false);
        EqSettings.getInstance(context).setKeyEnabled(false);
        preferences.setSoundMode(38);
        // The stored current id becomes -1 here. applyEffect writes the real id back later when
        // one is applied.
        preferences.setCurrentEffectId(-1);
        preferences.setSampleRateProgress(13230);
        preferences.setTempoProgress(30);

        // With a pending tone change, a balance of (15 * 0.02 - 1) * 10 = -7 or (36 * 0.02 - 1) *
        // 10 = -2.8, truncated to -2, is stored first. The unconditional writes that follow then
        // set balance and key back to 0.
        if (preferences.isToneLowChanged()) {
            preferences.setBalance((float) (int) ((15 * 0.02f - 1) * 10));
            PlayerController.setBalance(0f);
        } else if (preferences.isToneHighChanged()) {
            preferences.setBalance((float) (int) ((36 * 0.02f - 1) * 10));
            PlayerController.setBalance(0f);
        }
        PlayerController.setKey(0f);
        EqSettings.getInstance(context).setKey(0f);
        PlayerController.setBalance(0f);
        EqSettings.getInstance(context).setBalance(0f);

        // reset the vitual pan.
        PlayerController.setVirtualPan(0.8f);
        // The pan is set to 0.8 on the player just before this, and the stored flag turned off, so
        // a later applySettings turns it on only if an effect asks for it.
        EqSettings.getInstance(context).setVirtualPanEnabled(false);

        //reset Rainbow
        PlayerController.resetRainbowDepth();
        // Each rainbow value is reset separately and then applied together, as applySettings does.
        PlayerController.resetRainbowRaise();
        PlayerController.resetRainbowDelay();
        PlayerController.resetRainbowLow();
        PlayerController.applyRainbow();
        // Cleared last so the field matches the stored -1 written above.
        currentEffectId = -1;
    }

    /**
     * Apply the bass cut gains to the equalizer.
     */
    private void applyBassCutGains() {
        int i;
        for (i = 0; i < 10; i++) {
            PlayerController.setBandLevel(i, bassCutGains[i]);
            PlayerController.setBandGain(i, bassCutGains[i] * 1000f);
        }
        // Bass cut applies fixed gains in units and thousandths, like applyBandGains, and then
        // enables the equalizer. saveBassCut stores the same gains times 1000.
        PlayerController.setEqEnabled(true);
    }

    /**
     * Apply the bass boost gains to the equalizer.
     */
    private void applyBassBoostGains() {
        int i;
        for (i = 0; i < 10; i++) {
            PlayerController.setBandLevel(i, bassBoostGains[i]);
            PlayerController.setBandGain(i, bassBoostGains[i] * 1000f);
        }
        PlayerController.setEqEnabled(true);
    }

    /**
     * Setup the Popup.
     */
    private void setupPopup() {
        // Spans the full screen width and wraps its content in height. Focus and outside touches
        // let a tap outside close it.
        this.setWidth(AppUtils.getScreenWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.isNavigationBarVisible) {
            }
        }
        // A background drawable is set so the popup can react to touches outside its content.
        this.setContentView(rootView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.nowplaylist);
    }

    /**
     * Refresh the UI items when equalizer page is showing up.
     */
    public void refresh() {
        // Rebuilds both lists from SoundEffectDao and restores the selection from the stored
        // current id. Any exception is printed and leaves the grid as far as it was rebuilt.
        try {
            if (gridEffects != null)
                gridEffects.clear();
            else
                gridEffects = new ArrayList<>();
            // Read before the lists are rebuilt so the loop below can mark the matching grid item.
            currentEffectId = preferences.getCurrentEffectId();
            List<SoundEffect> effectList = SoundEffectDao.getInstance(context).getEffects();
            if (allEffects != null)
                allEffects.clear();
            else
                allEffects = new ArrayList<SoundEffect>();
            allEffects.addAll(effectList);
            // Takes six effects when there are fewer than seven and seven otherwise. The list
            // needs at least six effects, since get(i) throws past its end.
            int size = allEffects.size() < 7 ? 6 : 7;
            for (int i = 0; i < size; i++) {
                gridEffects.add(allEffects.get(i));
            }
            // The Off item always comes last, and with seven effects it fills the eighth cell of
            // the four-column grid.
            addOffItem(gridEffects);
            SoundEffect effect = null;
            // Only the grid's share is searched, so a stored id of an effect beyond the first six
            // or seven leaves the title at the plain sound-effect text.
            if (currentEffectId >= 0 && currentEffectId < Integer.MAX_VALUE) {
                for (int i = 0; i < gridEffects.size(); i++) {
                    if (gridEffects.get(i).getEffectId() == currentEffectId) {
                        gridEffects.get(i).setSelected(true);
                        effect = gridEffects.get(i);
                    } else {
                        gridEffects.get(i).setSelected(false);
                        gridEffects.get(i).setExpanded(false);
                    }
                }
            } else if (currentEffectId == Integer.MAX_VALUE) {
                // The customize state has no list entry, so a bare effect with just the id is
                // enough for the title.
                effect = new SoundEffect();
                effect.setEffectId(currentEffectId);
            }
            // A null effect here, meaning off or not in the grid, shows the plain sound-effect
            // title.
            showEffectTitle(effect);
            updateSwitchIcon(currentEffectId == -1);
            gridAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Printed and swallowed, so the grid may stay partly rebuilt when loading fails.
            ex.printStackTrace();
        }
    }

    /**
     * Add the Off item into the grid.
     *
     * @param listData	The list of gird.
     */
    private void addOffItem(List<SoundEffect> listData) {
        // Id -1 marks the Off item; the grid click handler sends any negative id to onListChosen.
        SoundEffect effect = new SoundEffect();
        effect.setEffectId(-1);
        listData.add(effect);
    }

    @Override
    public void dimBackground(View anchorView) {
        super.dimBackground(anchorView);
        // Holds the anchor's x and y on screen; only y is used.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.isNavigationBarVisible) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        // Anchored at the bottom-left and shifted up by the anchor's screen y. An anchor at y 1200
        // gives an offset of -1200.
        showAtLocation(anchorView, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
        this.setOnDismissListener(dismissListener);
        // Runs after showing, so the equalizer settings are synced each time the popup opens.
        syncEqualizer();
    }

    /**
     * synchronize the equalizer data.
     */
    public void syncEqualizer() {
        // Nothing happens until the player has created an equalizer.
        if (PlayerController.getEqualizer() != null && preferences != null) {
            ActionUtils.syncEqualizer(0, PlayerController.getEqualizer().getProperties(),
                    PlayerController.getEqualizerState(), preferences);
        }
    }

    private void vibrateIfEnabled() {
        boolean vibrate = preferences.isVibrateEnabled();
        if (vibrate) {
            // No delay, then 5 ms of vibration. A repeat index of -1 means the pattern plays once.
            vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }

    /**
     * Persistence the Image effect as default.
     */
    private void persistEffect(SoundEffect effect) {

        // Reads the field applyEffect just set, not the argument, which is only used for stored
        // effects.
        int effectId = this.currentEffectId;
        if (effectId == 0) {
            // Effect 0 stores an enabled virtualizer at strength 60.
            applyDefaultPreset();
        } else if (effectId == 1) {
            applyDefaultPreset();
            // Effect 1 stores the virtualizer as effect 0 does and also marks rotation enabled.
            saveRotateEnabled();
        } else if (effectId == 2) {
            // Saving the fixed gains with preset -1 makes a later customize state read these bands
            // instead of a preset.
            saveBassBoost();
        } else if (effectId == 3) {
            saveBassCut();
        } else if (effectId == 4) {
            // Sound mode 40 and bass are stored only when no tone change is pending.
            if (!preferences.isToneLowChanged()) {
                preferences.setSoundMode(40);
                preferences.setBassEnabled(true);
                preferences.setSoundMode(40);
            }
        } else if (effectId == 5) {
            if (!preferences.isToneHighChanged()) {
                preferences.setSoundMode(33);
                preferences.setBassEnabled(true);
                preferences.setSoundMode(33);
            }
        } else if (effectId > 5) {
            // Stored effects copy their fields into the settings, so the customize state later
            // starts from them.
            saveCustomEffect(effect);
        }
        // Written again after saving, matching what applyEffect stored just before.
        preferences.setCurrentEffectId(effectId);
    }

    /**
     * save the custom effect data.
     *
     * @param effect The preset effect's data.
     */
    private void saveCustomEffect(SoundEffect effect) {
        // Negative ids and the customize state have no stored fields to copy.
        if (effect.getEffectId() < 0 || effect.getEffectId() == Integer.MAX_VALUE)
            return;
        // Bands are copied in the same thousandths that applySettings reads back.
        EqSettings.getInstance(context).setBand(0, effect.getBand0());
        EqSettings.getInstance(context).setBand(1, effect.getBand1());
        EqSettings.getInstance(context).setBand(2, effect.getBand2());
        EqSettings.getInstance(context).setBand(3, effect.getBand3());
        EqSettings.getInstance(context).setBand(4, effect.getBand4());
        EqSettings.getInstance(context).setBand(5, effect.getBand5());
        EqSettings.getInstance(context).setBand(6, effect.getBand6());
        EqSettings.getInstance(context).setBand(7, effect.getBand7());
        EqSettings.getInstance(context).setBand(8, effect.getBand8());
        EqSettings.getInstance(context).setBand(9, effect.getBand9());
        // Preset index and equalizer flag are copied so a later customize state picks the same
        // source of gains.
        EqSettings.getInstance(context).setPresetIndex(effect.getPresetIndex());
        EqSettings.getInstance(context).setEqEnabled(effect.getEqEnabled() == 1 ? true : false);
        boolean isBass = effect.getBassEnabled() == 1 ? true : false;
        EqSettings.getInstance(context).setBassEnabled(isBass);
        // Mode 54 stores its level and volume under the alternate keys, the other modes under the
        // usual ones. The sound mode is stored in both cases.
        if (isBass) {
            boolean isTimbre = effect.getSoundMode()
                    != 54 ? true : false;
            if (isTimbre) {
                EqSettings.getInstance(context).setBassLevel((float) effect.getBassLevel());
                EqSettings.getInstance(context).setBassVolume((float) effect.getBassVolume());
                EqSettings.getInstance(context).setSoundMode(effect.getSoundMode());
            } else {
                EqSettings.getInstance(context).setAltBassLevel((float) effect.getBassLevel());
                EqSettings.getInstance(context).setAltBassVolume((float) effect.getBassVolume());
                EqSettings.getInstance(context).setSoundMode(effect.getSoundMode());
            }
        }
        boolean isRotateOn = effect.getRotateEnabled() == 1 ? true : false;
        Log.e("rotateEnable", "saveCustomEqPreset setRotateEnable:" + isRotateOn);
        EqSettings.getInstance(context).setRotateEnabled(isRotateOn);
        float speed = effect.getRotateSpeed();
        // Each value is written only when its feature is on, so a disabled feature keeps its
        // previous stored value while its flag is turned off.
        if (isRotateOn) {
            EqSettings.getInstance(context).setRotateValue(speed);
        }
        //for the virtuazation
        boolean isVirtuazation = effect.getVirtualizerEnabled() == 1 ? true : false;
        EqSettings.getInstance(context).setVirtualizerEnabled(isVirtuazation);
        float virtuazationStrength = effect.getVirtualizerStrength();
        if (isVirtuazation)
            EqSettings.getInstance(context).setVirtualizerStrength(virtuazationStrength);
        //for the key
        boolean isKeyOn = effect.getKeyEnabled() == 1 ? true : false;
        EqSettings.getInstance(context).setKeyEnabled(isKeyOn);
        float key = effect.getKey();
        if (isKeyOn)
            EqSettings.getInstance(context).setKey(key);

        //for the Balance
        boolean isBalanceOn = effect.getBalanceEnabled() == 1 ? true : false;
        EqSettings.getInstance(context).setBalanceEnabled(isBalanceOn);
        float balance = effect.getBalance();
        if (isBalanceOn)
            EqSettings.getInstance(context).setBalance(balance);

        //for the virtual pan
        boolean isRainbow = effect.getVirtualPanEnabled() == 1 ? true : false;
        // Only an enabled virtual pan is written; when the effect has it off, the stored flag is
        // left as it was.
        if (isRainbow)
            EqSettings.getInstance(context).setVirtualPanEnabled(isRainbow);
    }

    /**
     * Save the virtualizer settings used by the 3D effects.
     */
    private void applyDefaultPreset() {
        // Strength 60 maps to level 3 in applySettings, at or below the cutoff there.
        preferences.setVirtualizerStrength(60);
        preferences.setVirtualizerEnabled(true);
    }

    /**
     * Save the rotate enabled setting.
     */
    private void saveRotateEnabled() {
        // Reads the stored speed and writes it back around turning rotation on, so the value is
        // kept while the flag changes.
        float speed = preferences.getRotateValue();
        preferences.setRotateValue(speed);
        Log.e("rotateEnable", "saveRotate setRotateEnable:true");
        preferences.setRotateEnabled(true);
        preferences.setRotateValue(speed);
    }

    /**
     * Save bass boost.
     */
    private void saveBassBoost() {
        // Each band is stored in thousandths, as applyBandGains expects when it reads them back.
        preferences.setBand(0, bassBoostGains[0] * 1000f);
        preferences.setBand(1, bassBoostGains[1] * 1000f);
        preferences.setBand(2, bassBoostGains[2] * 1000f);
        preferences.setBand(3, bassBoostGains[3] * 1000f);
        preferences.setBand(4, bassBoostGains[4] * 1000f);
        preferences.setBand(5, bassBoostGains[5] * 1000f);
        preferences.setBand(6, bassBoostGains[6] * 1000f);
        preferences.setBand(7, bassBoostGains[7] * 1000f);
        preferences.setBand(8, bassBoostGains[8] * 1000f);
        preferences.setBand(9, bassBoostGains[9] * 1000f);
        // Preset -1 stops applySettings from replacing these bands with preset gains.
        preferences.setPresetIndex(-1);
        preferences.setEqEnabled(true);
    }

    /**
     * Save bass cut.
     */
    private void saveBassCut() {
        preferences.setBand(0, bassCutGains[0] * 1000f);
        preferences.setBand(1, bassCutGains[1] * 1000f);
        preferences.setBand(2, bassCutGains[2] * 1000f);
        preferences.setBand(3, bassCutGains[3] * 1000f);
        preferences.setBand(4, bassCutGains[4] * 1000f);
        preferences.setBand(5, bassCutGains[5] * 1000f);
        preferences.setBand(6, bassCutGains[6] * 1000f);
        preferences.setBand(7, bassCutGains[7] * 1000f);
        preferences.setBand(8, bassCutGains[8] * 1000f);
        preferences.setBand(9, bassCutGains[9] * 1000f);
        preferences.setPresetIndex(-1);
        preferences.setEqEnabled(true);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Persists the active id on close so refresh can restore it the next time the popup opens.
        EqSettings.getInstance(context).setCurrentEffectId(currentEffectId);
    }

    /**
     * Apply the tone degree saved for effect 4.
     */
    private void setToneLowDegree(int degree) {
        // Switches to timbre 38 and turns bass off when the player is in another mode, since the
        // degree acts through the balance instead.
        if (PlayerController.getSoundMode() != 38) {
            preferences.setSoundMode(38);
            preferences.setBassEnabled(false);

            PlayerController.selectTimbre(38, null, true);
        }

        // The balance must be enabled, or the value set below would not take part in later
        // applies.
        if (!preferences.isBalanceEnabled()) {
            preferences.setBalanceEnabled(true);
        }
        Log.e("changeToneLow", "dataDegree:" + degree);
        // The integer division runs before the float math. Degree 0 gives 15000 / 332 = 45, then
        // 0.9 - 1 = -0.1, so the key is -1. Degree 182 gives 100 and a key of 10. The key counts
        // tenths of the balance (-1 to 1), so -1 is a balance of -0.1.
        float key = (int) (((degree + 150) * 100 / 332 * 0.02f - 1) * 10);
        // The key counts tenths, so dividing by 10 gives the balance in its -1 to 1 range.
        PlayerController.setBalance(key / 10);
        preferences.setBalance(key / 10);
        preferences.setToneLowDegree(degree);
    }

    /**
     * Apply the tone degree saved for effect 5.
     */
    private void setToneHighDegree(int degree) {
        // Same reset to timbre 38 as setToneLowDegree.
        if (PlayerController.getSoundMode() != 38) {
            preferences.setSoundMode(38);
            preferences.setBassEnabled(false);

            PlayerController.selectTimbre(38, null, true);
        }

        if (!preferences.isBalanceEnabled()) {
            preferences.setBalanceEnabled(true);
        }
        Log.e("changeToneLow", "dataDegree:" + degree);
        // The integer division runs first. Degree 0 gives a key of -10, 166 gives 16600 / 332 = 50
        // and a key of 0, and 332 gives 10; in tenths of the balance, as for effect 4.
        float key = (int) ((degree * 100 / 332 * 0.02f - 1) * 10);
        // Applied and stored as a balance, the same way setToneLowDegree does it.
        PlayerController.setBalance(key / 10);
        preferences.setBalance(key / 10);
        preferences.setToneHighDegree(degree);
    }

    /**
     * clear the background.
     */
    public void clearBackground() {
        // Drops the background image and then the reference, so a second call does nothing.
        if (iv_background != null) {
            iv_background.setBackground(null);
            iv_background.setImageBitmap(null);
            iv_background.setImageDrawable(null);
            iv_background = null;
        }
    }

    /**
     * select the Preset effect
     *  @param preset The Preset to be selected.
     * @param updateUI Whether to reload the effects and apply the selected one.
     */
    public void selectEffect(int preset, boolean updateUI) {
        // gridEffects is null only after release, so the method returns early once released.
        if (gridEffects == null)
            return;
        // With updateUI the lists are rebuilt as refresh does. Without it, allEffects must already
        // be loaded, since it is searched below.
        if (updateUI) {
            List<SoundEffect> effectList = SoundEffectDao.getInstance(context).getEffects();
            if (allEffects != null)
                allEffects.clear();
            else
                allEffects = new ArrayList<SoundEffect>();
            allEffects.addAll(effectList);
            gridEffects.clear();
            // Same six-or-seven split as refresh, with the same need for at least six effects.
            int size = allEffects.size() < 7 ? 6 : 7;
            for (int i = 0; i < size; i++) {
                gridEffects.add(allEffects.get(i));
            }
            addOffItem(gridEffects);
            effectList.clear();
        }
        // Stays -1 when no loaded effect has the given id.
        int selectedIndex = -1;

        for (int i = 0; i < allEffects.size(); i++) {
            if (allEffects.get(i) == null)
                continue;
            // Null entries and negative ids never match, so a negative preset finds nothing.
            if (allEffects.get(i).getEffectId() >= 0 && allEffects.get(i).getEffectId() == preset) {
                selectedIndex = i;
                break;
            }
        }
        SoundEffect selectedEffect = null;
        if (selectedIndex >= 0) {
            selectedEffect = allEffects.get(selectedIndex);
        } else if (preset == Integer.MAX_VALUE) {
            // For the customize state the effect is rebuilt from preferences, in the same way
            // toggleEffect does.
            selectedEffect = new SoundEffect();
            selectedEffect.setEffectId(preset);
            selectedEffect.setPresetIndex(preferences.getPresetIndex());

            int soundMode = preferences.getSoundMode();
            boolean isTempoMode = soundMode == 54;
            if (!isTempoMode) {
                selectedEffect.setBassLevel((int) preferences.getBassLevel());
                selectedEffect.setBassVolume((int) preferences.getBassVolume());
            } else {
                selectedEffect.setBassLevel((int) preferences.getAltBassLevel());
                selectedEffect.setBassVolume((int) preferences.getAltBassVolume());
            }
            selectedEffect.setSoundMode(soundMode);
            selectedEffect.setRotateEnabled(preferences.isRotateEnabled() ? 1 : 0);
            selectedEffect.setRotateSpeed((int) preferences.getRotateValue());
            //for the virtualizer
            selectedEffect.setVirtualizerEnabled(preferences.isVirtualizerEnabled() ? 1 : 0);
            selectedEffect.setVirtualizerStrength((int) preferences.getVirtualizerStrength());
            selectedEffect.setKeyEnabled(preferences.isVirtualPanEnabled() ? 1 : 0);
            //for the balance
            selectedEffect.setBalanceEnabled(preferences.isBalanceEnabled() ? 1 : 0);
            selectedEffect.setBalance((int) preferences.getBalance());
            //for the Rainbow moment
            selectedEffect.setRainbowDepth(preferences.getRainbowDepth());
            selectedEffect.setRainbowRaise(preferences.getRainbowRaise());
            selectedEffect.setRainbowDelay(preferences.getRainbowDelay());
            selectedEffect.setRainbowLow(preferences.getRainbowLow());
        }


        // Applied without reset or saving, so the player and stored settings are assumed to match
        // already; only selection, stored ids and the broadcast change.
        if (updateUI) {
            applyEffect(selectedEffect, true, false);
        }

        // Any negative preset shows the switch as off. An unknown non-negative id leaves
        // selectedEffect null and the title plain.
        updateSwitchIcon(preset < 0);
        showEffectTitle(selectedEffect);
    }

    /**
     * False only for the customize state and stored user effects; true for the built-ins, the Off
     * state and after a reset.
     */
    public boolean isCustom = false;

    /**
     * Show the effect title at band.
     *
     * @param effect The selected Effect.
     */
    public void showEffectTitle(SoundEffect effect) {
        // A null effect counts as -1 and shows the plain title.
        int effectId = effect == null ? -1 : effect.getEffectId();
        if (effectId == 0) {
            showCurrentEffectTitle(context.getResources().getString(R.string.reverse3d));
            isCustom = true;
        } else if (effectId == 1) {
            showCurrentEffectTitle(context.getResources().getString(R.string.rotate3d));
            isCustom = true;
        } else if (effectId == 2) {
            showCurrentEffectTitle(context.getResources().getString(R.string.megabass));
            isCustom = true;
        } else if (effectId == 3) {
            showCurrentEffectTitle(context.getResources().getString(R.string.purevvoice));
            isCustom = true;
        } else if (effectId == 4) {
            showCurrentEffectTitle(context.getResources().getString(R.string.tonehigh));
            isCustom = true;
        } else if (effectId == 5) {
            showCurrentEffectTitle(context.getResources().getString(R.string.tonelow));
            isCustom = true;
        } else if (effectId == -1) {
            // The plain title is set without the current-effect prefix or highlight.
            titleView.setText(context.getResources().getString(R.string.sound_effect));
            isCustom = true;
        } else if (effectId == Integer.MAX_VALUE) {
            showCurrentEffectTitle(context.getResources().getString(R.string.customize));
            isCustom = false;
        } else {
            // Any other id is a stored effect, and its own name is shown.
            isCustom = false;
            showCurrentEffectTitle(effect.getName());
        }
    }

    /**
     * Show the current using effect title.
     *
     * @param effectName The name of the effect, shown highlighted in quotes.
     */
    private void showCurrentEffectTitle(String effectName) {
        try {

            // The accent colour comes from the skin, so it follows theme changes.
            ForegroundColorSpan fcs = new ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.colorAccent));
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.current_using_effect) + "\"" + effectName + "\"");
            String checkString = context.getResources().getString(R.string.current_using_effect) + "\"";
            StyleSpan bss = new StyleSpan(Typeface.BOLD);//set the String's format are both BOLD
            // Both spans start just after the opening quote and cover only the name, leaving the
            // closing quote plain. With a 7-character prefix they run from 8 to 8 plus the name's
            // length.
            ssb.setSpan(fcs, checkString.length(), checkString.length() + effectName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(bss, checkString.length(), checkString.length() + effectName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ssb);
            updateTitleIcon();
        } catch (Exception ex) {
            // A null name throws on its length before setText, so the title keeps its previous
            // text.
            ex.printStackTrace();
        }
    }

    /**
     * Update the Title Icon.
     */
    private void updateTitleIcon() {
        Drawable editIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_edit_eq, null);
        // Tinted black on the dark skin and white otherwise.
        editIcon = DrawableTinter.tint(editIcon, BaseApplication.currentSkin == BaseApplication.SKIN_DARK ? Color.BLACK : Color.WHITE);
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, editIcon,
                null);
    }

    /**
     * Release the EqualizerPopup, make all data and reference be null.
     */
    public void release() {
        // Clears the lists and drops every reference. After this only selectEffect returns early,
        // through its gridEffects check.
        if (gridEffects != null) {
            gridEffects.clear();
            gridEffects = null;
        }
        if (allEffects != null) {
            allEffects.clear();
            allEffects = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (gridButton != null) {
            gridButton.setImageBitmap(null);
            gridButton.setBackground(null);
            gridButton.setImageDrawable(null);
            gridButton.setBackgroundDrawable(null);
            gridButton = null;
        }
        if (iv_background != null) {
            iv_background.setImageBitmap(null);
            iv_background.setBackground(null);
            iv_background.setImageDrawable(null);
            iv_background.setBackgroundDrawable(null);
            iv_background = null;
        }
        if (gridAdapter != null) {
            gridAdapter = null;
        }
        if (vibrator != null) {
            vibrator = null;
        }
        if (bassCutGains != null) {
            bassCutGains = null;
        }
        if (bassBoostGains != null) {
            bassBoostGains = null;
        }

        if (titleView != null) {
            titleView = null;
        }
        if (presetList != null) {
            presetList.clear();
            presetList = null;
        }
        if (effectLoader != null) {
            effectLoader = null;
        }

        // The root view is dropped last, after every view taken from it.
        rootView = null;
    }
}
