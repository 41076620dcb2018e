package fenvaro.music.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * Subclasses set loaded; it returns to false whenever onDestroyView() runs.
 */
public class BaseFragment extends Fragment {

    protected boolean loaded = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    public void reload(){

    }

}
