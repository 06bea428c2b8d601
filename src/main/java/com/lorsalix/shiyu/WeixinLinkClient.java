/*
 * Links app characters (cards) to Weixin bot accounts through the iLink HTTP API. startLogin
 * requests a login QR code and records a pending login in shared preferences, and repeated
 * pollLogin calls advance that login until the server confirms it. On confirmation the bot token
 * goes into WeixinLinkSecureStore and an Account entry is added to a JSON array in preferences.
 * accounts() reads that array after migrating any single-account legacy keys, and setBinding,
 * setEnabled and the disconnect methods rewrite it, update the Weixin markers on chats stored in
 * AppDb and call WeixinLinkService.sync. getUpdates, saveSync and sendText use each account's
 * stored token and sync cursor, and state changes are announced through a broadcast limited to
 * this package.
 */
package com.lorsalix.shiyu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微信 iLink 登录和消息接口客户端。
 */
final class WeixinLinkClient {
    /**
     * Broadcast action sent by notifyState; listeners re-read the status keys in preferences when
     * they receive it.
     */
    static final String ACTION_STATE_CHANGED = "com.lorsalix.shiyu.WEIXIN_LINK_STATE_CHANGED";

    /**
     * Base URL for new logins, and the fallback wherever a stored or returned base is blank.
     */
    private static final String DEFAULT_BASE = "https://ilinkai.weixin.qq.com";
    private static final String APP_ID = "bot";
    private static final String CLIENT_VERSION = "132102";
    /**
     * Preferences key for the JSON array of linked accounts, read by accounts() and replaced as a
     * whole by writeAccounts.
     */
    private static final String ACCOUNTS = "weixin_link_accounts";

    /**
     * Result of one login step: the server status, a message for the user, and the QR image
     * content. The QR content is empty after a confirmed login because pollLogin removes the
     * stored URL before reading it back.
     */
    static final class LoginResult {
        final String status;
        final String message;
        final String qrUrl;
        LoginResult(String status, String message, String qrUrl) {
            this.status = status;
            this.message = message;
            this.qrUrl = qrUrl;
        }
    }

    /**
     * One linked bot account. id is the iLink bot id and also derives the token and sync keys,
     * cardId is the bound character, and chatId (null becomes empty) optionally pins the binding
     * to a single chat.
     */
    static final class Account {
        final String id;
        final String cardId;
        final String ownerId;
        final String baseUrl;
        final boolean enabled;
        final String chatId;
        Account(String id, String cardId, String ownerId, String baseUrl, boolean enabled, String chatId) {
            this.id = id;
            this.cardId = cardId;
            this.ownerId = ownerId;
            this.baseUrl = baseUrl;
            this.enabled = enabled;
            this.chatId = chatId == null ? "" : chatId;
        }
    }

    private WeixinLinkClient() {}

    /**
     * Starts a login without binding a chat.
     */
    static LoginResult startLogin(Context context, String cardId) throws Exception {
        return startLogin(context, cardId, "");
    }

    /**
     * Rejects a blank card or a card that is already linked. It then sends the tokens of all
     * existing accounts as local_token_list and stores the returned QR code, image content, base
     * and chat id as the pending login that pollLogin reads. A new call overwrites any earlier
     * pending login.
     */
    static LoginResult startLogin(Context context, String cardId, String chatId) throws Exception {
        if (cardId == null || cardId.isEmpty()) throw new IllegalStateException("请先选择角色");
        for (Account account : accounts(context)) {
            if (cardId.equals(account.cardId)) throw new IllegalStateException("这个角色已经接入微信");
        }
        JSONArray existing = new JSONArray();
        WeixinLinkSecureStore store = new WeixinLinkSecureStore(context);
        for (Account account : accounts(context)) {
            String token = store.get(tokenKey(account.id));
            if (!token.isEmpty()) existing.put(token);
        }
        JSONObject body = new JSONObject().put("local_token_list", existing);
        JSONObject response = post(DEFAULT_BASE, "ilink/bot/get_bot_qrcode?bot_type=3", body, "", 20000);
        String qrcode = response.optString("qrcode");
        String qrUrl = response.optString("qrcode_img_content");
        // Both fields are required: pollLogin needs the code to query status, and the UI needs the
        // image content to draw the QR.
        if (qrcode.isEmpty() || qrUrl.isEmpty()) throw new IllegalStateException("微信未返回登录二维码");
        // The status is written before the broadcast so that listeners already see the new QR
        // state.
        prefs(context).edit()
                .putString("weixin_link_login_card_id", cardId)
                .putString("weixin_link_login_qrcode", qrcode)
                .putString("weixin_link_login_qr_url", qrUrl)
                .putString("weixin_link_login_base", DEFAULT_BASE)
                .putString("weixin_link_login_chat_id", chatId == null ? "" : chatId)
                .putString("weixin_link_status", "wait")
                .putString("weixin_link_status_text", "请使用微信扫描二维码")
                .apply();
        notifyState(context);
        return new LoginResult("wait", "请使用微信扫描二维码", qrUrl);
    }

