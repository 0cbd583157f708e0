/*
 * Lets the user pick ingredients as chips and shows the cocktails that use them in a grid. After
 * the views are bound, initUi fills the chip suggestions from the database, wires the keyboard
 * Done action and starts a 200 ms timer. Both the timer and Done call getCocktailsByIngredients,
 * which queries on a background thread and hands the list to onCocktailsLoaded on the UI thread.
 * That method switches between the grid and the empty panel, whose text depends on
 * lastSearchedIngredients. The host must be an ActionBarActivity implementing
 * OnFragmentInteractionListener, and onDestroy cancels the timer.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.activity.CocktailActivity_;
import net.welvitro.cocktailer.ui.adapter.AbstactAdapter;
import net.welvitro.cocktailer.ui.view.CocktailItemView2_;
import net.welvitro.cocktailer.ui.view.ContactsCompletionView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search_by_ingredients)
public class SearchByIngredientsFragment extends Fragment {

    /**
     * Panel shown instead of the grid when nothing is listed; emptyTv carries its message.
     */
    @ViewById(R.id.empty_ll)
    protected LinearLayout emptyLl;

    @ViewById(R.id.empty_tv)
    protected TextView emptyTv;

    @ViewById(R.id.cocktails_gv)
    protected GridView cocktailsGv;

    /**
     * Chip entry field; each chip's object is turned into a string with toString and used as an
     * ingredient name.
     */
    @ViewById(R.id.request)
    protected ContactsCompletionView mIngredientsView;

    @OptionsMenuItem(R.id.action_search)
    protected MenuItem searchCocktailsMenuItem;

    @Bean
    protected Database mDatabase;

    /**
     * Grid adapter; its item views come from the factory set in initAdapter, and onCocktailsLoaded
     * replaces its items.
     */
    @Bean
    protected AbstactAdapter<Cocktail, CocktailItemView2_> mAdapter;

    protected ArrayAdapter<String> mIngredientsAdapter;

    private List<String> mIngredientsNames;

    private OnFragmentInteractionListener onFragmentInteractionListener;

    /**
     * Ingredients of the last search started by the timer, in chip order. It starts empty, so a
     * tick with no chips starts no search, and onCocktailsLoaded reads it to choose between the
     * tutorial and the no-results text.
     */
    private List<String> lastSearchedIngredients = Lists.newArrayList();

    /**
     * Created with the fragment and cancelled in onDestroy; a cancelled Timer cannot be scheduled
     * again.
     */
    private Timer timer = new Timer();

    /**
     * Opens the cocktail screen for the tapped grid item, passing only its id.
     */
    @ItemClick(R.id.cocktails_gv)
    protected void onCockailClick(Cocktail cocktail) {
        CocktailActivity_.intent(this)
                .mCocktailId(cocktail.getId())
                .start();
    }

    @AfterViews
    protected void initUi() {
        initAdapter();
        initListener();

        emptyTv.setText(R.string.tutorial);

        // Polls the entered ingredients and searches again whenever they change. The timer's thread
        // only posts each tick to the UI thread, which alone reads the view and
        // lastSearchedIngredients.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mIngredientsView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: chips "Gin" and "Tonic" give ["Gin", "Tonic"]. List.equals
                        // compares both contents and order, so the same names in another order
                        // also count as a change.
                        List<String> ingredients = Lists.newArrayList();
                        List<Object> ingredientsList = mIngredientsView.getObjects();
                        for (int i = 0; i < ingredientsList.size(); i++) {
                            ingredients.add(ingredientsList.get(i).toString());
                        }

                        // Only a change starts a search, so at most one query is started per 200
                        // ms tick, and none while the chips stay the same.
                        if(!lastSearchedIngredients.equals(ingredients)) {
                            lastSearchedIngredients = ingredients;
                            getCocktailsByIngredients(lastSearchedIngredients.toArray(new String[0]));
                        }
                    }
                });
            }
        }, 0, 200);
    }

    /**
     * Hides the search action while this fragment is shown; the null check covers a menu that has
     * no such item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (searchCocktailsMenuItem != null) {
            searchCocktailsMenuItem.setVisible(false);
        }
    }

    /**
     * Rethrows with a clearer message when the host does not implement the listener, and sets the
     * action bar title as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            getActionBar().setTitle(R.string.title_search_by_ingredients);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so this fragment no longer holds the detached activity.
        onFragmentInteractionListener = null;
    }

    @Override
    public void onDestroy() {
        // Stops further ticks; without this the timer thread would keep posting searches after the
        // fragment is gone.
        timer.cancel();

        super.onDestroy();
    }

    /**
     * Assumes the host is an ActionBarActivity; any other activity makes this cast throw.
     */
    private ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    private void initAdapter() {
        mAdapter.setItemViewFactory(new AbstactAdapter.ItemViewFactory() {
            @Override
            public View createView() {
                return CocktailItemView2_.build(getActivity());
            }
        });
        cocktailsGv.setAdapter(mAdapter);

        // Ingredient names are read from the database on the calling thread before the field gets
        // its suggestion adapter.
        mIngredientsNames = getIngredients();
        mIngredientsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_chip_item, mIngredientsNames);
        mIngredientsView.setAdapter(mIngredientsAdapter);

        // The grid starts without items, so the empty panel with the tutorial text is shown first.
        emptyLl.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mIngredientsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done searches at once with the current chips instead of waiting for a tick. It
                // leaves lastSearchedIngredients as it was, so the next tick still compares
                // against the last timer search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    List<String> ingredients = Lists.newArrayList();
                    List<Object> ingredientsList = ((ContactsCompletionView)v).getObjects();
                    for (int i = 0; i < ingredientsList.size(); i++) {
                        ingredients.add(ingredientsList.get(i).toString());
                    }
                    getCocktailsByIngredients(ingredients.toArray(new String[0]));
                }
                // Returning false lets the view still apply its default handling of the action.
                return false;
            }
        });
    }

    private List<String> getIngredients() {
        return mDatabase.getIngredientNames();
    }

    /**
     * Runs on a background thread. It first gets the matching ids, then does one getCocktail
     * lookup per id, so the list keeps the order of the ids.
     */
    @Background
    protected void getCocktailsByIngredients(String... ingredients) {

        List<Cocktail> cocktails = Lists.newArrayList();
        List<Long> cocktailsIds = mDatabase.getCocktailsByIngredients(ingredients);

        for(int i = 0; i < cocktailsIds.size(); i++) {
            long id = cocktailsIds.get(i);
            Cocktail cocktail = mDatabase.getCocktail(id);
            cocktails.add(cocktail);
        }

        // Hands the result to the UI thread.
        onCocktailsLoaded(cocktails);
    }

    /**
     * Runs on the UI thread. A non-empty list replaces the grid items. An empty one hides the grid
     * and shows the panel: with no-results text when the last timer search had ingredients, and
     * with the tutorial text when it had none, e.g. after all chips are removed.
     */
    @UiThread
    protected void onCocktailsLoaded(List<Cocktail> cocktails) {
        if (cocktails.size() > 0) {
            cocktailsGv.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
            mAdapter.setItems(cocktails);
            mAdapter.notifyDataSetChanged();
        } else {
            if(lastSearchedIngredients.size() > 0) {
                cocktailsGv.setVisibility(View.GONE);
                emptyLl.setVisibility(View.VISIBLE);
                emptyTv.setText(getString(R.string.no_results));
            } else {
                cocktailsGv.setVisibility(View.GONE);
                emptyLl.setVisibility(View.VISIBLE);
                emptyTv.setText(R.string.tutorial);
            }
        }
    }

    /**
     * Contract the host activity has to implement; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

}
