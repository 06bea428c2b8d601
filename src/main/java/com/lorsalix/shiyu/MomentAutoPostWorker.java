/*
 * Keeps auto roles posting, liking and commenting on moments in the background, and keeps the
 * periodic job in step with the role settings. sync() schedules or cancels a persisted 15-minute
 * job that needs network; each job run, or each runForeground() call, makes one runOnce() pass
 * under a class-wide lock. A pass first lets each due commenting role that may view moments like
 * or comment on one recent moment by another author. If that sends nothing and generation is
 * configured, it lets one due posting role publish a new moment. Moments, likes, comments, due
 * times and the revision counter live in the "shiyu_v2" preferences, and cards come from AppDb.
 * Every write is gated on the data-write epoch captured at the start of the pass.
 */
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs background moment posts, likes and comments for auto roles independently of the
 * compose Activity lifetime. The periodic job requires network and is persisted.
 */
public final class MomentAutoPostWorker extends JobService {
    /**
     * The same id is passed to schedule and cancel, so scheduling again replaces the one existing
     * job instead of adding a second one.
     */
    private static final int JOB_ID = 1297042772;
    /**
     * Holds the thread of the job run in progress. It is volatile because onStopJob reads and
     * clears it on another thread, and the worker clears it only while it still points at itself.
     */
    private volatile Thread running;

