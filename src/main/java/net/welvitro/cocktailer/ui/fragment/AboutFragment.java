/*
 * Shows the about layout. On attach it requires the host activity to implement the listener
 * interface and sets the support action bar title to the about string.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import net.welvitro.cocktailer.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment shows app details.
 */

@EFragment(R.layout.fragment_about)
public class AboutFragment extends Fragment {

    private OnFragmentInteractionListener onFragmentInteractionListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails this cast, and the catch rethrows the error
            // with the host's name.
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            ActionBar actionBar = getActionBar();
            actionBar.setTitle(R.string.title_about);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        onFragmentInteractionListener = null;
    }

    private ActionBar getActionBar() {
        // The host must be an ActionBarActivity. Inside onAttach's try, a failed cast here is also
        // rethrown with the listener message.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
