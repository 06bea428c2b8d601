package com.lorsalix.shiyu;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lorsalix.shiyu";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "0.8.1";
    public static final int VERSION_CODE = 47;

    public static final String UPDATE_MANIFEST_URL = "https://app.example/version.json";
    public static final String FEEDBACK_API_URL = "https://app.example/api/feedback";
    public static final String FEEDBACK_PAGE_URL = "https://app.example/internal/feedback-4d27c9";
    public static final String OPEN_EVENT_URL = "https://app.example/api/open";
    public static final String ANNOUNCEMENT_URL = "https://app.example/api/announcement";
}
