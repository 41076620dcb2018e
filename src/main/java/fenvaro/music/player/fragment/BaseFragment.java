package fenvaro.music.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * Subclasses set loaded; it returns to false whenever k() runs.
 */
public class BaseFragment extends Fragment {

    protected boolean loaded = false;

    @Override
    public void k() {
        super.k();
        loaded = false;
    }

    public void reload(){

    }

}
