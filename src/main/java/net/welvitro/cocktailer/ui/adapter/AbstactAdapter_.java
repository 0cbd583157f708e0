/*
 * getInstance_ creates an AbstactAdapter with a stored context, and rebind replaces that context;
 * both then run init_, which is empty.
 */
package net.welvitro.cocktailer.ui.adapter;

import android.content.Context;

public final class AbstactAdapter_<T, V extends AbstactAdapter.ItemView>
        extends AbstactAdapter<T, V>
{
    private Context context_;

    private AbstactAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AbstactAdapter_ getInstance_(Context context) {
        return new AbstactAdapter_<>(context);
    }

    private void init_() { }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
