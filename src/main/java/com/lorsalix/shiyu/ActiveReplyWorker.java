package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the roles' proactive messages: a chat with "proactiveEnabled" gets proactiveBurstCount
 * messages from its role once it has been quiet for a random proactiveMinMinutes..proactiveMaxMinutes.
 * The periodic job requires network and is persisted. {@link #sync} also starts or stops
 * {@link YandereMessageService} for chats in yandere mode ("yandereEnabled").
 * The master switch is the "active_replies" preference (crash protection turns it off).
 */
public final class ActiveReplyWorker extends JobService {
    private static final int JOB_ID = 1297042773;
    private volatile Thread running;

    static void sync(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Intent yandere = new Intent(context, YandereMessageService.class);
        if (MainActivity.isDataRescueRequired(context)) {
            scheduler.cancel(JOB_ID);
            context.stopService(yandere);
            return;
        }
        if (hasEnabledChat(context, "proactiveEnabled")) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID,
                    new ComponentName(context, ActiveReplyWorker.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(15 * 60 * 1000L)
                    .setPersisted(true)
                    .build());
        } else scheduler.cancel(JOB_ID);
        if (hasEnabledChat(context, "yandereEnabled")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(yandere);
                else context.startService(yandere);
            } catch (RuntimeException exception) {
                DiagnosticLog.record(context, "active_replies", "error", MainActivity.diagnosticSummary(exception));
            }
        } else context.stopService(yandere);
    }

    /** Whether the master switch is on and some chat has the given per-chat switch on. */
    static boolean hasEnabledChat(Context context, String flag) {
        SharedPreferences p = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        if (!p.getBoolean("active_replies", true)) return false;
        try (AppDb db = new AppDb(context)) {
            String raw = db.loadState();
            JSONArray chats = raw.isEmpty() ? null : new JSONObject(raw).optJSONArray("chats");
            for (int i = 0; chats != null && i < chats.length(); i++) {
                JSONObject chat = chats.optJSONObject(i);
                if (chat != null && chat.optBoolean(flag)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        (running = new Thread(() -> {
            try {
                runOnce(getApplicationContext(), false);
            } finally {
                if (running == Thread.currentThread()) running = null;
                jobFinished(params, false);
            }
        }, "shiyu-active-reply")).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Thread current = running;
        running = null;
        if (current != null) current.interrupt();
        return !MainActivity.isDataRescueRequired(this);
    }

    /**
     * One pass: every enabled chat that is due gets its role's messages. In yandere mode every
     * chat with "yandereEnabled" is due (the service calls this once a minute while the app is in
     * the background) and gets one message. Returns how many messages were added.
     */
    static synchronized int runOnce(Context context, boolean yandere) {
        SharedPreferences p = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        long activeWriteEpoch = MainActivity.dataWriteEpoch(context);
        if (Thread.currentThread().isInterrupted() || MainActivity.isDataRescueRequired(context)) return 0;
        if (!p.getBoolean("active_replies", true)) return 0;
        if (p.getLong("active_generation_until", 0) > System.currentTimeMillis()) return 0; // Another generation is marked active.
        String endpoint = p.getString("endpoint", "").trim();
        String model = p.getString("model", "").trim();
        String key = new SecureStore(context).get();
        if (endpoint.isEmpty() || model.isEmpty() || key.isEmpty()) return 0;
        while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
        if (!endpoint.endsWith("/chat/completions")) endpoint += "/chat/completions";
        String flag = yandere ? "yandereEnabled" : "proactiveEnabled";
        int sent = 0;
        try (AppDb db = new AppDb(context)) {
            String raw = db.loadState();
            if (raw.isEmpty()) return 0;
            JSONObject state = new JSONObject(raw);
            JSONArray cards = state.optJSONArray("cards");
            JSONArray chats = state.optJSONArray("chats");
            if (cards == null || chats == null) return 0;
            long now = System.currentTimeMillis();
            List<String> due = new ArrayList<>();
            for (int i = 0; i < chats.length(); i++) {
                JSONObject row = chats.optJSONObject(i);
                if (row == null || !row.optBoolean(flag)) continue;
                // Blocked chats stay silent; chats bridged to QQ/Weixin are answered by their connectors.
                if (row.optBoolean("roleBlockedUser") || row.optBoolean("userBlockedRole")
                        || !row.optString("externalPeer").isEmpty()) continue;
                if (yandere || now >= nextAt(p, row, now, activeWriteEpoch)) due.add(row.optString("id"));
            }
            for (String chatId : due) {
                if (Thread.currentThread().isInterrupted() || !MainActivity.canWriteData(context, activeWriteEpoch))
                    return sent;
                JSONObject row = find(new JSONObject(db.loadState()).optJSONArray("chats"), chatId);
                if (row == null) continue;
                MainActivity.Chat chat = MainActivity.Chat.from(row);
                MainActivity.Card card = speaker(cards, row);
                if (card == null) continue;
                int count = yandere ? 1 : Math.max(1, Math.min(20, chat.proactiveBurstCount));
                long leaseUntil = System.currentTimeMillis() + 600_000L;
                p.edit().putLong("active_generation_until", leaseUntil).commit();
                try {
                    String requestUrl = endpoint;
                    List<String> texts = GenerationRetry.run(p,
                            () -> generateOnce(requestUrl, key, model, p, db, chat, card, count, yandere));
                    if (texts.isEmpty()) continue;
                    if (Thread.currentThread().isInterrupted() || !MainActivity.canWriteData(context, activeWriteEpoch))
                        return sent;
                    // Generation may take up to the read timeout: merge into the latest saved chat.
                    JSONObject latest = new JSONObject(db.loadState());
                    JSONArray latestChats = latest.optJSONArray("chats");
                    JSONObject target = find(latestChats, chatId);
                    if (target == null || !target.optBoolean(flag)) continue;
                    JSONArray messages = target.optJSONArray("messages");
                    if (messages == null) target.put("messages", messages = new JSONArray());
                    long at = System.currentTimeMillis();
                    for (String text : texts) {
                        MainActivity.Msg msg = new MainActivity.Msg("assistant", text);
                        msg.speakerCardId = card.id;
                        msg.messageType = yandere ? "yandere" : "proactive";
                        msg.createdAt = at++;
                        messages.put(msg.json());
                    }
                    target.put("updated", at).put("proactiveSequence", target.optInt("proactiveSequence") + 1);
                    if (!MainActivity.canWriteData(context, activeWriteEpoch)) return sent;
                    db.saveState(latest.toString());
                    sent += texts.size();
                    long revision = Math.max(at, p.getLong("background_state_revision", 0L) + 1L);
                    p.edit().putLong("background_state_revision", revision).commit();
                    if (!p.getBoolean("app_in_foreground", false))
                        notify(context, card.name.isEmpty() ? "角色" : card.name, String.join("\n", texts));
                } finally {
                    if (p.getLong("active_generation_until", 0L) == leaseUntil)
                        p.edit().remove("active_generation_until").apply();
                }
            }
        } catch (Exception failure) {
            if (!(failure instanceof InterruptedException) && MainActivity.canWriteData(context, activeWriteEpoch)) {
                p.edit().putString("last_api_error", MainActivity.errorDetails(failure)).apply();
                DiagnosticLog.record(context, "active_replies", "error", MainActivity.diagnosticSummary(failure));
            }
        }
        return sent;
    }

    /**
     * When the chat's next proactive message is due: a random delay of proactiveMinMinutes..proactiveMaxMinutes
     * after its last activity, drawn once per activity and kept in prefs.
     */
    private static long nextAt(SharedPreferences p, JSONObject row, long now, long epoch) {
        String id = row.optString("id");
        long base = row.optLong("updated", now);
        if (p.getLong("proactive_base_" + id, -1L) == base) return p.getLong("proactive_next_" + id, Long.MAX_VALUE);
        int minMinutes = Math.max(1, row.optInt("proactiveMinMinutes", 180));
        int maxMinutes = Math.max(minMinutes, row.optInt("proactiveMaxMinutes", 180));
        long next = base + (minMinutes + (long) (Math.random() * (maxMinutes - minMinutes + 1))) * 60_000L;
        if (!p.getBoolean("data_rescue_required", false) && p.getLong("data_write_epoch", 0L) == epoch)
            p.edit().putLong("proactive_base_" + id, base).putLong("proactive_next_" + id, next).apply();
        return next;
    }

    private static JSONObject find(JSONArray chats, String id) {
        for (int i = 0; chats != null && i < chats.length(); i++) {
            JSONObject row = chats.optJSONObject(i);
            if (row != null && id.equals(row.optString("id"))) return row;
        }
        return null;
    }

    /** The chat's role; in a group, one of its members ("cardIds") at random. */
    private static MainActivity.Card speaker(JSONArray cards, JSONObject row) {
        String cardId = row.optString("cardId");
        JSONArray members = row.optJSONArray("cardIds");
        if (row.optBoolean("group") && members != null && members.length() > 0)
            cardId = members.optString((int) (Math.random() * members.length()));
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null && cardId.equals(card.optString("id"))) return MainActivity.Card.from(card);
        }
        return null;
    }

    private static List<String> generateOnce(String endpoint, String key, String model, SharedPreferences p,
            AppDb db, MainActivity.Chat chat, MainActivity.Card card, int count, boolean yandere) throws Exception {
        String user = p.getString("active_identity_name", p.getString("user_name", "用户"));
        String memories = db.memoryContext(card.id);
        String identity = MainActivity.identityFor(p, chat).prompt();
        String system = "你是 " + card.name + "。始终保持角色卡设定的人格、措辞、关系和立场，不得代替用户发言。"
                + card.persona
                + (card.desc.isEmpty() ? "" : "\n角色简介：" + card.desc)
                + "\n用户当前身份设定：" + identity
                + (memories.isEmpty() ? "" : "\n请自然遵循这些长期记忆：\n" + memories)
                + (chat.summary.isEmpty() ? "" : "\n此前对话摘要：\n" + chat.summary)
                + "\n当前现实时间：" + MainActivity.time(System.currentTimeMillis()) + "。";
        system = system.replace("{{char}}", card.name).replace("{{user}}", user == null ? "用户" : user);
        JSONArray messages = new JSONArray().put(new JSONObject().put("role", "system").put("content", system));
        int context = Math.max(6, Math.min(40, p.getInt("context", 30)));
        for (int i = Math.max(0, chat.messages.size() - context); i < chat.messages.size(); i++) {
            MainActivity.Msg message = chat.messages.get(i);
            if (!message.delivered || message.body.trim().isEmpty()) continue;
            messages.put(new JSONObject().put("role", message.role).put("content", message.body));
        }
        String task = yandere
                ? "病娇模式：你对用户有强烈的依恋和占有欲。用户离开了聊天，你忍不住主动联系对方，"
                + "追问对方在哪、在做什么、为什么不回你。"
                : "用户有一段时间没有说话了，请你根据关系和最近的对话，自然地主动找用户聊天。";
        task += (chat.proactiveSequence > 0 ? "你已经连续 " + chat.proactiveSequence + " 次主动发消息而用户没有回复。" : "")
                + "现在主动发送 " + count + " 条消息，每条1到2句，" + (count > 1 ? "每条单独一行，" : "")
                + "不要加角色名前缀，不要解释任务。";
        messages.put(new JSONObject().put("role", "system").put("content", task));
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(90_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + key);
            double temperature = Double.longBitsToDouble(p.getLong("temp", Double.doubleToLongBits(0.85)));
            JSONObject request = new JSONObject().put("model", model).put("stream", false)
                    .put("temperature", temperature).put("messages", messages);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String raw = read(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code + (raw.isEmpty() ? "" : "：" + raw));
            JSONObject response = new JSONObject(raw);
            String content = MainActivity.jsonText(response.getJSONArray("choices").getJSONObject(0)
                    .getJSONObject("message"), "content").trim();
            if (content.isEmpty()) throw new IOException("接口未返回消息正文");
            // One message per line (or <SEG> segment), at most the requested count.
            List<String> texts = new ArrayList<>();
            for (String line : content.replace("<SEG>", "\n").split("\n")) {
                String text = line.trim();
                if (!text.isEmpty() && texts.size() < count) texts.add(text);
            }
            return texts;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream input) throws Exception {
        if (input == null) return "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null;) text.append(line).append('\n');
            return text.toString().trim();
        }
    }

    private static void notify(Context context, String name, String message) {
        if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission(
                android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) manager.createNotificationChannel(
                new NotificationChannel("proactive_messages", "角色主动消息", NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, ComposeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent open = PendingIntent.getActivity(context, 5802, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "proactive_messages") : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(name)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify((name + message).hashCode(), builder.build());
    }
}
