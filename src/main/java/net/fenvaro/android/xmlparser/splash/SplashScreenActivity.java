/*
 * Shows a splash screen in one of two forms chosen by the "splash_type" intent extra: a
 * full-screen layout whose images fade in, or a centered dialog. Most images, backgrounds and
 * colors come from intent extras, with resources as defaults. PrivacyUtils.checkPrivacyAgreement
 * runs when the fade starts (type 0) or right away (dialog) and answers through
 * onPrivacyAgreementChanged. That callback stores privacyAccepted and then reveals the start
 * controls, shows the dialog content or finishes. The start button is enabled only while the
 * checkbox is checked; pressing it saves the first-show flag, calls setShowPrivacy(false) and
 * finishes with RESULT_OK.
 */
package net.fenvaro.android.xmlparser.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PrivacyUtils;
import net.fenvaro.android.xmlparser.dialog.PrivacyAgreementListener;
import net.fenvaro.res.R;

/**
 * A {@link AppCompatActivity} for presenting two splash interfaces, including start button
 * and privacy policy settings.
 */
@Deprecated
public class SplashScreenActivity extends AppCompatActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, PrivacyAgreementListener {

    private RelativeLayout contentLayout;
    private LinearLayout dialogContentLayout;
    private ImageView splashTopImage;
    private ImageView appNameImage;
    private AppCompatCheckBox privacyCheckBox;
    private TextView privacyText;
    private TextView privacyPolicyText;
    private Button startButton;
    private AlphaAnimation fadeAnimation;
    private Animation translateAnimation;
    private LinearLayout privacyLayout;
    /**
     * Read from the "splash_type" extra, default 0. Any value but 0 gets the dialog layout, yet
     * onPrivacyAgreementChanged reacts only to 0 and 1, so for another value the dialog content
     * stays hidden.
     */
    private int splashType;
    /**
     * Set only by onPrivacyAgreementChanged and false until PrivacyUtils reports back; the
     * fade-end listener and onBackPressed read it.
     */
    private boolean privacyAccepted;
    /**
     * State sets matched by index with the colors array built in onCreate to form the checkbox
     * tint.
     */
    private int[][] colorStates = new int[2][];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        splashType = getIntent().getIntExtra("splash_type", 0);

        // Type 0 is the full-screen splash with its own theme, any other type a centered dialog
        if (splashType == 0) {
            // setTheme must run before super.onCreate and setContentView, or the views are
            // inflated with the old theme.
            setTheme(R.style.system_splash);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }

        super.onCreate(savedInstanceState);
        setContentView((splashType == 0)
                ? R.layout.layout_splash_fullscreen
                : R.layout.layout_splash_dialog);

