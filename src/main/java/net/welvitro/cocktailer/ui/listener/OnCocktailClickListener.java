/*
 * Callback for a tap on a cocktail, which passes the cocktail's database id.
 */
package net.welvitro.cocktailer.ui.listener;

public interface OnCocktailClickListener {

    void onCocktailClick(long cocktailId);
}