    /**
     * Cancels the job when data rescue is pending. Otherwise it schedules the job when any role is
     * in the post set or the comment set, and cancels it when both are empty. View roles alone
     * never keep the job alive.
     */
    static void sync(Context context) {
        if (MainActivity.isDataRescueRequired(context)) {
            cancel(context);
            return;
        }
        SharedPreferences p = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        // The sets from getStringSet must not be modified, so they are copied into a new HashSet
        // before addAll merges in the comment roles.
        Set<String> roles = new HashSet<>(p.getStringSet("moments_auto_roles", java.util.Collections.emptySet()));
        roles.addAll(p.getStringSet("moments_comment_roles", java.util.Collections.emptySet()));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (roles.isEmpty()) {
            scheduler.cancel(JOB_ID);
            return;
        }
        // The period is 15 * 60 * 1000 = 900000 ms, or 15 minutes. Because JOB_ID is reused,
        // calling sync repeatedly keeps a single job.
        scheduler.schedule(new JobInfo.Builder(JOB_ID,
                new ComponentName(context, MomentAutoPostWorker.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .setPersisted(true)
                .build());
    }

    /**
     * Unlike sync, this is safe to call when no scheduler service is returned, since a null
     * scheduler is skipped.
     */
    static void cancel(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) scheduler.cancel(JOB_ID);
    }

    /**
     * onStartJob runs on the main thread, so the pass goes to its own thread. Returning true tells
     * the scheduler the work is still running until jobFinished is called.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        (running = new Thread(() -> {
            Context appContext = getApplicationContext();
            CrashProtection.markFeatureActive(appContext, "moment_auto");
            try {
                runOnce(appContext);
            } finally {
                // Clears the field only if no later run has replaced it. jobFinished(params,
                // false) ends this run without asking for a retry; the periodic schedule continues
                // on its own.
                if (running == Thread.currentThread()) running = null;
                CrashProtection.clearFeatureActive(appContext, "moment_auto");
                jobFinished(params, false);
            }
        }, "shiyu-moment-auto-post")).start();
        return true;
    }

    /**
     * Interruption is only checked at a few points in runOnce, so an HTTP call already in progress
     * runs until its own timeout. Returning true asks the scheduler to reschedule, unless data
     * rescue is now required.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Thread current = running;
        running = null;
        if (current != null) current.interrupt();
        return !MainActivity.isDataRescueRequired(this);
    }

    /** Runs one pass on the caller's thread; returns whether the moment state revision changed. */
    static boolean runForeground(Context context) {
        // Makes the same pass as a job run, but blocks the caller through any HTTP calls and
        // retries.
        if (MainActivity.isDataRescueRequired(context)) return false;
        SharedPreferences p = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        // The revision is read before the pass so it can be compared afterwards. runOnce swallows
        // its own failures, so a failed pass returns false.
        long before = p.getLong("moment_state_revision", 0L);
        Context appContext = context.getApplicationContext();
        CrashProtection.markFeatureActive(appContext, "moment_auto");
        try {
            runOnce(appContext);
        } finally {
            CrashProtection.clearFeatureActive(appContext, "moment_auto");
        }
        // True only when the pass bumped moment_state_revision, which happens only when a like,
        // comment or post was actually saved.
        return p.getLong("moment_state_revision", 0L) != before;
    }

    /**
     * Synchronized on the class, so a job run and a foreground run never merge moment data at the
     * same time. The epoch is captured first, so any change to it during the pass blocks every
     * later write.
     */
    private static synchronized void runOnce(Context context) {
        SharedPreferences p = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        long activeWriteEpoch = MainActivity.dataWriteEpoch(context);
        if (Thread.currentThread().isInterrupted() || MainActivity.isDataRescueRequired(context)) return;
        // While active_generation_until lies in the future the pass is skipped; the next job run
        // tries again.
        if (p.getLong("active_generation_until", 0) > System.currentTimeMillis()) return; // Another generation is marked active.
        Set<String> postRoles = new HashSet<>(p.getStringSet("moments_auto_roles", java.util.Collections.emptySet()));
        Set<String> commentRoles = new HashSet<>(p.getStringSet("moments_comment_roles", java.util.Collections.emptySet()));
        // Browsing needs the view permission ("moments_view_roles", 可查看朋友圈).
        Set<String> viewRoles = new HashSet<>(p.getStringSet("moments_view_roles", java.util.Collections.emptySet()));
        // With no post or comment roles there is nothing to do, even when view roles are set.
        if (postRoles.isEmpty() && commentRoles.isEmpty()) return;
        String endpoint = p.getString("endpoint", "").trim();
        String model = p.getString("model", "").trim();
        String key = new SecureStore(context).get();
        // Without endpoint, model and key no AI text can be made. Likes still go ahead, while
        // comments and posts are skipped.
        boolean canGenerate = !endpoint.isEmpty() && !model.isEmpty() && !key.isEmpty();
        if (canGenerate) {
            while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            if (!endpoint.endsWith("/chat/completions")) endpoint += "/chat/completions";
        }
        AppDb db = new AppDb(context);
        try {
            // A state load or parse failure jumps to the catch below, which records the error.
            JSONObject state = new JSONObject(db.loadState());
            JSONArray cards = state.optJSONArray("cards");
        // Returning here still runs the finally block, so the database is closed.
        if (cards == null) return;
        long now = System.currentTimeMillis();
        JSONArray moments = new JSONArray(p.getString("moments", "[]"));
        // The comment phase runs only when at least one moment exists; otherwise control goes
        // straight to the post phase.
        if (moments.length() > 0) {
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card == null || !commentRoles.contains(card.optString("id"))) continue;
            String cardId = card.optString("id");
            // A role must be both a comment role and a view role before it interacts with moments.
            if (!viewRoles.contains(cardId)) continue;
            long due = p.getLong("moment_comment_next_" + cardId, 0L);
            // A role seen for the first time only gets a due time and is skipped, so it waits at
            // least the minimum interval before its first interaction.
            if (due == 0L) { scheduleCommentNext(p, cardId, now, activeWriteEpoch); continue; }
            if (now < due) continue;
            // Probabilities are clamped to 0–100, so a stored 150 acts as 100 and −5 acts as 0.
            int likeChance = Math.max(0, Math.min(100, p.getInt("moments_like_probability", 65)));
            int commentChance = Math.max(0, Math.min(100, p.getInt("moments_comment_probability", 35)));
            // Snapshots used to pick a recent moment this role has not yet liked or commented on.
            JSONObject allComments = new JSONObject(p.getString("moment_comments", "{}"));
            JSONObject postedLikesSnapshot = new JSONObject(p.getString("moment_likes", "{}"));
            List<JSONObject> interactionTargets = new ArrayList<>();
            // Only the first 30 entries are scanned. Posts are prepended, so these are the newest.
            for (int momentIndex = 0; momentIndex < Math.min(30, moments.length()); momentIndex++) {
                JSONObject candidate = moments.optJSONObject(momentIndex);
                // A role never interacts with its own moments.
                if (candidate == null || cardId.equals(candidate.optString("authorId"))) continue;
                String candidateId = candidate.optString("id");
                if (candidateId.isEmpty()) continue;
                // A moment qualifies if a like or a comment is still possible for this role; a
                // comment needs generation to be available.
                boolean likeCandidate = likeChance > 0
                        && !hasLike(postedLikesSnapshot.optJSONArray(candidateId), cardId);
                boolean commentCandidate = canGenerate && commentChance > 0
                        && !hasComment(allComments.optJSONArray(candidateId), cardId);
                if (likeCandidate || commentCandidate) interactionTargets.add(candidate);
            }
            // Shuffling and then taking index 0 picks a qualifying moment uniformly at random.
            Collections.shuffle(interactionTargets);
            if (interactionTargets.isEmpty()) {
                // Nothing to interact with; try again at the next slot.
                scheduleCommentNext(p, cardId, now, activeWriteEpoch);
                continue;
            }
            JSONObject target = interactionTargets.get(0);
            String momentId = target.optString("id");
            // The role may choose not to view this item; the slot is consumed either way.
            int viewChance = Math.max(0, Math.min(100, p.getInt("moments_view_probability", 80)));
            // With viewChance 80, a roll in [80, 100) skips the view, about one pass in five. The
            // due slot is still moved forward.
            if (Math.random() * 100.0 >= viewChance) {
                scheduleCommentNext(p, cardId, now, activeWriteEpoch);
                continue;
            }
            JSONArray comments = allComments.optJSONArray(momentId);
            if (comments == null) comments = new JSONArray();
            JSONArray likers = postedLikesSnapshot.optJSONArray(momentId);
            if (likers == null) likers = new JSONArray();
            // Each roll draws a separate Math.random(). With 65 and 35, both actions happen about
            // 23% of the time, and neither about 23%.
            boolean likeChosen = !hasLike(likers, cardId) && Math.random() * 100.0 < likeChance;
            // Likes and comments are rolled independently.
            boolean commentChosen = canGenerate && !hasComment(comments, cardId)
                    && Math.random() * 100.0 < commentChance;
            // The comment text is generated only when the comment roll succeeds, and this call may
            // block through retries and the 90-second read timeout.
            String commentText = commentChosen
                    ? AiContentSanitizer.comment(generateComment(endpoint, key, model, p, card, target, comments))
                    : "";
            // Leaves without writing if the job was stopped or the epoch changed while the AI
            // request was in progress.
            if (Thread.currentThread().isInterrupted() || !MainActivity.canWriteData(context, activeWriteEpoch))
                return;
            // The AI request may continue for up to the 90-second read timeout. Re-read
            // the final mutable sets immediately before merging so a parallel
            // comment/like is not overwritten by this Worker's old snapshot.
            JSONArray latestPosts = new JSONArray(p.getString("moments", "[]"));
            // If the moment was deleted in the meantime, nothing is merged and the role just gets
            // a new due time.
            if (!containsMoment(latestPosts, momentId)) { scheduleCommentNext(p, cardId, now, activeWriteEpoch); continue; }
            JSONObject commentMap = new JSONObject(p.getString("moment_comments", "{}"));
            JSONObject likeMap = new JSONObject(p.getString("moment_likes", "{}"));
            JSONArray latestComments = commentMap.optJSONArray(momentId);
            if (latestComments == null) latestComments = new JSONArray();
            JSONArray latestLikers = likeMap.optJSONArray(momentId);
            if (latestLikers == null) latestLikers = new JSONArray();
            // Recheck after the AI latency so a like/comment added meanwhile by the
            // same role is not duplicated.
            boolean sendLike = likeChosen && !hasLike(latestLikers, cardId);
            boolean sendComment = commentChosen && !commentText.isEmpty()
                    && !hasComment(latestComments, cardId);
            if (sendLike) { latestLikers.put(cardId); likeMap.put(momentId, latestLikers); }
            if (sendComment) {
                latestComments.put(new JSONObject().put("id", java.util.UUID.randomUUID().toString())
                        .put("authorId", cardId).put("authorName", card.optString("name", "角色"))
                        .put("content", commentText).put("createdAt", now));
                commentMap.put(momentId, latestComments);
            }
            // The last-viewed moment and time are recorded even when nothing is sent, and any
            // earlier auto error is cleared.
            SharedPreferences.Editor editor = p.edit()
                    .putString("moment_last_view_id_" + cardId, momentId)
                    .putLong("moment_last_view_at_" + cardId, now)
                    .remove("moment_auto_last_error");
            if (sendLike) editor.putString("moment_likes", likeMap.toString());
            if (sendComment) editor.putString("moment_comments", commentMap.toString());
            // The revision goes up only when likes or comments actually change; runForeground's
            // result depends on this.
            if (sendLike || sendComment) editor.putLong("moment_state_revision",
                    p.getLong("moment_state_revision", 0L) + 1L);
            // The epoch is checked once more right before apply, so a rescue started during the
            // merge discards the whole edit.
            if (!MainActivity.canWriteData(context, activeWriteEpoch)) return;
            editor.apply();
            // The next slot is set only after a view; scheduleCommentNext checks the epoch again
            // on its own.
            scheduleCommentNext(p, cardId, now, activeWriteEpoch);
            // After sending, the pass returns, so each pass saves at most one interaction. The
            // remaining roles and the post phase wait for a later run.
            if (sendComment || sendLike) {
                notifyIfBackground(context, p, card.optString("name", "角色"),
                    sendComment ? commentText : "赞了 " + target.optString("authorName", "对方") + " 的动态",
                    sendComment && sendLike ? "comment_like" : (sendComment ? "comment" : "like"));
                return;
            }
        }
        }
        // Posting always needs generation, so without it the pass ends after the comment phase.
        if (!canGenerate) return;
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card == null || !postRoles.contains(card.optString("id"))) continue;
            String cardId = card.optString("id");
            long due = p.getLong("moment_auto_next_" + cardId, 0L);
            // As with comments, a posting role's first pass only sets its due time.
            if (due == 0L) { scheduleNext(p, cardId, now, activeWriteEpoch); continue; }
            if (now < due) continue;
            // AiContentSanitizer cleans the generated text before the interrupt, epoch and empty
            // checks below.
            String text = AiContentSanitizer.moment(generate(endpoint, key, model, p, state, card));
            if (Thread.currentThread().isInterrupted()) return;
            if (!MainActivity.canWriteData(context, activeWriteEpoch)) return;
            // Generation may wait for its 90-second network timeout. Re-read the
            // friend-circle snapshot immediately before prepending so newer entries are not lost.
            if (text.isEmpty()) throw new IllegalStateException("模型没有返回可发布的正文");
            JSONArray freshMoments = new JSONArray(p.getString("moments", "[]"));
            // The new moment goes first, followed by the older ones, so the list holds at most 500
            // entries.
            JSONArray updated = new JSONArray().put(new JSONObject()
                    .put("id", java.util.UUID.randomUUID().toString()).put("authorId", cardId)
                    .put("authorName", card.optString("name", "角色")).put("content", text)
                    .put("image", "").put("createdAt", now));
            // Keep at most 499 older moments after the new one.
            for (int momentIndex = 0; momentIndex < Math.min(499, freshMoments.length()); momentIndex++)
                updated.put(freshMoments.opt(momentIndex));
            if (!MainActivity.canWriteData(context, activeWriteEpoch)) return;
            // Saving the moments and bumping the revision in one edit lets readers see both
            // changes together.
            p.edit().putString("moments", updated.toString()).remove("moment_auto_last_error")
                    .putLong("moment_state_revision", p.getLong("moment_state_revision", 0L) + 1L)
                    .apply();
            scheduleNext(p, cardId, now, activeWriteEpoch);
            String name = card.optString("name", "角色");
            notifyIfBackground(context, p, name, text, "post");
            // At most one post is made per pass.
            return;
        }
        } catch (Exception failure) {
            if (MainActivity.canWriteData(context, activeWriteEpoch)) {
                p.edit().putString("moment_auto_last_error", MainActivity.friendlyError(failure))
                        .putString("last_api_error", MainActivity.errorDetails(failure)).apply();
                DiagnosticLog.record(context, "moment_auto", "error", MainActivity.diagnosticSummary(failure));
            }
        } finally {
            // Runs on every exit path, including the early returns inside the try.
            db.close();
        }
    }

    /**
     * Likers are stored as an array of card id strings; a missing array means no likes.
     */
    private static boolean hasLike(JSONArray likers, String cardId) {
        if (likers == null) return false;
        for (int i = 0; i < likers.length(); i++) if (cardId.equals(likers.optString(i))) return true;
        return false;
    }

    /**
     * Comments are objects, and a role has commented if any entry's authorId equals its card id.
     * Entries that are not objects are skipped.
     */
    private static boolean hasComment(JSONArray comments, String cardId) {
        if (comments == null) return false;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject item = comments.optJSONObject(i);
            if (item != null && cardId.equals(item.optString("authorId"))) return true;
        }
        return false;
    }

    /**
     * Matches on the "id" field. A moment removed since the snapshot makes this false.
     */
    private static boolean containsMoment(JSONArray moments, String id) {
        for (int i = 0; i < moments.length(); i++) {
            JSONObject item = moments.optJSONObject(i);
            if (item != null && id.equals(item.optString("id"))) return true;
        }
        return false;
    }

    /**
     * Defaults are 4 and 12 hours, giving 240 and 720 minutes. The minute keys override the hour
     * keys, and a maximum below the minimum is raised to it. The delay is a whole number of
     * minutes from min to max inclusive: 240 + floor(random * 481) falls in 240..720.
     */
    private static void scheduleNext(SharedPreferences p, String cardId, long now, long epoch) {
        if (!canWrite(p, epoch)) return;
        int minMinutes = Math.max(1, p.getInt("moments_auto_min_hours", 4)) * 60;
        int maxMinutes = Math.max(minMinutes, p.getInt("moments_auto_max_hours", 12) * 60);
        int minInterval = Math.max(1, p.getInt("moments_auto_min_minutes", minMinutes));
        int maxInterval = Math.max(minInterval, p.getInt("moments_auto_max_minutes", maxMinutes));
        long delay = minInterval + (long) (Math.random() * (maxInterval - minInterval + 1));
        // Converts the delay from minutes to milliseconds; the long multiplier prevents int
        // overflow.
        p.edit().putLong("moment_auto_next_" + cardId, now + delay * 60_000L).apply();
    }

    /**
     * Uses the same interval settings as scheduleNext but a separate key, so comment slots and
     * post slots run independently. For example, min_minutes 30 with max_minutes 20 always gives
     * 30 minutes.
     */
    private static void scheduleCommentNext(SharedPreferences p, String cardId, long now, long epoch) {
        if (!canWrite(p, epoch)) return;
        int minMinutes = Math.max(1, p.getInt("moments_auto_min_hours", 4)) * 60;
        int maxMinutes = Math.max(minMinutes, p.getInt("moments_auto_max_hours", 12) * 60);
        int minInterval = Math.max(1, p.getInt("moments_auto_min_minutes", minMinutes));
        int maxInterval = Math.max(minInterval, p.getInt("moments_auto_max_minutes", maxMinutes));
        long delay = minInterval + (long) (Math.random() * (maxInterval - minInterval + 1));
        p.edit().putLong("moment_comment_next_" + cardId, now + delay * 60_000L).apply();
    }

    /**
     * Repeats the rescue and epoch test straight from the preferences. A read that throws, such as
     * a value stored under the wrong type, counts as not writable.
     */
    private static boolean canWrite(SharedPreferences p, long epoch) {
        try { return !p.getBoolean("data_rescue_required", false) && p.getLong("data_write_epoch", 0L) == epoch; }
        catch (RuntimeException ignored) { return false; }
    }

    /**
     * GenerationRetry decides how often generateOnce is attempted, using the settings in p.
     */
    private static String generate(String endpoint, String key, String model, SharedPreferences p,
            JSONObject state, JSONObject card) throws Exception {
        return GenerationRetry.run(p,
                () -> generateOnce(endpoint, key, model, p, state, card));
    }

    /**
     * Builds the chat prompt from the persona, up to 8 of the newest moments (only for view
     * roles), and the last 8 messages of the card's most recently updated chat. It then makes one
     * blocking completion request.
     */
    private static String generateOnce(String endpoint, String key, String model, SharedPreferences p,
            JSONObject state, JSONObject card) throws Exception {
        // Only a role allowed to view moments (可查看朋友圈) sees the recent ones.
        boolean canView = p.getStringSet("moments_view_roles", java.util.Collections.emptySet()).contains(card.optString("id"));
        JSONArray moments = canView ? new JSONArray(p.getString("moments", "[]")) : new JSONArray();
        StringBuilder timeline = new StringBuilder();
        for (int i = 0; i < Math.min(8, moments.length()); i++) {
            JSONObject moment = moments.optJSONObject(i);
            if (moment == null) continue;
            String text = moment.optString("content");
            // Image-only moments get a text placeholder; entries with neither text nor image are
            // left out.
            if (text.isEmpty() && !moment.optString("image").isEmpty()) text = "[图片动态]";
            if (!text.isEmpty()) timeline.append(moment.optString("authorName", "我")).append('：')
                    .append(text).append('\n');
        }
        StringBuilder chatText = new StringBuilder();
        JSONArray chats = state.optJSONArray("chats");
        JSONObject chat = null;
        // The Long.MIN_VALUE start and the null check let the first matching chat win. Later
        // matches replace it only when strictly newer, so on a tie the earlier chat is kept.
        long latest = Long.MIN_VALUE;
        if (chats != null) {
            for (int i = 0; i < chats.length(); i++) {
                JSONObject candidate = chats.optJSONObject(i);
                if (candidate == null) continue;
                // A chat belongs to the card through its cardId or its cardIds members;
                // the most recently updated matching chat is used.
                boolean contains = card.optString("id").equals(candidate.optString("cardId"));
                JSONArray members = candidate.optJSONArray("cardIds");
                if (!contains && members != null)
                    for (int m = 0; m < members.length(); m++)
                        contains |= card.optString("id").equals(members.optString(m));
                if (!contains) continue;
                long updated = candidate.optLong("updated", 0);
                if (chat == null || updated > latest) { chat = candidate; latest = updated; }
            }
        }
        if (chat != null) {
            JSONArray history = chat.optJSONArray("messages");
            if (history != null) {
            // With 20 messages this reads indices 12 to 19; messages with an empty body are
            // skipped.
            for (int i = Math.max(0, history.length() - 8); i < history.length(); i++) {
                JSONObject msg = history.optJSONObject(i);
                if (msg == null || msg.optString("body").isEmpty()) continue;
                chatText.append(msg.optString("role")).append('：').append(msg.optString("body")).append('\n');
            }
            }
        }
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("role", "system").put("content",
                        "你是 " + card.optString("name") + "。" + card.optString("persona") +
                        "\n请在合适的时刻以自己的口吻发布一条30到120字的朋友圈。自然表达当下经历或情绪，"
                        + "不解释任务，不加角色名前缀，不编造刚发生但上下文没有依据的重大事件。"))
                .put(new JSONObject().put("role", "user").put("content",
                        (chatText.length() == 0 ? "" : "最近对话：\n" + chatText) +
                        (timeline.length() == 0 ? "" : "最近朋友圈：\n" + timeline) + "现在发布一条自然的新动态。"));
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connecting may take up to 20 seconds and each read up to 90 seconds, per attempt.
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(90_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + key);
            JSONObject request = new JSONObject().put("model", model).put("stream", false)
                    .put("temperature", 0.9).put("messages", messages);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // On a non-2xx status the error stream is read instead, and read() returns "" when
            // that stream is null.
            String raw = read(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            // The status code and any body go into the exception, which reaches the stored error
            // details.
            if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code + (raw.isEmpty() ? "" : "：" + raw));
            JSONObject response = new JSONObject(raw);
            // The reply is expected in the choices[0].message shape; a missing field throws
            // JSONException, which counts as a failure.
            JSONObject message = response.getJSONArray("choices").getJSONObject(0).getJSONObject("message");
            String content = MainActivity.jsonText(message, "content").trim();
            if (content.isEmpty()) throw new IOException("接口未返回消息正文");
            return content;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Same retry wrapper as generate, but for a single comment on the given moment.
     */
    private static String generateComment(String endpoint, String key, String model, SharedPreferences p,
            JSONObject card, JSONObject moment, JSONArray comments) throws Exception {
        return GenerationRetry.run(p,
                () -> generateCommentOnce(endpoint, key, model, card, moment, comments));
    }

    /**
     * The prompt holds the moment's author and text plus its latest comments; like the post
     * request, it uses temperature 0.9 and no streaming.
     */
    private static String generateCommentOnce(String endpoint, String key, String model, JSONObject card,
            JSONObject moment, JSONArray comments) throws Exception {
        StringBuilder discussion = new StringBuilder();
        // Keep the latest six comments.
        for (int i = Math.max(0, comments.length() - 6); i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            if (comment == null || comment.optString("content").isEmpty()) continue;
            discussion.append(comment.optString("authorName", "其他角色")).append("：")
                    .append(comment.optString("content")).append('\n');
        }
        // Image-only and empty moments are described with a text placeholder.
        String content = moment.optString("content").trim();
        if (content.isEmpty() && !moment.optString("image").isEmpty()) content = "[图片动态]";
        // A moment with neither text nor image still gets a placeholder, so the prompt never shows
        // empty content.
        if (content.isEmpty()) content = "[无文字动态]";
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("role", "system").put("content",
                        "你是 " + card.optString("name") + "。" + card.optString("persona") +
                        "\n请以自己的口吻自然参与同一条朋友圈讨论，8到60字。回应原动态或已有评论，"
                        + "保持你自己的关系和立场，不解释任务，不加角色名前缀，不替其他角色发言。"))
                .put(new JSONObject().put("role", "user").put("content",
                        moment.optString("authorName", "对方") + " 发布：" + content +
                        (discussion.length() == 0 ? "" : "\n已有评论：\n" + discussion)));
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(90_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + key);
            JSONObject request = new JSONObject().put("model", model).put("stream", false)
                    .put("temperature", 0.9).put("messages", messages);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String raw = read(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code + (raw.isEmpty() ? "" : "：" + raw));
            JSONObject response = new JSONObject(raw);
            String text = MainActivity.jsonText(response.getJSONArray("choices").getJSONObject(0)
                    .getJSONObject("message"), "content").trim();
            if (text.isEmpty()) throw new IOException("接口未返回消息正文");
            return text;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins the lines without their breaks. That is harmless for JSON, but multi-line error bodies
     * end up on one line.
     */
    private static String read(InputStream input) throws Exception {
        if (input == null) return "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null;) text.append(line);
            return text.toString();
        }
    }

    /**
     * Notifies only while the app_in_foreground flag is false or unset.
     */
    private static void notifyIfBackground(Context context, SharedPreferences p, String name, String message,
            String action) {
        if (p.getBoolean("app_in_foreground", false)) return;
        notify(context, name, message, action);
    }

    /**
     * On API 33 and above it returns silently without the notification permission. Creating a
     * channel that already exists does not add a second one.
     */
    private static void notify(Context context, String name, String message, String action) {
        if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission(
                android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) manager.createNotificationChannel(
                new NotificationChannel("moment_posts", "朋友圈动态", NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, ComposeActivity.class)
                .putExtra("open_moments", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All these notifications share one request code with FLAG_UPDATE_CURRENT, so they reuse a
        // single PendingIntent that opens the moments view. FLAG_IMMUTABLE is required on newer
        // API levels.
        PendingIntent open = PendingIntent.getActivity(context, 5801, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "moment_posts") : new Notification.Builder(context);
        String title;
        // The action picks the title: "comment_like", "comment" and "like" have their own titles,
        // and anything else, such as "post", gets the posted title.
        if ("comment_like".equals(action)) title = name + " 评论并点赞了朋友圈";
        else if ("comment".equals(action)) title = name + " 评论了朋友圈";
        else title = name + ("like".equals(action) ? " 点赞了朋友圈" : " 发布了朋友圈");
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The id comes from the hash of name plus message, so an identical notification replaces
        // the earlier one instead of stacking.
        manager.notify((name + message).hashCode(), builder.build());
    }
}