        if (splashType == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the layout extends behind the navigation bar, which gets a fixed
                // color of its own; on KitKat only the translucent-navigation flag is set.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(0x4d212121);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        appNameImage = findViewById(R.id.iv_app_name);
        privacyCheckBox = findViewById(R.id.cb_privacy);
        privacyText = findViewById(R.id.tv_privacy);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        startButton = findViewById(R.id.btn_start);

        appNameImage.setVisibility(getIntent().getBooleanExtra("splash_app_name_visibility", true)
                ? View.VISIBLE
                : View.GONE);
        appNameImage.setImageResource(getIntent().getIntExtra("splash_app_name_resource",
                R.drawable.ic_app_name));
        startButton.setBackgroundResource(getIntent().getIntExtra("splash_button_bg_resource",
                R.drawable.drawable_splash_dialog_start_button));
        startButton.setTextColor(getIntent().getIntExtra("splash_button_text_color",
                Color.WHITE));
        privacyText.setTextColor(getIntent().getIntExtra("splash_agree_text_color",
                Color.WHITE));
        privacyPolicyText.setTextColor(getIntent().getIntExtra("splash_privacy_text_color",
                ContextCompat.getColor(SplashScreenActivity.this,
                        R.color.splashPrivacyTextColor)));
        // A ColorStateList uses the first state set that matches, and a negative attribute means
        // the state must be absent. So any unchecked box gets the first color, and a checked,
        // enabled box falls through to the second.
        colorStates[0] = new int[]{-android.R.attr.state_checked};
        colorStates[1] = new int[]{android.R.attr.state_enabled};

        int[] colors = new int[]{getIntent().getIntExtra("splash_check_bok_unchecked_color",
                ContextCompat.getColor(SplashScreenActivity.this,
                        R.color.splashCheckBoxUnCheckColor)),
                getIntent().getIntExtra("splash_check_box_checked_color",
                        ContextCompat.getColor(SplashScreenActivity.this,
                                R.color.splashCheckBoxCheckColor))};
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // Set once here because the checked-change listener that keeps the button in step is
        // attached only at the end of onCreate.
        startButton.setEnabled(privacyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyCheckBox, colorStateList);

        if (splashType == 0) {

            contentLayout = findViewById(R.id.rl_content_layout);
            splashTopImage = findViewById(R.id.iv_splash_top);
            privacyLayout = findViewById(R.id.ll_privacy);

            contentLayout.setBackgroundResource(getIntent().getIntExtra("splash_bg_resource", R.drawable.drawable_splash_bg));
            splashTopImage.setVisibility(getIntent().getBooleanExtra("splash_top_visibility", true)
                    ? View.VISIBLE
                    : View.GONE);
            splashTopImage.setBackgroundResource(getIntent().getIntExtra("splash_top_resource",
                    R.drawable.ic_splash_top));

            // One 2500 ms linear fade from transparent to opaque, started on both images so they
            // appear together; its listener decides what follows the splash.
            fadeAnimation = new AlphaAnimation(0f, 1.0f);
            fadeAnimation.setDuration(2500);
            fadeAnimation.setInterpolator(new LinearInterpolator());
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The controls stay hidden during the fade. The agreement check starts now, so
                    // an early callback can reveal them through showButtons.
                    startButton.setVisibility(View.INVISIBLE);
                    privacyLayout.setVisibility(View.INVISIBLE);
                    PrivacyUtils.checkPrivacyAgreement(SplashScreenActivity.this, SplashScreenActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the fade, agreement plus a still-pending privacy prompt reveals the
                    // controls unless they are already shown. Otherwise, for example while
                    // privacyAccepted is still false, the first-show flag is saved and the
                    // activity closes.
                    if (privacyAccepted && PrivacyUtils.shouldShowPrivacy(SplashScreenActivity.this)) {
                        if (startButton.getVisibility() != View.VISIBLE
                                && privacyLayout.getVisibility() != View.VISIBLE) {
                            showButtons();
                        }
                    } else {
                        PrivacyUtils.saveSplashShowFirstTime(SplashScreenActivity.this,
                                getIntent().getBooleanExtra("splash_show_first_time", false));
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            splashTopImage.startAnimation(fadeAnimation);
            appNameImage.startAnimation(fadeAnimation);
        } else {
            dialogContentLayout = findViewById(R.id.ll_content_layout);
            dialogContentLayout.setBackgroundResource(getIntent().getIntExtra("splash_bg_resource", R.drawable.drawable_splash_bg));
            // Hidden until onPrivacyAgreementChanged reports agreement for type 1; a refusal for
            // type 1 closes the activity instead.
            dialogContentLayout.setVisibility(View.GONE);
            PrivacyUtils.checkPrivacyAgreement(SplashScreenActivity.this, SplashScreenActivity.this);
        }


        privacyText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPrivacyAgreementChanged(boolean agreed) {

        privacyAccepted = agreed;

        // For type 0, agreement reveals the start controls and a refusal is left to the fade-end
        // listener. For type 1, agreement shows the dialog and a refusal finishes with RESULT_OK.
        if (agreed && splashType == 0) {
            showButtons();
        } else if (!agreed && splashType == 1) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        } else if (agreed && splashType == 1) {
            if (dialogContentLayout != null) {
                dialogContentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tv_privacy) {

            // Tapping the label toggles the checkbox, which fires onCheckedChanged and so updates
            // the start button.
            privacyCheckBox.toggle();

        } else if (viewId == R.id.tv_privacy_policy) {

            try {
                // Opens PrivacyActivity with the policy address in the "privacy_url" extra; if
                // starting it throws, the error is printed and the splash stays open.
                Intent intent = new Intent(SplashScreenActivity.this, PrivacyActivity.class);
                intent.putExtra("privacy_url", "http://privacy.example/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.btn_start) {

            PrivacyUtils.saveSplashShowFirstTime(this, getIntent().getBooleanExtra("splash_show_first_time", false));
            PrivacyUtils.setShowPrivacy(SplashScreenActivity.this, false);
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);

            // The text color follows the enabled state. Both extras default to white, so without
            // them the color does not change.
            startButton.setTextColor(isChecked
                    ? getIntent().getIntExtra("splash_button_text_color",
                    Color.WHITE)
                    : getIntent().getIntExtra("splash_button_disable_text_color",
                    Color.WHITE));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless PrivacyUtils still wants privacy shown and agreement was
        // reported. In that case finishAffinity closes this activity and the ones below it in the
        // task that share its affinity; super.onBackPressed is never called.
        if (!PrivacyUtils.shouldShowPrivacy(this) || !privacyAccepted) return;
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any fade or slide still held and drops the references to it.
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }

        if (translateAnimation != null) {
            translateAnimation.cancel();
            translateAnimation = null;
        }
    }

    private void showButtons() {
        // Returns when either control is already visible, so a second call does not restart the
        // slide-in. It also returns when PrivacyUtils no longer asks for privacy.
        if (startButton.getVisibility() == View.VISIBLE
                || privacyLayout.getVisibility() == View.VISIBLE
                || !PrivacyUtils.shouldShowPrivacy(this)) {
            return;
        }

        startButton.setVisibility(View.VISIBLE);
        privacyLayout.setVisibility(View.VISIBLE);

        // One slide animation from resources, shared by the button and the privacy row so they
        // move together; it is kept in a field so onDestroy can cancel it.
        translateAnimation = AnimationUtils.loadAnimation(SplashScreenActivity.this,
                R.anim.anim_translate);

        startButton.startAnimation(translateAnimation);
        privacyLayout.startAnimation(translateAnimation);
    }
}
