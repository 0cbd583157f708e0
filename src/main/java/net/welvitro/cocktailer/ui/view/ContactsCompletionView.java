/*
 * Chip input field whose tokens are ingredient name strings. getViewForObject renders each token
 * as an inflated chip showing the name, and defaultObject returns null for any typed text.
 */
package net.welvitro.cocktailer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import net.welvitro.cocktailer.R;

public class ContactsCompletionView extends TokenCompleteTextView {


    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object object) {

        // Every token object must be a String, as supplied by the fragment's String adapter; any
        // other type makes this cast throw.
        String ingredient = (String)object;

        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters; attachToRoot false keeps the chip from
        // being added to it.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.contact_token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(ingredient);

        return view;
    }

    @Override
    protected Object defaultObject(String completionText) {
        // Checks for an '@' but never creates a token from free text
        int index = completionText.indexOf('@');
        if (index == -1) {
        }

        return null;
    }

}
