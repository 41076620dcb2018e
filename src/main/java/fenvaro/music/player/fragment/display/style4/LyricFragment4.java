/*
 * Builds the lyric screen for the fourth display style and restyles controls inherited from the
 * base lyric fragment. After the inherited initialize runs, setupControls widens the side margins
 * of controlLayout, then moves and hides lrcButton. It then colors lyricView from the current
 * skin. The order matters because controlLayout, lrcButton and lyricView are inherited fields that
 * this file reads only after initialize(view) has run.
 */
package fenvaro.music.player.fragment.display.style4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fenvaro.music.player.fragment.display.LyricFragment;
import net.fenvaro.android.xmlparser.utils.ScreenUtils;
import musicplayer.equalizer.bassbooster.theme.R;

import skin.support.content.res.SkinCompatResources;

public class LyricFragment4 extends LyricFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric_4, null, false);
        findViews(view);
        initialize(view);
        setupControls();
        registerListener();
        return view;
    }

    private void setupControls() {
        adjustControlMargins();
        setupLyricStyle();
    }

    private void setupLyricStyle() {
        // SkinCompatResources resolves each color against the active skin. R.color.height_color is
        // the value passed in the highlight position.
        int lyricColor = SkinCompatResources.getColor(getContext(), R.color.lyric_color);
        int highlightColor = SkinCompatResources.getColor(getContext(),R.color.height_color);
        int touchColor = SkinCompatResources.getColor(getContext(),R.color.touch_color);
        lyricView.setColors(lyricColor,highlightColor,touchColor);
    }


    private void adjustControlMargins() {
        if (controlLayout!=null){
            // The cast requires controlLayout to sit directly inside a RelativeLayout; any other
            // parent type makes it throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
            params.setMarginStart(ScreenUtils.dp2px(getActivity(),50));
            params.setMarginEnd(ScreenUtils.dp2px(getActivity(),50));
            controlLayout.setLayoutParams(params);
        }
        if(lrcButton!=null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrcButton.getLayoutParams();
            // The button's current padding becomes its margins, with the bottom one enlarged;
            // padding 8, 8, 8, 8 gives margins 8, 8, 8 and 8 plus dp2px(40).
            int left  = lrcButton.getPaddingLeft();
            int top   = lrcButton.getPaddingTop();
            int right = lrcButton.getPaddingRight();
            int bottom = lrcButton.getPaddingBottom()+ScreenUtils.dp2px(getActivity(),40);
            params.setMargins(left,top,right,bottom);
            // This is set after setMargins, so once the layout direction is resolved the end
            // margin replaces the right value copied from padding.
            params.setMarginEnd(ScreenUtils.dp2px(getActivity(),60));
            lrcButton.setLayoutParams(params);
            // GONE also takes the button out of layout, so the margins set above only take effect
            // if it is made visible again.
            lrcButton.setVisibility(View.GONE);
        }
    }
    private void registerListener() {

    }

    private void findViews(View v) {
    }
}
