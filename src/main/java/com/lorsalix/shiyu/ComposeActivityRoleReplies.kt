package com.lorsalix.shiyu

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/*
 * The role replies the moments, diary and plot pages start: complete / request / queueReply / queueCrossChatReply
 * (named by the chat issue) and ensureNotificationPermission (named by the settings issue), as extensions of
 * ComposeActivity. When those issues add the same members to the class, the members win and this file can go.
 */

/** Chats waiting for their role's reply while another reply is being generated. */
private val pendingReplies = ArrayDeque<Pair<MainActivity.Chat, MainActivity.Card>>()

/** The role [card]'s system prompt: who it is, who the user is, what it remembers. */
internal fun ComposeActivity.roleSystemPrompt(card: MainActivity.Card?, chat: MainActivity.Chat? = null): String = buildString {
    if (card != null) {
        append("你是 ").append(card.name).append("。")
        if (card.persona.isNotBlank()) append(card.persona).append('\n')
        if (card.systemPrompt.isNotBlank()) append(card.systemPrompt).append('\n')
    }
    append(MainActivity.identityFor(prefs, chat).prompt())
    val memories = card?.let { runCatching { db.memoryContext(it.id) }.getOrDefault("") }.orEmpty()
    if (memories.isNotBlank()) append("\n你记得：\n").append(memories)
    if (chat != null && chat.summary.isNotBlank()) append("\n此前对话的摘要：\n").append(chat.summary)
    append("\n始终以角色身份自然回应，不解释任务，不加角色名前缀。")
}

/** One non-streamed chat completion of [messages] by the role [card] through the active provider; blocks. */
internal fun ComposeActivity.complete(messages: List<MainActivity.Msg>, card: MainActivity.Card?): String =
    completeWith(roleSystemPrompt(card), messages)

private fun ComposeActivity.completeWith(system: String, messages: List<MainActivity.Msg>): String {
    val base = baseEndpoint()
    require(base.isNotBlank() && model().isNotBlank()) { "请先配置可用的模型供应商" }
    val rows = JSONArray().put(JSONObject().put("role", "system").put("content", system))
    messages.forEach { rows.put(JSONObject().put("role", if (it.role == "user") "user" else "assistant").put("content", it.body)) }
    val body = JSONObject().put("model", model()).put("stream", false).put("messages", rows)
    return GenerationRetry.run(prefs) {
        val connection = URL("$base/chat/completions").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 20_000
            connection.readTimeout = 90_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            if (key().isNotBlank()) connection.setRequestProperty("Authorization", "Bearer " + key())
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            val raw = (if (code in 200..299) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            check(code in 200..299) { "HTTP $code" + if (raw.isBlank()) "" else "：$raw" }
            val message = JSONObject(raw).getJSONArray("choices").getJSONObject(0).getJSONObject("message")
            MainActivity.jsonText(message, "content").trim().ifEmpty { throw IllegalStateException("接口未返回消息正文") }
        } finally {
            connection.disconnect()
        }
    }
}

/** How a chat message reads to the role. */
private fun promptText(msg: MainActivity.Msg): String = when (msg.messageType) {
    "moment_share" -> {
        val meta = runCatching { JSONObject(msg.meta) }.getOrDefault(JSONObject())
        "[分享了一条朋友圈] " + meta.optString("authorName", "对方") + "：" + meta.optString("content").ifBlank { "[图片动态]" }
    }
    "diary_share" -> {
        val meta = runCatching { JSONObject(msg.meta) }.getOrDefault(JSONObject())
        "[分享了日记《" + meta.optString("title") + "》] " + meta.optString("content")
    }
    else -> msg.body
}

/** Asks [card] to answer [chat]: the reply arrives as the chat's last message. */
internal fun ComposeActivity.request(chat: MainActivity.Chat, card: MainActivity.Card) {
    if (sending) {
        queueCrossChatReply(chat, card)
        return
    }
    val history = chat.messages.filter { !it.loading && !it.failed && it.delivered }.takeLast(40)
        .map { MainActivity.Msg(it.role, promptText(it)) }
    val reply = MainActivity.Msg("assistant", "").also { it.loading = true; it.speakerCardId = card.id }
    chat.messages.add(reply)
    sending = true
    sendingChatId = chat.id
    chatUiRevision++
    val system = roleSystemPrompt(card, chat)
    pool.execute {
        val result = runCatching { completeWith(system, history) }
        main.post {
            reply.loading = false
            result.onSuccess {
                reply.body = it
                clearApiError()
            }.onFailure {
                reply.failed = true
                reply.errorDetail = MainActivity.errorDetails(it)
                reply.body = "发送失败：" + MainActivity.friendlyError(it)
                recordApiError(it)
            }
            reply.createdAt = System.currentTimeMillis()
            chat.updated = reply.createdAt
            save()
            sending = false
            sendingChatId = null
            uiRevision++
            chatUiRevision++
            pendingReplies.removeFirstOrNull()?.let { (next, role) -> request(next, role) }
        }
    }
}

/** [card] answers [chat] after the reply being generated in the same chat. */
internal fun ComposeActivity.queueReply(chat: MainActivity.Chat, card: MainActivity.Card) {
    if (pendingReplies.none { it.first.id == chat.id }) pendingReplies.addLast(chat to card)
}

/** [card] answers [chat] after the reply being generated in another chat. */
internal fun ComposeActivity.queueCrossChatReply(chat: MainActivity.Chat, card: MainActivity.Card) {
    queueReply(chat, card)
}

/** Asks for the notification permission (Android 13+) when it is not granted yet. */
internal fun ComposeActivity.ensureNotificationPermission() {
    if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 4107)
}
