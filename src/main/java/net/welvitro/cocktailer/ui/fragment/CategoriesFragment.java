/*
 * Shows the categories in a two-column grid, loading them from Database on a background thread
 * each time the view is created. onAttach takes the host activity as the click listener. That
 * listener is handed to each CategoriesAdapter built when a load finishes.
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

import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Category;
import net.welvitro.cocktailer.ui.adapter.CategoriesAdapter;

/**
 * The categories in a two-column grid. The host activity must implement OnCategoryClickListener.
 */
public class CategoriesFragment extends Fragment {

    private OnCategoryClickListener onCategoryClickListener;
    private RecyclerView categoriesRv;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time, before any view exists, if the host does not
        // implement the interface.
        onCategoryClickListener = (OnCategoryClickListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        categoriesRv = (RecyclerView) view.findViewById(R.id.grid_rv);
        categoriesRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The RecyclerView has no adapter until this load completes, so the grid starts empty.
        loadCategories();
        return view;
    }

    private void loadCategories() {
        final Database database = new Database(getActivity());
        new AsyncTask<Void, Void, List<Category>>() {
            @Override
            protected List<Category> doInBackground(Void... params) {
                // Runs off the main thread because getCategories issues one count query per
                // category.
                return database.getCategories();
            }

            @Override
            protected void onPostExecute(List<Category> categories) {
                super.onPostExecute(categories);
                // Runs on the main thread, which touching the RecyclerView requires.
                categoriesRv.setAdapter(new CategoriesAdapter(onCategoryClickListener, categories));
            }
        }.execute();
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(String categoryName, long categoryId);
    }
}
