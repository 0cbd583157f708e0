/*
 * Binds a list of Cocktail objects to RecyclerView rows inflated through ViewItemCocktailBinding.
 * Each ViewHolder is its own binding's click handler and reports the id of the cocktail that
 * binding currently holds. setCocktails can swap the list. getItemCount and onBindViewHolder both
 * read whichever list is current, so they always agree on it.
 */
package net.welvitro.cocktailer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.welvitro.cocktailer.databinding.ViewItemCocktailBinding;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;

/**
 * Cocktail cards (image and name); a tap hands the cocktail's id to the listener.
 */
public class CocktailsAdapter extends RecyclerView.Adapter<CocktailsAdapter.ViewHolder> {

    private final OnCocktailClickListener listener;
    /**
     * Not final, because setCocktails replaces it. It is held by reference, not copied.
     */
    private List<Cocktail> cocktails;

    public CocktailsAdapter(OnCocktailClickListener listener, List<Cocktail> cocktails) {
        this.listener = listener;
        this.cocktails = cocktails;
    }

    /**
     * Callers must call notifyDataSetChanged after this call.
     */
    public void setCocktails(List<Cocktail> cocktails) {
        // Without the notify call, the RecyclerView keeps the old item count and may ask for
        // positions past the end of a shorter list, so get throws IndexOutOfBoundsException.
        this.cocktails = cocktails;
    }

    /**
     * Called by ViewItemCocktailBinding with the cocktail's asset URL.
     */
    public static void setImageViewResource(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ViewItemCocktailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.setCocktail(cocktails.get(position));
        // Forces the cocktail onto the views immediately, so a recycled row does not show the
        // previous cocktail.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return cocktails.size();
    }

    public interface CocktailClickHandler {

        void onCocktailClick(View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CocktailClickHandler {

        private final ViewItemCocktailBinding binding;

        ViewHolder(ViewItemCocktailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHandlers(this);
        }

        @Override
        public void onCocktailClick(View view) {
            listener.onCocktailClick(binding.getCocktail().getId());
        }
    }
}