    /**
     * Runs one status query for the pending login, so callers repeat it until a final status
     * arrives. A verify code saved under weixin_link_verify_code is sent with the query. A
     * redirect changes the base that later polls use. On confirmed, the token is stored, the
     * account is saved as enabled, its chat is marked and the pending keys are cleared. Every
     * status, unknown ones included, is then saved and broadcast.
     */
    static LoginResult pollLogin(Context context) throws Exception {
        SharedPreferences preferences = prefs(context);
        String qrcode = preferences.getString("weixin_link_login_qrcode", "");
        String cardId = preferences.getString("weixin_link_login_card_id", "");
        String chatId = preferences.getString("weixin_link_login_chat_id", "");
        String base = preferences.getString("weixin_link_login_base", DEFAULT_BASE);
        if (qrcode.isEmpty() || cardId.isEmpty()) throw new IllegalStateException("请先生成登录二维码");
        // Trimmed so a code typed with spaces is still sent; an empty code adds no parameter.
        String verifyCode = preferences.getString("weixin_link_verify_code", "").trim();
        String path = "ilink/bot/get_qrcode_status?qrcode="
                + URLEncoder.encode(qrcode, StandardCharsets.UTF_8.name());
        if (!verifyCode.isEmpty()) {
            path += "&verify_code="
                    + URLEncoder.encode(verifyCode, StandardCharsets.UTF_8.name());
        }
        JSONObject response = get(base, path, 40000);
        // A missing status reads as wait, so an empty response body leaves the login pending.
        String status = response.optString("status", "wait");
        String message = "等待扫描二维码";
        if ("scaned".equals(status)) {
            message = "二维码已扫描，请在微信中确认";
            preferences.edit().remove("weixin_link_verify_code").apply();
        } else if ("need_verifycode".equals(status)) {
            message = "请输入微信显示的数字验证码";
            if (!verifyCode.isEmpty()) {
                // Removed only if a code was sent, so a rejected code is not sent again on the
                // next poll.
                preferences.edit().remove("weixin_link_verify_code").apply();
            }
        } else if ("scaned_but_redirect".equals(status)) {
            String host = response.optString("redirect_host");
            if (!host.isEmpty()) preferences.edit().putString("weixin_link_login_base", "https://" + host).apply();
            message = "正在连接";
        } else if ("confirmed".equals(status)) {
            String token = response.optString("bot_token");
            String botId = response.optString("ilink_bot_id");
            if (token.isEmpty() || botId.isEmpty()) throw new IllegalStateException("微信登录凭据不完整");
            // Uses the base URL from the response and falls back to the base this poll used; both
            // are normalized.
            Account account = new Account(botId, cardId, response.optString("ilink_user_id"),
                    normalizeBase(response.optString("baseurl", base)), true, chatId);
            new WeixinLinkSecureStore(context).put(tokenKey(botId), token);
            saveAccount(context, account);
            // The list is read again after saveAccount so it contains the new account. movedAway
            // is null, so this step only sets a marker and clears none.
            updateChatMarkers(context, null, account, accounts(context));
            preferences.edit()
                    .remove("weixin_link_login_qrcode")
                    .remove("weixin_link_verify_code")
                    .remove("weixin_link_login_qr_url")
                    .remove("weixin_link_login_card_id")
                    .remove("weixin_link_login_chat_id")
                    .putString("weixin_link_status", "connected")
                    .putString("weixin_link_status_text", "微信已连接")
                    .apply();
            WeixinLinkService.sync(context);
            message = "微信已连接";
        } else if ("expired".equals(status)) {
            message = "二维码已过期，请重新生成";
        } else if ("verify_code_blocked".equals(status)) {
            message = "验证码错误次数过多，请重新生成二维码";
        } else if ("binded_redirect".equals(status)) {
            message = "此微信已绑定其他连接";
        }
        // Runs for every status. After confirmed it rewrites the same connected values that were
        // just stored.
        preferences.edit()
                .putString("weixin_link_status", status)
                .putString("weixin_link_status_text", message)
                .apply();
        notifyState(context);
        // After confirmed, the QR URL key has already been removed, so the result carries an empty
        // qrUrl.
        return new LoginResult(status, message, preferences.getString("weixin_link_login_qr_url", ""));
    }

