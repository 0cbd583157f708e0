package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' search event (see Answers).
 */
public class SearchEvent {

    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "search " + query;
    }
}
