package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's shared model and helpers. The activity itself is never started (ComposeActivity is the launcher);
 * its callers use the nested types (Card, Chat, Msg, PlotNode, OfflineSpeechCallback) and the static helpers.
 * Cards and chats are stored as JSON inside AppDb's state ("cards", "chats").
 */
public class MainActivity {
    static final String PREFS = "shiyu_v2";

    private MainActivity() {}

    /** A role (character card). */
    public static class Card {
        public String id = UUID.randomUUID().toString();
        public String name = "";
        public String desc = "";
        public String persona = "";
        public String greeting = "";
        public String avatar = "";
        public String worldBook = "";
        public String preset = "";
        public String regexRules = "";
        public String frontend = "";
        public String exampleMessages = "";
        public String creatorNotes = "";
        public String systemPrompt = "";
        public String postHistoryInstructions = "";
        public String alternateGreetings = "";
        public String tags = "";
        public String creator = "";
        public String characterVersion = "";
        public String rawExtensions = "";
        public String patSelfText = "肩膀";
        public String patUserText = "肩膀";

        public static Card from(JSONObject o) {
            Card c = new Card();
            c.id = o.optString("id", c.id);
            c.name = o.optString("name");
            c.desc = o.optString("desc");
            c.persona = o.optString("persona");
            c.greeting = o.optString("greeting");
            c.avatar = o.optString("avatar");
            c.worldBook = o.optString("worldBook");
            c.preset = o.optString("preset");
            c.regexRules = o.optString("regexRules");
            c.frontend = o.optString("frontend");
            c.exampleMessages = o.optString("exampleMessages");
            c.creatorNotes = o.optString("creatorNotes");
            c.systemPrompt = o.optString("systemPrompt");
            c.postHistoryInstructions = o.optString("postHistoryInstructions");
            c.alternateGreetings = o.optString("alternateGreetings");
            c.tags = o.optString("tags");
            c.creator = o.optString("creator");
            c.characterVersion = o.optString("characterVersion");
            c.rawExtensions = o.optString("rawExtensions");
            c.patSelfText = o.optString("patSelfText", c.patSelfText);
            c.patUserText = o.optString("patUserText", c.patUserText);
            return c;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("name", name).put("desc", desc).put("persona", persona)
                    .put("greeting", greeting).put("avatar", avatar).put("worldBook", worldBook)
                    .put("preset", preset).put("regexRules", regexRules).put("frontend", frontend)
                    .put("exampleMessages", exampleMessages).put("creatorNotes", creatorNotes)
                    .put("systemPrompt", systemPrompt).put("postHistoryInstructions", postHistoryInstructions)
                    .put("alternateGreetings", alternateGreetings).put("tags", tags).put("creator", creator)
                    .put("characterVersion", characterVersion).put("rawExtensions", rawExtensions)
                    .put("patSelfText", patSelfText).put("patUserText", patUserText);
        }
    }

    /** One message of a chat. */
    public static class Msg {
        public String id = UUID.randomUUID().toString();
        public String role;
        public String body;
        public long createdAt = System.currentTimeMillis();
        public String messageType = "";
        public String speakerCardId = "";
        public String image = "";
        public String meta = "";
        public String errorDetail = "";
        public boolean loading;
        public boolean failed;
        public boolean delivered = true;
        public int displayMode;
        /** The model's reasoning text shown above the reply when the chat shows thinking. */
        public String thinking = "";
        /** Versions of this reply (alternatives); empty while there is only the one in {@link #body}. */
        public ArrayList<String> alternatives = new ArrayList<>();
        public int activeAlternative;
        /** A new alternative is being generated (not saved). */
        public boolean branchLoading;

        /** Shows version [index] of the alternatives. */
        public void selectAlternative(int index) {
            if (index < 0 || index >= alternatives.size()) return;
            activeAlternative = index;
            body = alternatives.get(index);
        }

        /** Keeps the version on screen and drops the others. */
        public void keepCurrentAlternative() {
            alternatives.clear();
            activeAlternative = 0;
        }

