/*
 * Shows a list of cocktails passed in as a fragment argument and opens a cocktail's screen when
 * one is tapped. initUi runs after the views are bound: it gives the list's adapter a factory for
 * result rows and then loads the argument into it.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.activity.CocktailActivity_;
import net.welvitro.cocktailer.ui.adapter.AbstactAdapter;
import net.welvitro.cocktailer.ui.view.CocktailItemView;
import net.welvitro.cocktailer.ui.view.SearchResultsItemView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search)
public class SearchFragment extends Fragment {

    /**
     * Results supplied by the caller; may be null, which loadSearchResults treats as an empty
     * list.
     */
    @FragmentArg
    protected ArrayList<Cocktail> mSearchResults;

    @Bean
    protected AbstactAdapter<Cocktail, CocktailItemView> mSearchResultsAdapter;

    @ViewById(R.id.search_results_lv)
    protected ListView mSearchResultsLv;

    /**
     * Opens the cocktail screen with the tapped cocktail's id.
     */
    @ItemClick(R.id.search_results_lv)
    protected void onSearchResultsItemClick(Cocktail cocktail) {
        CocktailActivity_.intent(this)
                .mCocktailId(cocktail.getId())
                .start();
    }

    @AfterViews
    protected void initUi() {
        mSearchResultsAdapter.setItemViewFactory(new AbstactAdapter.ItemViewFactory() {
            @Override
            public View createView() {
                return SearchResultsItemView_.build(getActivity());
            }
        });
        mSearchResultsLv.setAdapter(mSearchResultsAdapter);

        loadSearchResults();
    }

    /**
     * Needs the adapter's item factory set first, which initUi does. A null argument becomes an
     * empty list, so the adapter never receives null.
     */
    protected void loadSearchResults() {
        if (mSearchResults != null) {
            mSearchResultsAdapter.setItems(mSearchResults);
        } else {
            mSearchResultsAdapter.setItems(new ArrayList<Cocktail>());
        }
    }
}
