/*
 * Subclass of SearchResultsItemView that inflates its layout into itself and sets thumbIv and
 * nameTv. Each constructor registers the view as a listener on its own notifier. The first
 * onFinishInflate inflates view_search_results_item and notifies that notifier, which runs
 * onViewChanged to look up the two views. The build methods construct a view in code and call
 * onFinishInflate themselves, because the framework calls it only after inflating from XML.
 */
package net.welvitro.cocktailer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import net.welvitro.cocktailer.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultsItemView_
        extends SearchResultsItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchResultsItemView_(Context context) {
        super(context);
        init_();
    }

    public SearchResultsItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchResultsItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a ready view: a view made in code gets no onFinishInflate call from the framework,
     * so it is called here.
     */
    public static SearchResultsItemView build(Context context) {
        SearchResultsItemView_ instance = new SearchResultsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_results_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier so the registration lands on it, then restores the previous
     * one so that other registrations are not redirected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SearchResultsItemView build(Context context, AttributeSet attrs) {
        SearchResultsItemView_ instance = new SearchResultsItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchResultsItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SearchResultsItemView_ instance = new SearchResultsItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called through the notifier after inflation; findViewById returns null for an id missing
     * from the layout, which would leave that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTv = ((TextView) hasViews.findViewById(R.id.name_tv));
        thumbIv = ((ImageView) hasViews.findViewById(R.id.thumb_iv));
    }

}