    /**
     * Runs the legacy migration first on every call; once the legacy keys are gone it does
     * nothing. Entries that are not objects or lack id or cardId are skipped. A parse failure
     * returns whatever was collected so far, which is empty if the stored string is not a valid
     * array.
     */
    static ArrayList<Account> accounts(Context context) {
        migrateLegacyAccount(context);
        ArrayList<Account> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                String id = item.optString("id");
                String cardId = item.optString("cardId");
                if (id.isEmpty() || cardId.isEmpty()) continue;
                result.add(new Account(id, cardId, item.optString("ownerId"),
                        normalizeBase(item.optString("baseUrl", DEFAULT_BASE)),
                        item.optBoolean("enabled", true),
                        item.optString("chatId", "")));
            }
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * Turns the old single-account keys into one array entry and copies the old unkeyed token
     * under the per-account key. It acts only when both the legacy id and card id exist. If an
     * exception is thrown before the edit is applied, the legacy keys stay in place and the next
     * accounts() call tries again.
     */
    private static void migrateLegacyAccount(Context context) {
        SharedPreferences preferences = prefs(context);
        String id = preferences.getString("weixin_link_account_id", "");
        String cardId = preferences.getString("weixin_link_card_id", "");
        if (id.isEmpty() || cardId.isEmpty()) return;
        try {
            WeixinLinkSecureStore store = new WeixinLinkSecureStore(context);
            String legacyToken = store.get();
            if (!legacyToken.isEmpty()) store.put(tokenKey(id), legacyToken);
            JSONArray array = new JSONArray(preferences.getString(ACCOUNTS, "[]"));
            JSONObject account = new JSONObject()
                    .put("id", id)
                    .put("cardId", cardId)
                    .put("ownerId", preferences.getString("weixin_link_owner_id", ""))
                    .put("baseUrl", normalizeBase(preferences.getString("weixin_link_base_url", DEFAULT_BASE)))
                    .put("enabled", preferences.getBoolean("weixin_link_enabled", true))
                    .put("chatId", "");
            // Appended without checking whether the array already holds an entry with this id.
            array.put(account);
            preferences.edit()
                    .putString(ACCOUNTS, array.toString())
                    .remove("weixin_link_account_id")
                    .remove("weixin_link_card_id")
                    .remove("weixin_link_owner_id")
                    .remove("weixin_link_base_url")
                    .remove("weixin_link_connected")
                    .remove("weixin_link_enabled")
                    .apply();
            // 旧版凭据迁移完成后移除。
            new WeixinLinkSecureStore(context).clear("bot_token");
        } catch (Exception ignored) {}
    }

    /**
     * Linear search by id; returns null when no account matches.
     */
    static Account account(Context context, String accountId) {
        for (Account item : accounts(context)) if (item.id.equals(accountId)) return item;
        return null;
    }

    /**
     * Rewrites the entry with only the enabled flag changed and then syncs the service. No state
     * broadcast is sent.
     */
    static void setEnabled(Context context, String accountId, boolean enabled) {
        Account account = account(context, accountId);
        if (account == null) return;
        saveAccount(context, new Account(account.id, account.cardId, account.ownerId,
                account.baseUrl, enabled, account.chatId));
        WeixinLinkService.sync(context);
    }

