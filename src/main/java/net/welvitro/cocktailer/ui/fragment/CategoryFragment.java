/*
 * Shows the cocktails of one category in a grid. Once views are bound, the adapter gets a factory
 * for item views and is attached to the grid. Next, the cocktails for categoryId are read from the
 * database on a background thread and passed back on the UI thread to fill the adapter. Tapping a
 * cell opens the cocktail activity with that cocktail's id.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.activity.CocktailActivity_;
import net.welvitro.cocktailer.ui.adapter.AbstactAdapter;
import net.welvitro.cocktailer.ui.view.CocktailItemView2_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category)
public class CategoryFragment extends Fragment {

    /**
     * Set from the fragment arguments and used as the database filter. It is 0 when no argument is
     * given.
     */
    @FragmentArg
    protected long categoryId;

    @ViewById(R.id.cocktails_gv)
    protected GridView cocktailsGv;

    @Bean
    protected Database database;

    @Bean
    protected AbstactAdapter<Cocktail, CocktailItemView2_> adapter;
    
    private OnFragmentInteractionListener onFragmentInteractionListener;

    @AfterViews
    protected void initUi() {
        // The adapter is attached first because onCocktailsLoaded only fills it and notifies, and
        // never attaches it to the grid.
        initAdapter();
        loadCocktails();
    }

    private void initAdapter() {
        adapter.setItemViewFactory(new AbstactAdapter.ItemViewFactory() {
            @Override
            public View createView() {
                // Runs whenever the adapter needs a new cell, and builds it from the host
                // activity.
                return CocktailItemView2_.build(getActivity());
            }
        });
        cocktailsGv.setAdapter(adapter);
    }

    @Background
    protected void loadCocktails() {
        // Runs off the UI thread and touches no views; the list reaches the adapter through the
        // UI-thread callback.
        List<Cocktail> cocktails = database.getCocktails(categoryId);
        onCocktailsLoaded(cocktails);
    }

    @UiThread
    protected void onCocktailsLoaded(List<Cocktail> cocktails) {
        adapter.setItems(cocktails);
        // Without this notify the grid keeps its old item count and never shows the loaded list.
        adapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.cocktails_gv)
    protected void onCockailClicked(Cocktail cocktail) {
        CocktailActivity_.intent(this).mCocktailId(cocktail.getId()).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            ActionBar actionBar = getActionBar();
            // The title is the app name, not a category name.
            actionBar.setTitle(R.string.app_name);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    private ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
