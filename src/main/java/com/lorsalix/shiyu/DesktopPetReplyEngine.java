/*
 * Produces one character reply for a background caller, either the desktop pet or an external
 * message source, without going through the main screen. It first checks for a data rescue, a live
 * generation lease in preferences and a configured provider. It then loads the whole app state
 * JSON from AppDb, picks or creates a one-to-one chat for the card and appends the user message.
 * The reply comes from a chat-completions HTTP endpoint called through GenerationRetry, and the
 * updated chat is written back. Each save bumps "background_state_revision" and broadcasts
 * ACTION_STATE_CHANGED to this package. The helpers below build the system prompt from card, chat,
 * world-book, identity and clock data.
 */
package com.lorsalix.shiyu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class DesktopPetReplyEngine {
    /**
     * Action of the broadcast sent after each state save; the intent is limited to this app's
     * package.
     */
    static final String ACTION_STATE_CHANGED = "com.lorsalix.shiyu.DESKTOP_PET_STATE_CHANGED";

    private DesktopPetReplyEngine() {}

    /**
     * Outcome of a call: the chat the message went to, the reply text (empty when the turn was
     * saved without a reply), and the reply's creation time or, with no reply, the user message's
     * time.
     */
    static final class Result {
        final String chatId, text; final long createdAt;
        Result(String chatId, String text, long createdAt) {
            this.chatId = chatId; this.text = text; this.createdAt = createdAt;
        }
    }

    /**
     * Convenience overload with no external peer, so chat selection only considers chats that have
     * no externalPeer.
     */
    static synchronized Result reply(Context c, String cardId, String userText, String messageType) throws Exception {
        return reply(c, cardId, userText, messageType, "", "");
    }

    /**
     * Delegates with an empty preferred chat id, so the chat is found by searching on card and
     * peer.
     */
    static synchronized Result reply(Context c, String cardId, String userText,
                                     String messageType, String peerId, String peerTitle) throws Exception {
        return reply(c, cardId, userText, messageType, peerId, peerTitle, "");
    }

    /**
     * All three overloads synchronize on the class, so calls in one process run one at a time.
     * userText, peerId and peerTitle must be non-null because they are trimmed or tested with
     * isEmpty. Failures surface as IllegalStateException (rescue, busy, no config, no card, empty
     * reply, HTTP error) or InterruptedException when saving is no longer allowed.
     */
    static synchronized Result reply(Context c, String cardId, String userText,
                                     String messageType, String peerId, String peerTitle,
                                     String preferredChatId) throws Exception {
        Context app = c.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        // Maps the message type to a source tag: "qqbot" stays "qqbot", "weixin_link" becomes
        // "weixin", and anything else, null included, gives "" meaning a desktop-pet request.
        String externalSource = "qqbot".equals(messageType) ? "qqbot"
                : "weixin_link".equals(messageType) ? "weixin" : "";
        // The epoch read here is later passed to canWriteData before every save, so the save can
        // be refused based on the epoch seen at the start.
        long rescueEpoch = MainActivity.dataWriteEpoch(app);
        if (MainActivity.isDataRescueRequired(app)) {
            throw new IllegalStateException("本地数据正在抢救，后台回复已暂停");
        }
        long now = System.currentTimeMillis();
        // A lease time in the future means another generation holds it; a missing (0) or expired
        // lease lets this call proceed.
        if (prefs.getLong("active_generation_until", 0) > now) {
            throw new IllegalStateException("当前有其他回复正在生成，请稍后再试");
        }
        String endpoint = prefs.getString("endpoint", "").trim();
        String model = prefs.getString("model", "").trim();
        String apiKey = new SecureStore(app).get();
        if (endpoint.isEmpty() || model.isEmpty() || apiKey.isEmpty()) {
            throw new IllegalStateException("请先在时遇中配置模型供应商");
        }
        while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
        if (!endpoint.endsWith("/chat/completions")) endpoint += "/chat/completions";
        // Lease marking a generation in progress; released below only if it is still ours.
        long activeLeaseUntil = now + 600_000L;
        // 600000 ms is ten minutes; commit writes synchronously so the lease is stored before the
        // long network call starts.
        prefs.edit().putLong("active_generation_until", activeLeaseUntil).commit();
        // The finally of this try releases the lease on every exit path, including exceptions and
        // early returns.
        try (AppDb db = new AppDb(app)) {
            String raw = db.loadState();
            if (raw.isEmpty()) throw new IllegalStateException("没有可用的角色数据");
            // The state is parsed once, changed in memory and saved back as a single string, so
            // edits made elsewhere between load and save are overwritten.
            JSONObject state = new JSONObject(raw);
            JSONArray cards = state.optJSONArray("cards");
            JSONArray chats = state.optJSONArray("chats");
            if (cards == null) throw new IllegalStateException("没有可用的角色数据");
            // A missing chats array is treated as empty, so a newly created chat lands at position
            // 0.
            if (chats == null) chats = new JSONArray();

            MainActivity.Card card = null;
            for (int i = 0; i < cards.length(); i++) {
                JSONObject row = cards.optJSONObject(i);
                if (row != null && cardId.equals(row.optString("id"))) {
                    card = MainActivity.Card.from(row);
                    break;
                }
            }
            if (card == null) throw new IllegalStateException("桌宠角色已不存在，请重新选择");

            MainActivity.Chat chat = null; int chatPosition = -1;
            // The preferred chat is used only if it is a non-group chat of this card; otherwise it
            // is ignored and the search below decides.
            if (preferredChatId != null && !preferredChatId.isEmpty()) {
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject row = chats.optJSONObject(i);
                    if (row != null && !row.optBoolean("group", false)
                            && preferredChatId.equals(row.optString("id"))
                            && card.id.equals(row.optString("cardId"))) {
                        chatPosition = i;
                        chat = MainActivity.Chat.from(row);
                        break;
                    }
                }
            }
            long latestExternalChatAt = Long.MIN_VALUE;
            boolean preferredChatFound = chat != null;
            // Picks the most recently updated non-group chat of this card that fits the peer. With
            // a peer id, externalPeer must equal it, and a recorded source must match too; without
            // one, only chats with no externalPeer qualify. Because of >=, ties go to the later
            // index: two rows both updated at 100, at indexes 1 and 3, end on index 3.
            for (int i = 0; i < chats.length(); i++) {
                JSONObject row = chats.optJSONObject(i);
                if (row == null || row.optBoolean("group", false)
                        || !card.id.equals(row.optString("cardId"))) continue;
                // When the preferred chat was already found, the loop stops at the first row of
                // this card and leaves that choice untouched.
                if (preferredChatFound) break;
                if (!peerId.isEmpty() && !peerId.equals(row.optString("externalPeer"))) continue;
                if (!peerId.isEmpty()
                        && !row.optString("externalSource").isEmpty()
                        && !externalSource.equals(row.optString("externalSource"))) continue;
                if (peerId.isEmpty() && !row.optString("externalPeer").isEmpty()) continue;
                long updated = row.optLong("updated", 0L);
                if (chat == null || updated >= latestExternalChatAt) {
                    chatPosition = i;
                    chat = MainActivity.Chat.from(row);
                    latestExternalChatAt = updated;
                }
            }
            // No matching chat: a new one is built and given the next free index, so chats.put
            // later appends it.
            if (chat == null) {
                chat = createChat(card, prefs);
                if (!peerId.isEmpty()) {
                    chat.externalSource = externalSource;
                    chat.externalPeer = peerId;
                    // With no peer title, a card named "A" gets "QQ · A" for the "qqbot" source
                    // and the other prefix for any other source.
                    chat.title = peerTitle.isEmpty()
                            ? ("qqbot".equals(externalSource) ? "QQ · " : "微信 · ") + card.name
                            : peerTitle;
                }
                chatPosition = chats.length();
            }
            // Binds a found chat to the peer. Its title is replaced by peerTitle only when it is
            // empty or still starts with one of the two default prefixes, so a custom title
            // survives.
            if (!peerId.isEmpty()) {
                chat.externalSource = externalSource;
                chat.externalPeer = peerId;
                if (!peerTitle.isEmpty() && (chat.title == null || chat.title.isEmpty()
                        || chat.title.startsWith("微信") || chat.title.startsWith("QQ"))) {
                    chat.title = peerTitle;
                }
            }

            boolean screenContextShare = "desktop_pet_screen_context".equals(messageType);
            // For a screen-context share, the saved body is a fixed placeholder; the actual text
            // goes to the model only as sceneText and is never stored.
            MainActivity.Msg user = new MainActivity.Msg("user", screenContextShare ? "分享了当前屏幕" : userText.trim());
            user.messageType = screenContextShare ? "screen_context_share"
                    : messageType == null ? "desktop_pet" : messageType;
            // When the user has blocked the role, the message is stored as undelivered and no
            // model call is made; generateOnce skips undelivered messages in history.
            if (chat.userBlockedRole) user.delivered = false;
            chat.messages.add(user);
            if (chat.userBlockedRole) {
                return persistWithoutReply(app, prefs, db, state, chats, chatPosition, chat,
                        user.createdAt, rescueEpoch);
            }

            // The block state is captured before the model's tags can change it, so the decision
            // below is based on the state at request time.
            boolean evaluateBlockedUser = chat.roleBlockedUser;
            String requestUrl = endpoint;
            MainActivity.Chat targetChat = chat;
            MainActivity.Card targetCard = card;
            // generateOnce is handed to GenerationRetry.run as a lambda, which needs the
            // effectively final copies made above.
            String text = GenerationRetry.run(prefs, () -> generateOnce(app, requestUrl, apiKey, model,
                    prefs, db, targetChat, targetCard, screenContextShare ? userText.trim() : "", externalSource));
            // Control tags the model may emit to change the block state or stay silent.
            boolean unblockUser = text.contains("[解除拉黑用户]");
            // If both tags appear, unblocking wins and the block tag is ignored.
            boolean blockUser = !unblockUser && text.contains("[拉黑用户]");
            boolean blockedDecisionSilent = text.contains("[NO_REPLY]") || text.contains("[不回复]");
            if (unblockUser) chat.roleBlockedUser = false;
            else if (blockUser) chat.roleBlockedUser = true;
            // "[NO_REPLY]" is not removed here because cleanReply strips it.
            text = cleanReply(text.replace("[解除拉黑用户]", "").replace("[拉黑用户]", "")
                    .replace("[不回复]", ""));
            // A role that had blocked the user and did not unblock, or any silence tag, saves the
            // turn and any block change with no reply; for example a blocked chat answered with
            // "[NO_REPLY]" returns a Result with empty text.
            if ((evaluateBlockedUser && !unblockUser) || blockedDecisionSilent) {
                return persistWithoutReply(app, prefs, db, state, chats, chatPosition, chat,
                        user.createdAt, rescueEpoch);
            }
            // An empty reply after cleaning is an error only for an ordinary turn; when a block or
            // silence decision was made, the turn is saved silently.
            if (text.isEmpty()) {
                if (evaluateBlockedUser || blockUser || unblockUser || blockedDecisionSilent) {
                    return persistWithoutReply(app, prefs, db, state, chats, chatPosition, chat,
                            user.createdAt, rescueEpoch);
                }
                throw new IllegalStateException("角色没有返回可显示的内容");
            }

            MainActivity.Msg reply = new MainActivity.Msg("assistant", text);
            reply.speakerCardId = card.id;
            reply.messageType = externalSource.isEmpty() ? "desktop_pet_reply" : externalSource + "_reply";
            String displayMode = prefs.getString("desktop_pet_reply_mode", "both");
            // "voice" gives 1, "both" (the default) gives 2, and any other value gives 0.
            reply.displayMode = "voice".equals(displayMode) ? 1 : "both".equals(displayMode) ? 2 : 0;
            chat.messages.add(reply);
            chat.updated = reply.createdAt;
            // A real reply resets proactiveSequence to 0, unlike the no-reply path.
            chat.proactiveSequence = 0;
            chats.put(chatPosition, chat.json()); state.put("chats", chats);
            // Checked right before saving; when it fails, the reply is discarded and nothing is
            // written, while the finally still releases the lease.
            if (Thread.currentThread().isInterrupted()
                    || !MainActivity.canWriteData(app, rescueEpoch))
                throw new InterruptedException("本地数据抢救已暂停后台回复");
            db.saveState(state.toString());
            // The revision always grows and is at least the reply time: with a stored 5 and a
            // reply at 900 it becomes 900; with a stored 900 and a reply at 900 it becomes 901.
            long revision = Math.max(reply.createdAt, prefs.getLong("background_state_revision", 0L) + 1L);
            prefs.edit().putLong("background_state_revision", revision)
                    .putLong("desktop_pet_last_bubble_at", reply.createdAt).commit();
            app.sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(app.getPackageName()));
            return new Result(chat.id, text, reply.createdAt);
        } finally {
            // The lease is removed only if it still holds our value, so a lease written by a later
            // caller is not cleared; apply writes asynchronously.
            if (prefs.getLong("active_generation_until", 0L) == activeLeaseUntil)
                prefs.edit().remove("active_generation_until").apply();
        }
    }

    /**
     * Saves the chat at chatPosition with no assistant message, bumps the revision and broadcasts,
     * but leaves "desktop_pet_last_bubble_at" alone; Result text is empty.
     */
    private static Result persistWithoutReply(Context app, SharedPreferences prefs, AppDb db,
                                              JSONObject state, JSONArray chats, int chatPosition,
                                              MainActivity.Chat chat, long createdAt,
                                              long rescueEpoch) throws Exception {
        if (Thread.currentThread().isInterrupted()
                || !MainActivity.canWriteData(app, rescueEpoch))
            throw new InterruptedException("本地数据抢救已暂停后台回复");
        // Max keeps the chat's updated time from moving backwards.
        chat.updated = Math.max(chat.updated, createdAt);
        chats.put(chatPosition, chat.json());
        state.put("chats", chats);
        db.saveState(state.toString());
        long revision = Math.max(createdAt, prefs.getLong("background_state_revision", 0L) + 1L);
        prefs.edit().putLong("background_state_revision", revision).commit();
        app.sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(app.getPackageName()));
        return new Result(chat.id, "", createdAt);
    }

    /**
     * Builds an unsaved chat whose settings come from the default_private_* preferences; the
     * caller stores it when saving the state.
     */
    private static MainActivity.Chat createChat(MainActivity.Card card, SharedPreferences prefs) {
        MainActivity.Chat chat = new MainActivity.Chat();
        chat.id = UUID.randomUUID().toString();
        chat.cardId = card.id;
        chat.title = "与" + card.name + "的聊天";
        chat.updated = System.currentTimeMillis();
        chat.immersiveMode = prefs.getBoolean("default_private_immersive", false);
        chat.privateReplyDecision = prefs.getBoolean("default_private_reply_decision", false);
        // Proactive intervals default to 180 minutes each, and the burst count defaults to 1.
        chat.proactiveMinMinutes = prefs.getInt("default_private_proactive_min", 180);
        chat.proactiveMaxMinutes = prefs.getInt("default_private_proactive_max", 180);
        chat.proactiveBurstCount = prefs.getInt("default_private_burst", 1);
        // A non-empty card greeting becomes the first assistant message, so it enters the history
        // sent to the model.
        if (!card.greeting.isEmpty()) {
            MainActivity.Msg msg = new MainActivity.Msg("assistant", card.greeting);
            msg.speakerCardId = card.id;
            chat.messages.add(msg);
        }
        return chat;
    }

    /**
     * Performs one non-streaming POST and returns the first choice's message content, or "" when
     * that content is not a string, such as null.
     */
    private static String generateOnce(Context c, String endpoint, String apiKey, String model,
                                       SharedPreferences prefs, AppDb db, MainActivity.Chat chat,
                                       MainActivity.Card card, String sceneText,
                                       String externalSource) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            // Connect timeout is 20 seconds and read timeout 180 seconds.
            connection.setRequestMethod("POST"); connection.setConnectTimeout(20_000);
            connection.setReadTimeout(180_000); connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + apiKey);

            JSONArray messages = new JSONArray();
            String identityPrompt = MainActivity.identityFor(prefs, chat).prompt();
            // Each of world book, preset and regex rules comes from the chat only when that chat's
            // override flag is set, and otherwise from the card.
            String world = activeWorldBook(chat.worldBookOverride ? chat.worldBook : card.worldBook, chat.messages, card, prefs);
            String preset = chat.presetOverride ? chat.preset : card.preset;
            String regex = chat.regexRulesOverride ? chat.regexRules : card.regexRules;
            String memories = db.memoryContext(card.id);
            // Section order is fixed: role line, persona, description, identity, memories,
            // summary, world book, regex, preset, examples, clock, channel rules, then block
            // instructions. Empty parts add nothing.
            String system = "你是 " + card.name + "。始终保持角色卡设定的人格、措辞、关系和立场，不得代替用户发言。"
                    + card.persona
                    + (card.desc.isEmpty() ? "" : "\n角色简介：" + card.desc)
                    + (identityPrompt.isEmpty() ? "" : "\n用户当前身份设定：" + identityPrompt)
                    + (memories.isEmpty() ? "" : "\n请自然遵循这些长期记忆：\n" + memories)
                    + (chat.summary.isEmpty() ? "" : "\n此前对话摘要：\n" + chat.summary)
                    + (world.isEmpty() ? "" : "\n世界书：\n" + world)
                    + (regex.isEmpty() ? "" : "\n文本正则规则：\n" + regex)
                    + (preset.isEmpty() ? "" : "\n对话预设：\n" + expand(preset, card, prefs))
                    + (card.exampleMessages.isEmpty() ? "" : "\n角色示例对话：\n" + expand(card.exampleMessages, card, prefs))
                    + realityContext(prefs)
                    + (externalSource.isEmpty()
                    ? "\n你正以桌宠悬浮在用户当前页面旁边。把互动视为真实发生，结合最近聊天自然回应。回复适合弹幕气泡阅读，通常1到2句、最多100字；不要加角色名前缀，不要解释任务，不要输出内部指令。"
                    : "\n你正在通过" + ("qqbot".equals(externalSource) ? "QQ" : "微信") + "与用户交谈。像真人聊天一样自然回复，可以结合最近聊天，但不要提及连接器、API、模型或系统提示。回复适合即时消息阅读，通常1到4句、最多300字；不要加角色名前缀，不要解释任务，不要输出内部指令。")
                    + (chat.roleBlockedUser
                    ? "\n当前你已拉黑用户。你可以阅读新消息来决定是否解除；若不想解除，只输出 [NO_REPLY]；若决定恢复关系，必须输出 [解除拉黑用户] 后再自然回复。"
                    : "\n你可以在关系确实需要时输出 [拉黑用户]，或输出 [解除拉黑用户] 恢复关系；不要解释这些内部指令。");
            // Placeholders are expanded over the assembled text, so persona, description and
            // summary get {{char}} and {{user}} replaced too.
            system = expand(system, card, prefs);
            // A card system prompt containing {{original}} has the built prompt placed at that
            // marker; otherwise it is appended after it. expand leaves {{original}} unchanged.
            if (!card.systemPrompt.isEmpty()) {
                String prompt = expand(card.systemPrompt, card, prefs);
                system = prompt.contains("{{original}}") ? prompt.replace("{{original}}", system)
                        : system + "\n角色卡系统提示：\n" + prompt;
            }
            messages.put(new JSONObject().put("role", "system").put("content", system));
            // The window is clamped to 6..40 messages, default 30, so a stored 100 gives 40 and 2
            // gives 6. It counts raw messages before filtering, so fewer may be sent.
            int context = Math.max(6, Math.min(40, prefs.getInt("context", 30)));
            for (int i = Math.max(0, chat.messages.size() - context); i < chat.messages.size(); i++) {
                MainActivity.Msg message = chat.messages.get(i);
                // Skips messages still loading, undelivered ones, frontend and image-request
                // messages, and blank bodies.
                if (message.loading || !message.delivered
                        || "tavern_frontend".equals(message.messageType)
                        || "image_request".equals(message.messageType)
                        || message.body.trim().isEmpty()) continue;
                // Earlier screen shares are left out of history; only the current one reaches the
                // model, through sceneText.
                if ("screen_context_share".equals(message.messageType)
                        || "desktop_pet_screen_context".equals(message.messageType)) continue;
                String content = message.body;
                // Pet interaction and feed messages are wrapped in bracketed labels so the model
                // can tell them apart from typed text.
                if ("desktop_pet_interaction".equals(message.messageType))
                    content = "[桌宠互动：" + content + "]";
                else if ("desktop_pet_feed".equals(message.messageType))
                    content = "[桌宠投喂：" + content + "]";
                messages.put(new JSONObject().put("role", message.role).put("content", content));
            }
            // The scene text follows the history as the last user turn, and post-history
            // instructions follow it as a final system message.
            if (!sceneText.isEmpty())
                messages.put(new JSONObject().put("role", "user").put("content", sceneText));
            if (!card.postHistoryInstructions.isEmpty())
                messages.put(new JSONObject().put("role", "system").put("content", expand(card.postHistoryInstructions, card, prefs)));
            // The temperature is stored as the raw long bits of a double, default 0.85, and
            // decoded back here.
            double temperature = Double.longBitsToDouble(prefs.getLong("temp", Double.doubleToLongBits(0.85)));
            JSONObject request = new JSONObject().put("model", model)
                    .put("temperature", temperature).put("stream", false).put("messages", messages);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // On a non-2xx status the error stream is read and its body is put in the exception
            // message.
            String body = read(status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream());
            if (status < 200 || status >= 300)
                throw new IllegalStateException("HTTP " + status + (body.isEmpty() ? "" : "：" + body));
            JSONArray choices = new JSONObject(body).optJSONArray("choices");
            if (choices == null || choices.length() == 0) throw new IllegalStateException("接口未返回内容");
            JSONObject message = choices.optJSONObject(0).optJSONObject("message");
            if (message == null) throw new IllegalStateException("接口未返回消息正文");
            Object content = message.opt("content");
            return content instanceof String ? (String) content : "";
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Accepts a JSON array of entries, an object with an "entries" array or keyed map, or plain
     * text. Plain text, or any parse failure, returns the whole raw text with placeholders
     * expanded.
     */
    static String activeWorldBook(String raw, ArrayList<MainActivity.Msg> messages,
                                          MainActivity.Card card, SharedPreferences prefs) {
        if (raw == null || raw.trim().isEmpty()) return "";
        try {
            String source = raw.trim();
            JSONObject root = source.startsWith("{") ? new JSONObject(source) : null;
            JSONArray entries = source.startsWith("[") ? new JSONArray(source) : root == null ? null : root.optJSONArray("entries");
            if (entries == null && root != null) {
                JSONObject map = root.optJSONObject("entries");
                if (map != null) { entries = new JSONArray(); java.util.Iterator<String> it = map.keys();
                    while (it.hasNext()) { JSONObject entry = map.optJSONObject(it.next()); if (entry != null) entries.put(entry); } }
            }
            if (entries == null) return expand(raw, card, prefs);
            // Scan depth is read only from a root object, clamped to 1..100 with default 12; a
            // top-level array always uses 12.
            int scan = root == null ? 12 : Math.max(1, Math.min(100, root.optInt("scan_depth", 12)));
            StringBuilder recent = new StringBuilder();
            // The last scan messages are joined with newlines and later lowercased for
            // case-insensitive key matching.
            for (int i = Math.max(0, messages.size() - scan); i < messages.size(); i++) recent.append(messages.get(i).body).append('\n');
            java.util.ArrayList<JSONObject> matched = new java.util.ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.optJSONObject(i);
                // Skips entries explicitly disabled and entries whose content, taken from
                // "content", "text" or "entry", is blank.
                if (e == null || (e.has("enabled") && !e.optBoolean("enabled", true))
                        || e.optString("content", e.optString("text", e.optString("entry", ""))).trim().isEmpty()) continue;
                // Constant entries are always included; others need one of their keys to appear as
                // a substring in the recent text.
                boolean constant = e.optBoolean("constant", false);
                String text = recent.toString().toLowerCase(java.util.Locale.ROOT);
                JSONArray keys = e.optJSONArray("keys");
                if (keys == null) keys = e.optJSONArray("key");
                if (!constant && keys != null) for (int k = 0; k < keys.length(); k++) {
                    String key = keys.optString(k).trim().toLowerCase(java.util.Locale.ROOT);
                    if (!key.isEmpty() && text.contains(key)) { constant = true; break; }
                }
                // String keys are split on comma, full-width comma or pipe, so
                // "sword，blade|shield" yields three keys.
                if (!constant) for (String key : e.optString("keys", e.optString("key", "")).split("[,，|]")) {
                    key = key.trim().toLowerCase(java.util.Locale.ROOT); if (!key.isEmpty() && text.contains(key)) { constant = true; break; } }
                if (constant) matched.add(e);
            }
            // Sorted by insertion_order, then order, defaulting to 100; List.sort is stable, so
            // ties keep their array order.
            matched.sort(java.util.Comparator.comparingInt(e -> e.optInt("insertion_order", e.optInt("order", 100))));
            StringBuilder out = new StringBuilder();
            for (JSONObject e : matched) { if (out.length() > 0) out.append('\n');
                out.append(expand(e.optString("content", e.optString("text", e.optString("entry", ""))), card, prefs));
                // Stops once the output passes 6000 characters; the entry that crosses the limit
                // is kept whole.
                if (out.length() > 6000) break; }
            return out.toString();
        } catch (Exception ignored) { return expand(raw, card, prefs); }
    }

    /**
     * Returns "" when the feature is off. Hours map to six bands: 0–4 and 22–23, 5–8, 9–11, 12–13,
     * 14–17, 18–21; at hour 13 the 12–13 band is used. The date uses Locale.CHINA and the device's
     * default time zone.
     */
    static String realityContext(SharedPreferences prefs) {
        if (!prefs.getBoolean("reality_awareness_enabled", true)) return "";
        java.util.Calendar c = java.util.Calendar.getInstance();
        int h = c.get(java.util.Calendar.HOUR_OF_DAY);
        String part = h < 5 ? "深夜" : h < 9 ? "早晨" : h < 12 ? "上午"
                : h < 14 ? "中午" : h < 18 ? "下午" : h < 22 ? "晚上" : "深夜";
        String date = new java.text.SimpleDateFormat("yyyy年M月d日 EEEE HH:mm", Locale.CHINA).format(c.getTime());
        if (prefs.getBoolean("reality_include_timezone", true)) date += "，时区 " + java.util.TimeZone.getDefault().getID();
        return "\n当前现实时间：" + date + "（" + part + "）。只在情境需要时自然使用。";
    }

    /**
     * The user name comes from "active_identity_name", then "user_name", then a fixed default; the
     * null check covers a stored null.
     */
    static String expand(String s, MainActivity.Card c, SharedPreferences p) {
        if (s == null) return "";
        String user = p.getString("active_identity_name", p.getString("user_name", "用户"));
        return s.replace("{{char}}", c.name).replace("{{user}}", user == null ? "用户" : user);
    }

    /**
     * Segment markers become newlines and "[NO_REPLY]" is removed; text longer than 500 characters
     * is cut, so a 620-character reply becomes its first 500, trimmed, plus "…".
     */
    private static String cleanReply(String text) {
        if (text == null) return "";
        text = text.replace("<SEG>", "\n").replace("<segment>", "\n")
                .replace("[NO_REPLY]", "").trim();
        if (text.length() > 500) return text.substring(0, 500).trim() + "…";
        return text;
    }

    /**
     * Lines are joined without separators, which is fine for JSON bodies; a null stream, possible
     * from getErrorStream, gives "".
     */
    private static String read(InputStream stream) throws Exception {
        if (stream == null) return "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            StringBuilder out = new StringBuilder(); String line;
            while ((line = reader.readLine()) != null) out.append(line);
            return out.toString();
        }
    }
}
