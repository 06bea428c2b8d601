package com.lorsalix.shiyu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QqBotClient {
    public static final String ACTION_STATE_CHANGED = "com.lorsalix.shiyu.QQBOT_STATE_CHANGED";

    public static final class Account {
        public final String id;
        public final String name;
        public final String appId;
        public final String cardId;
        public final String chatId;
        public final boolean enabled;

        public Account(String id, String name, String appId, String cardId, String chatId, boolean enabled) {
            this.id = clean(id);
            this.name = clean(name);
            this.appId = clean(appId);
            this.cardId = clean(cardId);
            this.chatId = clean(chatId);
            this.enabled = enabled;
        }

        Account withEnabled(boolean value) {
            return new Account(id, name, appId, cardId, chatId, value);
        }

        JSONObject json() throws Exception {
            return new JSONObject()
                    .put("id", id)
                    .put("name", name)
                    .put("appId", appId)
                    .put("cardId", cardId)
                    .put("chatId", chatId)
                    .put("enabled", enabled);
        }

        static Account from(JSONObject item) {
            return new Account(item.optString("id"), item.optString("name"),
                    item.optString("appId"), item.optString("cardId"),
                    item.optString("chatId"), item.optBoolean("enabled", true));
        }

        String signature() {
            return id + '\u0000' + name + '\u0000' + appId + '\u0000'
                    + cardId + '\u0000' + chatId + '\u0000' + enabled;
        }
    }

    private static final int MAX_ACCOUNTS = 8;
    static final String PREF_ACCOUNTS = "qqbot_accounts";

    private QqBotClient() {}

    public static ArrayList<Account> accounts(Context context) {
        ArrayList<Account> out = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context)
                    .getString(PREF_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length() && out.size() < MAX_ACCOUNTS; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                Account account = Account.from(item);
                if (!account.id.isEmpty() && !account.appId.isEmpty()) out.add(account);
            }
        } catch (Exception ignored) { }
        return out;
    }

    public static Account account(Context context, String id) {
        for (Account account : accounts(context)) {
            if (account.id.equals(id)) return account;
        }
        return null;
    }

    public static void saveAccounts(Context context, List<Account> accounts) {
        JSONArray array = new JSONArray();
        try {
            int count = 0;
            for (Account account : accounts) {
                if (account == null || account.id.isEmpty() || account.appId.isEmpty()) continue;
                array.put(account.json());
                if (++count >= MAX_ACCOUNTS) break;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("QQ Bot 配置无效", e);
        }
        prefs(context).edit().putString(PREF_ACCOUNTS, array.toString()).apply();
        QqBotService.sync(context);
        notifyState(context);
    }

    public static void setEnabled(Context context, String accountId, boolean enabled) {
        ArrayList<Account> accounts = accounts(context);
        for (int i = 0; i < accounts.size(); i++) {
            if (!accounts.get(i).id.equals(accountId)) continue;
            accounts.set(i, accounts.get(i).withEnabled(enabled));
            prefs(context).edit()
                    .putString(statusKey(accountId), enabled ? "等待连接" : "已暂停")
                    .remove(errorKey(accountId))
                    .apply();
            saveAccounts(context, accounts);
            return;
        }
    }

    public static void delete(Context context, String accountId) {
        ArrayList<Account> accounts = accounts(context);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).id.equals(accountId)) accounts.remove(i);
        }
        try {
            new SecureStore(app(context)).putNamed(secretKey(accountId), "");
        } catch (Exception ignored) { }
        prefs(context).edit()
                .remove(statusKey(accountId))
                .remove(errorKey(accountId))
                .apply();
        saveAccounts(context, accounts);
    }

    public static boolean connected(Context context) {
        for (Account account : accounts(context)) {
            if (account.enabled && "已连接".equals(prefs(context).getString(statusKey(account.id), ""))) return true;
        }
        return false;
    }

    public static int enabledCount(Context context) {
        int count = 0;
        for (Account account : accounts(context)) if (account.enabled) count++;
        return count;
    }

    public static String secretKey(String accountId) { return "qqbot_secret_" + clean(accountId); }
    static String statusKey(String accountId) { return "qqbot_status_" + clean(accountId); }
    static String errorKey(String accountId) { return "qqbot_error_" + clean(accountId); }

    static void notifyState(Context context) {
        try {
            app(context).sendBroadcast(new Intent(ACTION_STATE_CHANGED)
                    .setPackage(context.getPackageName()));
        } catch (RuntimeException ignored) { }
    }

    private static SharedPreferences prefs(Context context) {
        return app(context).getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
    }

    private static Context app(Context context) {
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }

    private static String clean(String value) {
        return value == null ? "" : value.trim();
    }
}
