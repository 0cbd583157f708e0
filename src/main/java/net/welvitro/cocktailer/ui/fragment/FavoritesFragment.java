/*
 * Shows the cocktails whose ids the Favorites store holds, in a two-column grid that is rebuilt on
 * every resume. onAttach keeps the host activity as the click listener and onCreateView sets up
 * the grid. onResume then starts a background task that turns each stored id into a Cocktail
 * through Database, and on the main thread it hands the list to a new CocktailsAdapter. The view
 * must exist before that task finishes, because onPostExecute writes into cocktailsRv.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.prefs.Favorites;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;

/**
 * The favorite cocktails in a two-column grid, reloaded each time the fragment is shown. The host
 * activity must implement OnCocktailClickListener.
 */
public class FavoritesFragment extends Fragment {

    private OnCocktailClickListener onCocktailClickListener;
    private RecyclerView cocktailsRv;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnCocktailClickListener, this cast throws
        // ClassCastException when the fragment attaches, not later on a click.
        onCocktailClickListener = (OnCocktailClickListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        cocktailsRv = (RecyclerView) view.findViewById(R.id.grid_rv);
        cocktailsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cocktail removed on the cocktail screen is gone when coming back here.
        loadFavorites();
    }

    private void loadFavorites() {
        final Database database = new Database(getActivity());
        new AsyncTask<Void, Void, List<Cocktail>>() {
            @Override
            protected List<Cocktail> doInBackground(Void... params) {
                // One Database lookup per stored id, done off the main thread; the grid keeps the
                // order in which the store lists the ids.
                List<Long> ids = Favorites.getInstance().getFavorites();
                // Sized to the id count and filled in the same order, so grid position n shows the
                // nth stored id.
                List<Cocktail> cocktails = new ArrayList<>(ids.size());
                for (Long id : ids) {
                    cocktails.add(database.getCocktail(id));
                }
                return cocktails;
            }

            @Override
            protected void onPostExecute(List<Cocktail> cocktails) {
                super.onPostExecute(cocktails);
                // Each load builds a new adapter rather than updating the old one, so ids dropped
                // since the last resume disappear from the grid.
                cocktailsRv.setAdapter(new CocktailsAdapter(onCocktailClickListener, cocktails));
            }
        }.execute();
    }
}
