package net.welvitro.cocktailer.util;

import java.util.List;

import net.welvitro.cocktailer.db.model.Ingredient;

public final class IngredientQuantityUtil {

    private IngredientQuantityUtil() {
    }

    /**
     * Returns the number that the quantity begins with: "50 ml" gives 50, "to taste" gives 0.
     */
    public static int getQuantity(String quantity) {
        int value = 0;
        for (int i = 0; i < quantity.length() && Character.isDigit(quantity.charAt(i)); i++) {
            value = value * 10 + Character.digit(quantity.charAt(i), 10);
        }
        return value;
    }

    /**
     * Returns the sum of the ingredients' quantities, each read by getQuantity.
     */
    public static int getQuantitySum(List<Ingredient> ingredients) {
        int sum = 0;
        for (Ingredient ingredient : ingredients) {
            sum += getQuantity(ingredient.getQuantity());
        }
        return sum;
    }
}
