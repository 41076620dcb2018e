/*
 * Lets the user pick a sleep timer from a single-choice list, where item n greater than 0 means n
 * times 15 minutes and item 0 turns the timer off. The countdown timer and its running flag are
 * static, so they outlive the dialog that started them. While the timer runs, it writes the time
 * left into SettingFragment's sleep-timer preference summary every second. When it ends, it pauses
 * playback if music is playing. The chosen index is saved in EqSettings and shown as preselected
 * only while a timer is still running.
 */
package fenvaro.music.player.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fenvaro.music.player.fragment.setting.SettingFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.util.TimeUtils;
import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

/**
 * 定时关闭
 */
public class SleepTimerDialog extends DialogFragment {


    /**
     * This field is shared by every instance of the dialog. A new selection always cancels
     * whatever timer is stored here before starting another, so at most one countdown runs through
     * this field.
     */
    private static SleepCountDownTimer countDownTimer;
    private EqSettings prefs;
    /**
     * getInstance creates this fragment lazily and then hands back the same object on every call.
     */
    private static SleepTimerDialog instance;

    //定时器是否在执行
    private static boolean timerRunning = false;
    private int selectedIndex = 0; //0作为默认值

    public static SleepTimerDialog getInstance() {
        if (instance == null) {
            instance = new SleepTimerDialog();
        }
        return instance;
    }

    /**
     * A saved index is used only while a countdown is active. After the timer finishes or is
     * cancelled, the dialog opens on item 0 (off) instead of the stale saved choice.
     */
    private void restoreSelection() {
        if (timerRunning) {
            selectedIndex = prefs.getSleepTimerIndex();
        } else {
            selectedIndex = 0;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // prefs must be created before restoreSelection, which reads from it.
        prefs = new EqSettings(getContext());
        restoreSelection();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.positiveText(R.string.comfirms)
                .title(R.string.sleep_timer)
                .titleColor(AppUtils.getColor(R.color.white))
                .backgroundColor(AppUtils.getColor(R.color.color_bbb))
                .dividerColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .linkColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .itemsColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .widgetColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .neutralColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .buttonRippleColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .contentColor(AppUtils.getColor(R.color.white))
                .negativeColor(SkinCompatResources.getColorStateList(getContext(), R.color.colorAccent))
                .positiveColor(SkinCompatResources.getColorStateList(getContext(), R.color.colorAccent))
                .negativeText(R.string.cancels)
                .itemsColor(SkinCompatResources.getColor(getContext(), R.color.colorAccent))
                .items(R.array.sleep_timers).cancelable(false)
                .itemsCallbackSingleChoice(selectedIndex,new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 turns the timer off. If no timer exists, only the preference
                        // summary is reset.
                        if(which==0){
                            if(countDownTimer!=null){
                                countDownTimer.cancel();
                                countDownTimer = null;
                                timerRunning = false;
                            }
                            if(SettingFragment.sleepTimerPreference!=null){
                                SettingFragment.sleepTimerPreference.setSummary(AppUtils.getString(R.string.sleep_timer_start_tip));
                            }
                        }else if(which>0){
                            if(countDownTimer==null){
                                // The duration is which × 15 min in milliseconds, with a tick
                                // every second. For example, item 2 gives 2×15×60×1000 = 1,800,000
                                // ms, which is 30 minutes.
                                countDownTimer = new SleepCountDownTimer(which*15*60*1000, 1000);
                            }
                            // Any timer present is cancelled and replaced by a freshly started
                            // one, so choosing a new item restarts the countdown from the full
                            // length.
                            countDownTimer.cancel();
                            countDownTimer = null;
                            countDownTimer = new SleepCountDownTimer(which*15*60*1000, 1000);
                            countDownTimer.start();
                        }
                        // The index is saved for both "off" and timed choices, so restoreSelection
                        // can preselect it on the next opening.
                        prefs.setSleepTimerIndex(which);
                        dialog.dismiss();
                        return true;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
        return builder.build();
    }

    //倒计时计时器
     static class SleepCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SleepCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // The flag is cleared first, so a dialog opened after the timer ends starts at item 0.
            timerRunning = false;
            Log.e("time","倒计结束");
            // playOrPause is called only while music is playing, so here it pauses the current
            // queue at its current position.
            if (PlayerController.isPlaying()) {
                //如果应用正在播放,则暂停
                PlayerController.playOrPause(PlayerController.getQueue(), PlayerController
                        .getCurrentPosition());
            }
            if(SettingFragment.sleepTimerPreference!=null){
                SettingFragment.sleepTimerPreference.setSummary(AppUtils.getString(R.string.sleep_timer_start_tip));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The running flag is set on each tick rather than at start. Milliseconds are cut down
            // to whole seconds for formatting, so 90,500 ms is shown as 90 s.
            timerRunning = true;
            String time = TimeUtils.formatTime((int) (millisUntilFinished / 1000));
            if(SettingFragment.sleepTimerPreference!=null){
                SettingFragment.sleepTimerPreference.setSummary(time);
            }
            Log.e("time","倒计时("+millisUntilFinished/1000+")...");
        }
    }
}
