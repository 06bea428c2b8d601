package com.lorsalix.shiyu;

import android.content.Context;

/** Weixin link tokens, in their own secure file; get() is the legacy single-account token. */
public class WeixinLinkSecureStore extends SecureStore {
    private static final String LEGACY_TOKEN = "bot_token";

    public WeixinLinkSecureStore(Context context) {
        super(context, "shiyu_weixin_link_secure");
    }

    @Override
    public String get() {
        return getNamed(LEGACY_TOKEN);
    }

    public String get(String name) {
        return getNamed(name);
    }

    public void put(String name, String value) {
        putNamed(name, value);
    }
}
