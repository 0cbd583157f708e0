/*
 * Backs a navigation drawer list from (icon resource, title resource) pairs. A row recycles its
 * view when one is given and then either shows a divider or shows the icon and title.
 */
package net.welvitro.cocktailer.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.welvitro.cocktailer.R;

public class NavigationDrawerAdapter extends BaseAdapter {

    protected Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * A pair whose first value is null marks a divider row, and its second value is not read.
     */
    private List<Pair<Integer, Integer>> mValues;

    public NavigationDrawerAdapter(Context context, List<Pair<Integer, Integer>> values) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Pair<Integer, Integer> getItem(int i) {
        return mValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position serves as its id, so ids follow the list order.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Initialize view
        View resultView = null;
        // Recycles convertView when the list offers one, so only visible rows are inflated.
        if (convertView == null) {
            resultView = mLayoutInflater.inflate(R.layout.view_navigation_drawer_list_item, null);
        } else {
            resultView = convertView;
        }

        // Fill view
        fillView(resultView, getItem(i));

        return resultView;
    }

    private void fillView(View resultView, Pair<Integer, Integer> value) {
        LinearLayout navigationDrawerLl = (LinearLayout) resultView.findViewById(R.id.navigation_drawer_item_ll);
        View dividerV = resultView.findViewById(R.id.divider_v);
        ImageView icon = (ImageView) resultView.findViewById(R.id.icon);
        TextView title = (TextView) resultView.findViewById(R.id.title);

        // A divider hides the icon-and-title layout. Every branch sets both visibilities because a
        // recycled view may still hold the other state.
        if (value.first == null) {
            dividerV.setVisibility(View.VISIBLE);
            navigationDrawerLl.setVisibility(View.GONE);
        } else {
            dividerV.setVisibility(View.GONE);
            navigationDrawerLl.setVisibility(View.VISIBLE);

            icon.setImageResource(value.first);
            // The second value goes to setText(int), so it must be a string resource id.
            title.setText(value.second);
        }
    }

}
