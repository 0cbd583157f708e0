/*
 * Lists every ingredient name from the database with a tick box, and passes the ticked names to
 * the host activity when the search button is pressed. onAttach keeps the host as
 * OnSearchByIngredientsListener. onCreateView finds the list and the button and starts the load.
 * The background task reads the names, and on the main thread it sets the IngredientsAdapter and
 * only then wires the button to that adapter. Unlike the favorites grid, this list loads once per
 * view creation, not on each resume.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.ui.adapter.IngredientsAdapter;

/**
 * Every ingredient with a tick box, and a search button that hands the ticked names to the host
 * activity, which must implement OnSearchByIngredientsListener.
 */
public class MyBarFragment extends Fragment {

    private OnSearchByIngredientsListener onSearchByIngredientsListener;
    private RecyclerView ingredientsRv;
    private View searchBtn;

    public static MyBarFragment newInstance() {
        return new MyBarFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the nested OnSearchByIngredientsListener, this throws
        // ClassCastException when the fragment attaches.
        onSearchByIngredientsListener = (OnSearchByIngredientsListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bar, container, false);
        ingredientsRv = (RecyclerView) view.findViewById(R.id.ingredients_rv);
        ingredientsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchBtn = view.findViewById(R.id.search_btn);
        // Called only after both views are found, because onPostExecute uses both ingredientsRv
        // and searchBtn.
        loadIngredients();
        return view;
    }

    private void loadIngredients() {
        final Database database = new Database(getActivity());
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Runs off the main thread, and the order of the returned names becomes the row
                // order of the list.
                return database.getIngredientNames();
            }

            @Override
            protected void onPostExecute(List<String> ingredients) {
                super.onPostExecute(ingredients);
                // Final so that the click listener below reads the ticked state from this same
                // adapter at click time, which means ticks made after loading still count.
                final IngredientsAdapter ingredientsAdapter = new IngredientsAdapter(ingredients);
                ingredientsRv.setAdapter(ingredientsAdapter);
                // The button works once there is a list to tick.
                searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSearchByIngredientsListener.onSearchByIngredients(ingredientsAdapter.getCheckedIngredients());
                    }
                });
            }
        }.execute();
    }

    /**
     * Implemented by the host activity, which receives the ticked ingredient names as an array.
     */
    public interface OnSearchByIngredientsListener {

        void onSearchByIngredients(String[] ingredients);
    }
}