    /**
     * Keeps the current card and changes only the bound chat.
     */
    static void setChatId(Context context, String accountId, String chatId) {
        Account account = account(context, accountId);
        if (account == null) return;
        setBinding(context, accountId, account.cardId, chatId);
    }

    /**
     * Rebinds an account to a card and chat. Unknown ids and blank card ids are ignored. The
     * updated entry moves to the end of the list, and the markers are moved from the old chat to
     * the new one.
     */
    static void setBinding(Context context, String accountId, String cardId, String chatId) {
        Account old = account(context, accountId);
        if (old == null) return;
        if (cardId == null || cardId.isEmpty()) return;
        Account updated = new Account(old.id, cardId, old.ownerId, old.baseUrl, old.enabled, chatId);
        ArrayList<Account> list = accounts(context);
        list.removeIf(item -> item.id.equals(accountId));
        list.add(updated);
        writeAccounts(context, list);
        // The updated list is passed so that the old chat keeps its marker only if some other
        // account still binds it.
        updateChatMarkers(context, old, updated, list);
        notifyState(context);
        WeixinLinkService.sync(context);
    }

    /**
     * Sends the stored sync cursor (empty on the first call) with the account's token. The caller
     * stores the next cursor through saveSync. The read timeout is 45 s.
     */
    static JSONObject getUpdates(Context context, Account account) throws Exception {
        SharedPreferences preferences = prefs(context);
        JSONObject body = new JSONObject()
                .put("get_updates_buf", preferences.getString(syncKey(account.id), ""))
                .put("base_info", baseInfo());
        String token = new WeixinLinkSecureStore(context).get(tokenKey(account.id));
        return post(account.baseUrl, "ilink/bot/getupdates", body, token, 45000);
    }

    static void saveSync(Context context, String accountId, String syncBuf) {
        // A null or empty cursor is ignored, so a blank response never resets the stored position.
        if (syncBuf == null || syncBuf.isEmpty()) return;
        prefs(context).edit().putString(syncKey(accountId), syncBuf).apply();
    }

    /**
     * Sends one text item to userId, with context_token added only when one is given. A nonzero
     * ret in the reply becomes an exception carrying errmsg.
     */
    static void sendText(Context context, Account account, String userId,
                         String contextToken, String text) throws Exception {
        JSONObject message = new JSONObject()
                .put("from_user_id", "")
                .put("to_user_id", userId)
                .put("client_id", "shiyu-weixin-" + UUID.randomUUID())
                .put("message_type", 2)
                .put("message_state", 2)
                .put("item_list", new JSONArray().put(new JSONObject()
                        .put("type", 1)
                        .put("text_item", new JSONObject().put("text", text))));
        if (contextToken != null && !contextToken.isEmpty()) message.put("context_token", contextToken);
        JSONObject body = new JSONObject().put("msg", message).put("base_info", baseInfo());
        String token = new WeixinLinkSecureStore(context).get(tokenKey(account.id));
        JSONObject response = post(account.baseUrl, "ilink/bot/sendmessage", body, token, 20000);
        if (response.optInt("ret", 0) != 0) {
            throw new IllegalStateException(response.optString("errmsg", "微信消息发送失败"));
        }
    }

    /**
     * Removes the account entry, its token and its sync cursor. The Weixin marker on its chat is
     * cleared unless a remaining account binds that chat. For an unknown id, removed is null, so
     * no marker changes, but the list is still rewritten and the service synced.
     */
    static void disconnect(Context context, String accountId) {
        Account removed = account(context, accountId);
        ArrayList<Account> list = accounts(context);
        list.removeIf(item -> item.id.equals(accountId));
        writeAccounts(context, list);
        new WeixinLinkSecureStore(context).clear(tokenKey(accountId));
        updateChatMarkers(context, removed, null, list);
        prefs(context).edit().remove(syncKey(accountId)).apply();
        WeixinLinkService.sync(context);
        notifyState(context);
    }

