/*
 * Binds a list of Category objects to RecyclerView rows inflated through ViewItemCategoryBinding.
 * Each ViewHolder registers itself as its binding's click handler. A tap therefore reaches
 * onCategoryClick, which reads back the category the binding now holds and passes its name and id
 * to the listener given at construction. Row images load through Picasso.
 */
package net.welvitro.cocktailer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.welvitro.cocktailer.databinding.ViewItemCategoryBinding;
import net.welvitro.cocktailer.db.model.Category;
import net.welvitro.cocktailer.ui.fragment.CategoriesFragment;

/**
 * Category cards (image and name); a tap hands the category's name and id to the listener.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private final CategoriesFragment.OnCategoryClickListener listener;
    /**
     * The list is kept by reference, not copied, so later changes to it reach the grid only after
     * the adapter is notified.
     */
    private final List<Category> categories;

    public CategoriesAdapter(CategoriesFragment.OnCategoryClickListener listener, List<Category> categories) {
        this.listener = listener;
        this.categories = categories;
    }

    /**
     * Called by ViewItemCategoryBinding with the category's asset URL.
     */
    public static void setImageViewResource(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ViewItemCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.setCategory(categories.get(position));
        // Applies the new category now rather than on the next frame, so a recycled row does not
        // show its previous card while it is laid out.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface CategoryClickHandler {

        void onCategoryClick(View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CategoryClickHandler {

        private final ViewItemCategoryBinding binding;

        ViewHolder(ViewItemCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHandlers(this);
        }

        @Override
        public void onCategoryClick(View view) {
            // The category comes from the binding, not from a saved position, so after recycling
            // the tap reports the card this row currently shows.
            Category category = binding.getCategory();
            listener.onCategoryClick(category.getName(), category.getId());
        }
    }
}
