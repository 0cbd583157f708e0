/*
 * Lists ingredient names in RecyclerView rows inflated through ViewItemIngredientBinding. The
 * adapter keeps the tick state itself, in checkedIngredients, keyed by name rather than by row.
 * Each ViewHolder is its binding's click handler: a tap on a box adds or removes that name, and
 * onBindViewHolder restores a recycled row's box from the same list. Because the list outlives the
 * rows, ticks survive scrolling.
 */
package net.welvitro.cocktailer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.databinding.ViewItemIngredientBinding;

/**
 * Ingredient names with a tick box each; getCheckedIngredients returns the ticked ones.
 */
public class IngredientsAdapter extends RecyclerView.Adapter<IngredientsAdapter.ViewHolder> {

    private final List<String> ingredients;
    /**
     * Holds names in the order they were ticked. Two rows with the same name would share one tick
     * state.
     */
    private final List<String> checkedIngredients = new ArrayList<>();

    public IngredientsAdapter(List<String> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Returns the ticked names in the order they were ticked.
     */
    public String[] getCheckedIngredients() {
        // Copies the names into a new array, so later ticks do not change an array already handed
        // out. With nothing ticked, the array is empty.
        return checkedIngredients.toArray(new String[0]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ViewItemIngredientBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String ingredient = ingredients.get(position);
        holder.binding.setIngredient(ingredient);
        holder.binding.executePendingBindings();
        // A recycled row may still show another ingredient's tick.
        holder.binding.ingredientCb.setChecked(checkedIngredients.contains(ingredient));
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    public interface IngredientClickHandler {

        void onIngredientClick(View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements IngredientClickHandler {

        private final ViewItemIngredientBinding binding;

        ViewHolder(ViewItemIngredientBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHandlers(this);
        }

        @Override
        public void onIngredientClick(View view) {
            // The box has already toggled itself when the click arrives.
            String ingredient = binding.getIngredient();
            // The handler must be bound to the CheckBox itself, or this cast throws
            // ClassCastException.
            if (((CheckBox) view).isChecked()) {
                checkedIngredients.add(ingredient);
            } else {
                checkedIngredients.remove(ingredient);
            }
        }
    }
}
