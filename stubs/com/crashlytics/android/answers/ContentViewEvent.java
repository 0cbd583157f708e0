package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' content view event (see Answers).
 */
public class ContentViewEvent {

    private String contentType;
    private String contentName;
    private String contentId;

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return "contentView " + contentType + " " + contentName + " " + contentId;
    }
}
