/*
 * A search panel laid over a screen. Each text change runs a song search and lists the titles.
 * found and the list adapter are filled in the same order, so a tapped row's position indexes
 * found. A tap either plays that song or copies its title into the field, depending on
 * setSubmitOnClick. showSearch and closeSearch keep the open flag and the visibility in step.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ShuffleCallback;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The song search laid over a screen: hidden until showSearch, it lists the songs whose title
 * holds what is typed, and a tap on one plays it, closes the search and tells the play-dismiss
 * listener.
 */
public class MaterialSearchView extends FrameLayout {

    private final EditText input;
    private final ListView results;
    private final List<Song> found = new ArrayList<>();
    private final ArrayAdapter<String> titles;
    private ShuffleCallback playDismissListener;
    /**
     * False by default, so a tap only fills in the title until setSubmitOnClick(true) is called.
     */
    private boolean submitOnClick;
    /**
     * Guards showSearch and closeSearch so that repeated calls do nothing.
     */
    private boolean open;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundResource(R.color.color_bbb);
        input = new EditText(context);
        input.setId(R.id.search_input);
        input.setHint(R.string.search_hint);
        input.setSingleLine(true);
        column.addView(input);
        results = new ListView(context);
        results.setId(R.id.search_results);
        titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        results.setAdapter(titles);
        column.addView(results);
        addView(column);
        // Hidden until showSearch fades it in.
        setVisibility(GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the text trimmed: typing "  love " searches for "love".
                search(s.toString().trim());
            }
        });
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (submitOnClick) {
                    play(position);
                } else {
                    // Setting the text fires the watcher, so the list is redone for the copied
                    // title.
                    input.setText(found.get(position).title);
                }
            }
        });
    }

    private void search(String part) {
        found.clear();
        titles.clear();
        // An empty query skips the loader, leaving both lists empty.
        if (!part.isEmpty()) {
            found.addAll(SongLoader.searchSongs(getContext(), part, BaseApplication.durationFilter));
        }
        for (Song song : found) {
            titles.add(song.title);
        }
        titles.notifyDataSetChanged();
    }

    private void play(int position) {
        // Plays by song id; the search then closes before the listener hears of it.
        PlayerController.play(getContext(), found.get(position).id);
        closeSearch();
        if (playDismissListener != null) {
            playDismissListener.onPlayDismissed();
        }
    }

    /** True plays a found song on a tap; false only puts its title in the search field. */
    public void setSubmitOnClick(boolean submit) {
        submitOnClick = submit;
    }

    public void setPlayDismissListener(ShuffleCallback listener) {
        playDismissListener = listener;
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        if (!open) {
            open = true;
            // Clearing the field fires the watcher and empties the last results, so each opening
            // starts blank.
            input.setText("");
            // fadeInView makes the view visible at zero alpha and animates it to full; no callback
            // is attached.
            AnimationUtil.fadeInView(this, AnimationUtil.ANIMATION_DURATION_SHORT, null);
            input.requestFocus();
        }
    }

    public void closeSearch() {
        if (open) {
            open = false;
            input.setText("");
            // Closing hides the view at once, with no fade.
            setVisibility(GONE);
        }
    }
}