        public Msg(String role, String body) {
            this.role = role;
            this.body = body == null ? "" : body;
        }

        public static Msg from(JSONObject o) {
            Msg m = new Msg(o.optString("role", "user"), o.optString("body"));
            m.id = o.optString("id", m.id);
            m.createdAt = o.optLong("createdAt", m.createdAt);
            m.messageType = o.optString("messageType");
            m.speakerCardId = o.optString("speakerCardId");
            m.image = o.optString("image");
            m.meta = o.optString("meta");
            m.errorDetail = o.optString("errorDetail");
            m.failed = o.optBoolean("failed");
            m.delivered = o.optBoolean("delivered", true);
            m.displayMode = o.optInt("displayMode");
            m.thinking = o.optString("thinking");
            JSONArray versions = o.optJSONArray("alternatives");
            for (int i = 0; versions != null && i < versions.length(); i++) m.alternatives.add(versions.optString(i));
            m.activeAlternative = Math.max(0, Math.min(o.optInt("activeAlternative"), Math.max(0, m.alternatives.size() - 1)));
            return m;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("role", role).put("body", body).put("createdAt", createdAt)
                    .put("messageType", messageType).put("speakerCardId", speakerCardId).put("image", image)
                    .put("meta", meta).put("errorDetail", errorDetail).put("failed", failed)
                    .put("delivered", delivered).put("displayMode", displayMode).put("thinking", thinking)
                    .put("alternatives", new JSONArray(alternatives)).put("activeAlternative", activeAlternative);
        }
    }

    /** A conversation with one role, or a group when {@link #group} is set. */
    public static class Chat {
        public String id = UUID.randomUUID().toString();
        public String cardId = "";
        public String title = "";
        public long updated = System.currentTimeMillis();
        public boolean group;
        /** Group chats: the member roles, the one speaking now, and how the group talks; identityId: the user's identity here ("" for the active one). */
        public ArrayList<String> cardIds = new ArrayList<>();
        public String activeCardId = "";
        public boolean groupAutoRelay;
        public boolean groupAutonomous;
        public boolean groupActiveTopics;
        public boolean groupReplyDecision;
        public int groupRelayRounds = 6;
        public int groupReplyProbability = 70;
        public String identityId = "";
        public ArrayList<Msg> messages = new ArrayList<>();
        public String summary = "";
        public String externalSource = "";
        public String externalPeer = "";
        public boolean immersiveMode;
        public boolean privateReplyDecision;
        public boolean proactiveEnabled;
        public boolean yandereEnabled;
        public int proactiveMinMinutes = 180;
        public int proactiveMaxMinutes = 180;
        public int proactiveBurstCount = 1;
        public int proactiveSequence;
        public boolean roleBlockedUser;
        public boolean userBlockedRole;
        public boolean worldBookOverride;
        public String worldBook = "";
        public boolean presetOverride;
        public String preset = "";
        public boolean regexRulesOverride;
        public String regexRules = "";
        /** Replies arrive as a stream (SSE) rather than in one piece. */
        public boolean streamEnabled = true;
        public boolean showThinking = true;
        public boolean markdownEnabled = true;
        public boolean richContentEnabled;
        public String customCss = "";
        public boolean enterToSend;
        /** Chat settings pages: voice replies (mode 1 voice only, 2 text and voice, 3 random), background, scrolling. */
        public boolean ttsEnabled;
        public int ttsReplyMode = 2;
        public String backgroundImage = "";
        public String backgroundColor = "";
        public boolean autoScrollAfterSend = true;
        /** Provider usage summed over the chat (see ChatContextPage). */
        public long promptTokens;
        public long completionTokens;
        public ArrayList<PlotNode> plotNodes = new ArrayList<>();
        public String lastContextSnapshot = "";
        public long lastContextAt;