    /**
     * Works like disconnect for every account bound to cardId. All sync-key removals go through
     * one editor that is applied after the loop.
     */
    static void disconnectCard(Context context, String cardId) {
        ArrayList<Account> list = accounts(context);
        ArrayList<Account> removed = new ArrayList<>();
        list.removeIf(item -> {
            boolean match = item.cardId.equals(cardId);
            if (match) removed.add(item);
            return match;
        });
        writeAccounts(context, list);
        WeixinLinkSecureStore store = new WeixinLinkSecureStore(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Account account : removed) {
            store.clear(tokenKey(account.id));
            editor.remove(syncKey(account.id));
            // Each removed account is checked only against the remaining list, so a chat shared
            // only by removed accounts loses its marker.
            updateChatMarkers(context, account, null, list);
        }
        editor.apply();
        WeixinLinkService.sync(context);
        notifyState(context);
    }

    /**
     * True when at least one valid account entry exists, whether or not it is enabled.
     */
    static boolean connected(Context context) {
        return !accounts(context).isEmpty();
    }

    /**
     * Renders a square QR code with width as both dimensions. Set modules become near-black
     * 0xFF101010 and all other pixels white. For example, width 512 fills 262144 pixels.
     */
    static Bitmap qrBitmap(String content, int width) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, width);
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) is stored at y * width + x, which is the layout
                // createBitmap expects.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF101010 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
    }

    /**
     * Replaces any entry with the same id; the saved account ends up last in the list.
     */
    private static void saveAccount(Context context, Account account) {
        ArrayList<Account> list = accounts(context);
        list.removeIf(item -> item.id.equals(account.id));
        list.add(account);
        writeAccounts(context, list);
    }

    /**
     * Serializes the list in order, and an entry that fails to serialize is dropped. The result
     * replaces the stored array entirely.
     */
    private static void writeAccounts(Context context, ArrayList<Account> list) {
        JSONArray array = new JSONArray();
        for (Account account : list) {
            try {
                array.put(new JSONObject()
                        .put("id", account.id)
                        .put("cardId", account.cardId)
                        .put("ownerId", account.ownerId)
                        .put("baseUrl", account.baseUrl)
                        .put("enabled", account.enabled)
                        .put("chatId", account.chatId));
            } catch (Exception ignored) {}
        }
        prefs(context).edit().putString(ACCOUNTS, array.toString()).apply();
    }

    /**
     * Loads the app state JSON from AppDb and walks its chats. For movedAway, it clears
     * externalSource and externalPeer on matching chats unless another account in accounts binds
     * them. For movedTo, it marks the chat whose id and cardId both match with "weixin" and the
     * owner id. State is saved only if something changed. Errors are swallowed, so the markers can
     * lag behind an account list that was already written.
     */
    private static void updateChatMarkers(Context context, Account movedAway,
                                          Account movedTo, ArrayList<Account> accounts) {
        try (AppDb db = new AppDb(context)) {
            String json = db.loadState();
            // No saved state means there are no chats to mark.
            if (json.isEmpty()) return;
            JSONObject root = new JSONObject(json);
            JSONArray chats = root.optJSONArray("chats");
            if (chats == null) return;
            boolean changed = false;
            for (int i = 0; i < chats.length(); i++) {
                JSONObject chat = chats.optJSONObject(i);
                if (chat == null) continue;
                String id = chat.optString("id");
                if (movedAway != null && matchesOldChat(chat, movedAway)
                        && !boundByAnotherAccount(chat, movedAway.id, accounts)) {
                    chat.put("externalSource", "").put("externalPeer", "");
                    changed = true;
                }
                // An account without a chat id marks no chat.
                if (movedTo != null && !movedTo.chatId.isEmpty()
                        && movedTo.chatId.equals(id)
                        && movedTo.cardId.equals(chat.optString("cardId"))) {
                    chat.put("externalSource", "weixin").put("externalPeer", movedTo.ownerId);
                    changed = true;
                }
            }
            if (changed) db.saveState(root.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * With a chat id, an account matches only the chat with that id. Without one, it matches any
     * Weixin-marked chat of the same card whose peer equals ownerId, or any peer if ownerId is
     * empty.
     */
    private static boolean matchesOldChat(JSONObject chat, Account account) {
        if (!account.chatId.isEmpty()) return account.chatId.equals(chat.optString("id"));
        return "weixin".equals(chat.optString("externalSource"))
                && account.cardId.equals(chat.optString("cardId"))
                && (account.ownerId.isEmpty()
                || account.ownerId.equals(chat.optString("externalPeer")));
    }

    /**
     * Applies the same matching rule as matchesOldChat to every account except accountId.
     */
    private static boolean boundByAnotherAccount(JSONObject chat, String accountId,
                                                 ArrayList<Account> accounts) {
        for (Account account : accounts) {
            if (account.id.equals(accountId)) continue;
            if (!account.chatId.isEmpty() && account.chatId.equals(chat.optString("id"))) {
                return true;
            }
            if (account.chatId.isEmpty()
                    && "weixin".equals(chat.optString("externalSource"))
                    && account.cardId.equals(chat.optString("cardId"))
                    && (account.ownerId.isEmpty()
                    || account.ownerId.equals(chat.optString("externalPeer")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attached to the getupdates and sendmessage bodies.
     */
    private static JSONObject baseInfo() throws Exception {
        return new JSONObject().put("channel_version", "2.4.6").put("bot_agent", "ShiYu/0.8.1");
    }

    /**
     * The token key is used in WeixinLinkSecureStore; the sync key is used in preferences.
     */
    private static String tokenKey(String accountId) { return "bot_token_" + accountId; }
    private static String syncKey(String accountId) { return "weixin_link_sync_" + accountId; }

    /**
     * GET requests carry no token because open adds authorization headers only for POST.
     */
    private static JSONObject get(String base, String path, int readTimeout) throws Exception {
        return readResponse(open(base, path, "GET", "", readTimeout));
    }

    /**
     * Writes the body as UTF-8 JSON. The connection is disconnected in finally, even when writing
     * fails.
     */
    private static JSONObject post(String base, String path, JSONObject body,
                                   String token, int readTimeout) throws Exception {
        HttpURLConnection connection = open(base, path, "POST", token, readTimeout);
        connection.setDoOutput(true);
        try {
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins the normalized base, a slash and the path. The connect timeout is fixed at 20 s and
     * the read timeout is set per call. POST requests also get the JSON content type, the auth
     * type, a fresh random UIN header, and a Bearer token when the token is non-empty.
     */
    private static HttpURLConnection open(String base, String path, String method,
                                          String token, int readTimeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                normalizeBase(base) + "/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("iLink-App-Id", APP_ID);
        connection.setRequestProperty("iLink-App-ClientVersion", CLIENT_VERSION);
        if ("POST".equals(method)) {
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("AuthorizationType", "ilink_bot_token");
            connection.setRequestProperty("X-WECHAT-UIN", randomUin());
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
        }
        return connection;
    }

    /**
     * For a non-2xx status, the error stream is read and then an exception naming the status is
     * thrown. An empty 2xx body becomes an empty object, and malformed JSON throws.
     */
    private static JSONObject readResponse(HttpURLConnection connection) throws Exception {
        try {
            int status = connection.getResponseCode();
            String text = read(status >= 200 && status < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream());
            if (status < 200 || status >= 300) {
                throw new IllegalStateException("微信连接 HTTP " + status);
            }
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Lines are joined without separators; a null stream gives an empty string.
     */
    private static String read(InputStream stream) throws Exception {
        if (stream == null) return "";
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) result.append(line);
        }
        return result.toString();
    }

    /**
     * Masks a random int to the unsigned range 0..4294967295, writes it in decimal and
     * Base64-encodes it. For example, nextInt -1 gives 4294967295, and the header is the Base64 of
     * "4294967295".
     */
    private static String randomUin() {
        long random = new SecureRandom().nextInt() & 0xffffffffL;
        return Base64.encodeToString(String.valueOf(random).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);
    }

    private static String normalizeBase(String value) {
        String base = value == null || value.trim().isEmpty() ? DEFAULT_BASE : value.trim();
        if (!base.startsWith("http")) base = "https://" + base;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    /**
     * All keys in this class live in the private preferences file "shiyu_v2".
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
    }

    /**
     * setPackage delivers the broadcast only to receivers in this app.
     */
    private static void notifyState(Context context) {
        context.sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(context.getPackageName()));
    }
}
