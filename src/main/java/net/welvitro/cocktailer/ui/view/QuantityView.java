package net.welvitro.cocktailer.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Ingredient;
import net.welvitro.cocktailer.util.IngredientQuantityUtil;

/**
 * One ingredient row: its name and quantity, and a bar filled to the quantity's share of the sum.
 */
public class QuantityView extends LinearLayout {

    private final TextView nameTv;
    private final TextView quantityTv;
    private final ProgressBar quantityPb;

    public QuantityView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_quantity, this, true);
        nameTv = (TextView) findViewById(R.id.name_tv);
        quantityTv = (TextView) findViewById(R.id.quantity_tv);
        quantityPb = (ProgressBar) findViewById(R.id.quantity_pb);
    }

    /**
     * A quantity with no number, or a sum of 0, leaves the bar empty.
     */
    public void setIngredient(Ingredient ingredient, int quantitySum) {
        nameTv.setText(ingredient.getName());
        quantityTv.setText(ingredient.getQuantity());
        quantityPb.setMax(quantitySum);
        quantityPb.setProgress(IngredientQuantityUtil.getQuantity(ingredient.getQuantity()));
    }
}