        public static Chat from(JSONObject o) {
            Chat c = new Chat();
            c.id = o.optString("id", c.id);
            c.cardId = o.optString("cardId");
            c.title = o.optString("title");
            c.updated = o.optLong("updated", c.updated);
            c.group = o.optBoolean("group");
            JSONArray members = o.optJSONArray("cardIds");
            for (int i = 0; members != null && i < members.length(); i++) c.cardIds.add(members.optString(i));
            c.activeCardId = o.optString("activeCardId");
            c.groupAutoRelay = o.optBoolean("groupAutoRelay");
            c.groupAutonomous = o.optBoolean("groupAutonomous");
            c.groupActiveTopics = o.optBoolean("groupActiveTopics");
            c.groupReplyDecision = o.optBoolean("groupReplyDecision");
            c.groupRelayRounds = o.optInt("groupRelayRounds", c.groupRelayRounds);
            c.groupReplyProbability = o.optInt("groupReplyProbability", c.groupReplyProbability);
            c.identityId = o.optString("identityId");
            JSONArray rows = o.optJSONArray("messages");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null) c.messages.add(Msg.from(row));
            }
            c.summary = o.optString("summary");
            c.externalSource = o.optString("externalSource");
            c.externalPeer = o.optString("externalPeer");
            c.immersiveMode = o.optBoolean("immersiveMode");
            c.privateReplyDecision = o.optBoolean("privateReplyDecision");
            c.proactiveEnabled = o.optBoolean("proactiveEnabled");
            c.yandereEnabled = o.optBoolean("yandereEnabled");
            c.proactiveMinMinutes = o.optInt("proactiveMinMinutes", c.proactiveMinMinutes);
            c.proactiveMaxMinutes = o.optInt("proactiveMaxMinutes", c.proactiveMaxMinutes);
            c.proactiveBurstCount = o.optInt("proactiveBurstCount", c.proactiveBurstCount);
            c.proactiveSequence = o.optInt("proactiveSequence");
            c.roleBlockedUser = o.optBoolean("roleBlockedUser");
            c.userBlockedRole = o.optBoolean("userBlockedRole");
            c.worldBookOverride = o.optBoolean("worldBookOverride");
            c.worldBook = o.optString("worldBook");
            c.presetOverride = o.optBoolean("presetOverride");
            c.preset = o.optString("preset");
            c.regexRulesOverride = o.optBoolean("regexRulesOverride");
            c.regexRules = o.optString("regexRules");
            c.streamEnabled = o.optBoolean("streamEnabled", true);
            c.showThinking = o.optBoolean("showThinking", true);
            c.markdownEnabled = o.optBoolean("markdownEnabled", true);
            c.richContentEnabled = o.optBoolean("richContentEnabled");
            c.customCss = o.optString("customCss");
            c.enterToSend = o.optBoolean("enterToSend");
            c.ttsEnabled = o.optBoolean("ttsEnabled");
            c.ttsReplyMode = o.optInt("ttsReplyMode", c.ttsReplyMode);
            c.backgroundImage = o.optString("backgroundImage");
            c.backgroundColor = o.optString("backgroundColor");
            c.autoScrollAfterSend = o.optBoolean("autoScrollAfterSend", true);
            c.promptTokens = o.optLong("promptTokens");
            c.completionTokens = o.optLong("completionTokens");
            JSONArray nodes = o.optJSONArray("plotNodes");
            for (int i = 0; nodes != null && i < nodes.length(); i++) {
                JSONObject node = nodes.optJSONObject(i);
                if (node != null) c.plotNodes.add(PlotNode.from(node));
            }
            c.lastContextSnapshot = o.optString("lastContextSnapshot");
            c.lastContextAt = o.optLong("lastContextAt");
            return c;
        }

        public JSONObject json() throws JSONException {
            JSONArray rows = new JSONArray();
            for (Msg m : messages) rows.put(m.json());
            JSONArray nodes = new JSONArray();
            for (PlotNode n : plotNodes) nodes.put(n.json());
            return new JSONObject().put("id", id).put("cardId", cardId).put("title", title).put("updated", updated)
                    .put("group", group).put("messages", rows).put("summary", summary)
                    .put("externalSource", externalSource).put("externalPeer", externalPeer)
                    .put("immersiveMode", immersiveMode).put("privateReplyDecision", privateReplyDecision)
                    .put("proactiveEnabled", proactiveEnabled).put("yandereEnabled", yandereEnabled)
                    .put("proactiveMinMinutes", proactiveMinMinutes).put("proactiveMaxMinutes", proactiveMaxMinutes)
                    .put("proactiveBurstCount", proactiveBurstCount).put("proactiveSequence", proactiveSequence)
                    .put("roleBlockedUser", roleBlockedUser).put("userBlockedRole", userBlockedRole)
                    .put("worldBookOverride", worldBookOverride).put("worldBook", worldBook)
                    .put("presetOverride", presetOverride).put("preset", preset)
                    .put("regexRulesOverride", regexRulesOverride).put("regexRules", regexRules)
                    .put("streamEnabled", streamEnabled).put("showThinking", showThinking)
                    .put("markdownEnabled", markdownEnabled).put("richContentEnabled", richContentEnabled)
                    .put("customCss", customCss).put("enterToSend", enterToSend)
                    .put("ttsEnabled", ttsEnabled).put("ttsReplyMode", ttsReplyMode)
                    .put("backgroundImage", backgroundImage).put("backgroundColor", backgroundColor)
                    .put("autoScrollAfterSend", autoScrollAfterSend)
                    .put("promptTokens", promptTokens).put("completionTokens", completionTokens)
                    .put("cardIds", new JSONArray(cardIds)).put("activeCardId", activeCardId)
                    .put("groupAutoRelay", groupAutoRelay).put("groupAutonomous", groupAutonomous)
                    .put("groupActiveTopics", groupActiveTopics).put("groupReplyDecision", groupReplyDecision)
                    .put("groupRelayRounds", groupRelayRounds).put("groupReplyProbability", groupReplyProbability)
                    .put("identityId", identityId)
                    .put("plotNodes", nodes).put("lastContextSnapshot", lastContextSnapshot).put("lastContextAt", lastContextAt);
        }
    }

    /** A saved point of a chat's story: its messages (a JSON array of Msg), summary and context at that moment. */
    public static class PlotNode {
        public String id = UUID.randomUUID().toString();
        public String title = "";
        public int messageCount;
        public String messagesJson = "[]";
        public String summarySnapshot = "";
        public String contextSnapshot = "";
        public long contextAt;
        public int snapshotVersion;
        public long createdAt = System.currentTimeMillis();

        public static PlotNode from(JSONObject o) {
            PlotNode n = new PlotNode();
            n.id = o.optString("id", n.id);
            n.title = o.optString("title");
            n.messageCount = o.optInt("messageCount");
            n.messagesJson = o.optString("messagesJson", "[]");
            n.summarySnapshot = o.optString("summarySnapshot");
            n.contextSnapshot = o.optString("contextSnapshot");
            n.contextAt = o.optLong("contextAt");
            n.snapshotVersion = o.optInt("snapshotVersion");
            n.createdAt = o.optLong("createdAt", n.createdAt);
            return n;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("title", title).put("messageCount", messageCount)
                    .put("messagesJson", messagesJson).put("summarySnapshot", summarySnapshot)
                    .put("contextSnapshot", contextSnapshot).put("contextAt", contextAt)
                    .put("snapshotVersion", snapshotVersion).put("createdAt", createdAt);
        }
    }

    /** The user's identity as a chat sees it. */
    public static final class Identity {
        public final String name;
        public final String description;

        Identity(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /** The saved identity's optional fields (生日, 称呼, 所在地, 职业, 兴趣, 简介) that are filled in. */
        public String details = "";

        public String prompt() {
            return "用户名为 " + name + "。" + (description.isEmpty() ? "" : "用户设定：" + description) + details;
        }

        Identity withDetails(JSONObject row) {
            if (row == null) return this;
            String[][] fields = {{"birthday", "生日"}, {"pronouns", "称呼"}, {"location", "所在地"},
                    {"occupation", "职业"}, {"interests", "兴趣"}, {"bio", "简介"}};
            StringBuilder out = new StringBuilder();
            for (String[] field : fields) {
                String value = row.optString(field[0]).trim();
                if (!value.isEmpty()) out.append(out.length() == 0 && description.isEmpty() ? "" : "；").append(field[1]).append("：").append(value);
            }
            details = out.toString();
            return this;
        }
    }

    /** The chat's own identity (chat.identityId, from the saved "identities") when it has one, else the active identity. */
    static Identity identityFor(SharedPreferences prefs, Chat chat) {
        if (chat != null && chat.identityId != null && !chat.identityId.isEmpty()) {
            try {
                JSONArray rows = new JSONArray(prefs.getString("identities", "[]"));
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row != null && chat.identityId.equals(row.optString("id"))) {
                        return new Identity(row.optString("name"), row.optString("description")).withDetails(row);
                    }
                }
            } catch (JSONException ignored) {
                // a damaged list falls back to the active identity
            }
        }
        String name = prefs.getString("active_identity_name", "");
        if (name == null || name.isEmpty()) name = prefs.getString("user_name", "用户");
        return new Identity(name, prefs.getString("active_identity_description", "")).withDetails(savedIdentity(prefs, prefs.getString("active_identity_id", "")));
    }

    /** The saved identity with [id] ("identities"), or null. */
    private static JSONObject savedIdentity(SharedPreferences prefs, String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            JSONArray rows = new JSONArray(prefs.getString("identities", "[]"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && id.equals(row.optString("id"))) return row;
            }
        } catch (JSONException ignored) {
            // a damaged list: no details
        }
        return null;
    }

    // ---- data rescue: background writers stop while the user repairs damaged local data ----

    static boolean isDataRescueRequired(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("data_rescue_required", false);
    }

    /** Bumped whenever a rescue starts or ends; a writer that began under another epoch must not write. */
    static long dataWriteEpoch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("data_write_epoch", 0L);
    }

    static boolean canWriteData(Context context, long epoch) {
        return !isDataRescueRequired(context) && dataWriteEpoch(context) == epoch;
    }

    // ---- errors ----

    static String friendlyError(Throwable error) {
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        if (root instanceof UnknownHostException) return "网络不可用或服务器地址无法解析";
        if (root instanceof SocketTimeoutException) return "请求超时，请稍后重试";
        String message = root.getMessage();
        return friendlyErrorText(message == null || message.isEmpty() ? root.getClass().getSimpleName() : message);
    }

    static String friendlyErrorText(String raw) {
        String text = raw == null ? "" : raw.trim();
        if (text.isEmpty()) return "暂无错误";
        if (text.contains("HTTP 401") || text.contains("HTTP 403")) return "API Key 无效或没有权限";
        if (text.contains("HTTP 404")) return "接口地址或模型不存在";
        if (text.contains("HTTP 429")) return "请求过于频繁或额度不足";
        if (text.matches("(?s).*HTTP 5\\d\\d.*")) return "服务器暂时不可用";
        int newline = text.indexOf('\n');
        return newline > 0 ? text.substring(0, newline) : text;
    }

    static String apiRawErrorText(String raw) {
        return raw == null ? "" : raw.trim();
    }

    static String errorDetails(Throwable error) {
        return friendlyError(error) + "\n\n" + stackTrace(error);
    }

    static String diagnosticSummary(Throwable error) {
        String message = error.getMessage();
        return error.getClass().getSimpleName() + (message == null ? "" : ": " + message);
    }

    private static String stackTrace(Throwable error) {
        StringWriter out = new StringWriter();
        error.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    // ---- small helpers ----

    static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A message's text, whether "content" is a string or an array of parts. */
    static String jsonText(JSONObject object, String key) {
        Object value = object.opt(key);
        if (value instanceof JSONArray) {
            StringBuilder text = new StringBuilder();
            JSONArray parts = (JSONArray) value;
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.optJSONObject(i);
                if (part != null) text.append(part.optString("text"));
                else text.append(parts.optString(i));
            }
            return text.toString();
        }
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    /** Speech recognition results, offline or online. */
    public interface OfflineSpeechCallback {
        void onStateChanged();

        void onResult(String value);

        void onError(String error);
    }
}
