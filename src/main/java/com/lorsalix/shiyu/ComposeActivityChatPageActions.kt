package com.lorsalix.shiyu

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

// ChatPage's own actions and state setters, as its closures name them.

internal fun setChatPageMenuMessage(menuMessage: MutableState<MainActivity.Msg?>, msg: MainActivity.Msg?) {
    menuMessage.value = msg
}

internal fun setChatPageText(text: MutableState<String>, value: String) {
    text.value = value
}

internal fun setChatPageShowImageGen(showImageGen: MutableState<Boolean>, value: Boolean) {
    showImageGen.value = value
}

/** After the user acts in the chat: suggestions are stale, the list follows the reply to the bottom. */
internal fun chatPageAfterUserAction(
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState
) {
    replySuggestions.value = emptyList()
    followStreamingAtBottom.value = true
    smoothScrollRequest.intValue += 1
}

/** Adds the user's message (with an image, or as [extraKey] with [extraJson] as its meta) and asks the role to reply. */
internal fun chatPageSendMessage(
    activity: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    text: String, imagePath: String = "", extraKey: String = "", extraJson: String = ""
): Boolean {
    if (text.isBlank() && imagePath.isBlank()) return false
    val msg = MainActivity.Msg("user", text.trim())
    msg.image = imagePath
    if (extraKey.isNotEmpty()) {
        msg.messageType = extraKey
        msg.meta = extraJson
    } else if (imagePath.isNotBlank()) msg.messageType = "image"
    if (chat.autoScrollAfterSend) chatPageAfterUserAction(replySuggestions, followStreamingAtBottom, smoothScrollRequest) else replySuggestions.value = emptyList()
    activity.sendUserMessage(chat, card, msg)
    return true
}

/** The user claims the role's red packet; the role hears of it. */
internal fun chatPageClaimRedPacket(
    activity: ComposeActivity, card: MainActivity.Card, chat: MainActivity.Chat,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    msg: MainActivity.Msg
) {
    val meta = runCatching { JSONObject(msg.meta) }.getOrDefault(JSONObject())
    if (meta.optBoolean("claimed")) {
        activity.toast("红包已领取")
        return
    }
    msg.meta = meta.put("claimed", true).put("claimedAt", System.currentTimeMillis()).toString()
    val speaker = activity.find(msg.speakerCardId) ?: card
    val amount = meta.optString("amount")
    activity.toast(if (amount.isBlank()) "已领取红包" else "已领取 ¥$amount")
    chatPageSendMessage(
        activity, chat, speaker, replySuggestions, followStreamingAtBottom, smoothScrollRequest,
        "领取了${speaker.name}的红包" + if (amount.isBlank()) "" else "（¥$amount）",
        extraKey = "red_packet_claim", extraJson = JSONObject().put("source", msg.id).put("amount", amount).toString()
    )
}

/** A double tap on the role's avatar pats it; the role answers the pat. */
internal fun chatPagePatRole(
    activity: ComposeActivity, chat: MainActivity.Chat, role: MainActivity.Card,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    card: MainActivity.Card
) {
    val name = MainActivity.identityFor(activity.prefs, chat).name
    val text = "$name 拍了拍 ${card.name} 的${card.patSelfText.ifBlank { "肩膀" }}"
    chatPageSendMessage(
        activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, text,
        extraKey = "pat", extraJson = JSONObject().put("target", card.id).put("chatRole", role.id).toString()
    )
}

/** Answers the role's call: the call session starts, then the microphone (asking for it first). */
internal fun chatPageAcceptVoiceCall(
    activity: ComposeActivity, chat: MainActivity.Chat, voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
    card: MainActivity.Card, message: MainActivity.Msg, speaker: MainActivity.Card
) {
    if (activity.beginVoiceCallSession(chat, speaker, "")) chatPageHandleVoiceCallMic(activity, chat, voiceCallAudioPermission, speaker)
}

/** The call listens once the microphone may be used; otherwise the permission is asked for. */
internal fun chatPageHandleVoiceCallMic(
    activity: ComposeActivity, chat: MainActivity.Chat, voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
    card: MainActivity.Card
) {
    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        activity.voiceCallPhase = VoiceCallPhase.READY
        activity.voiceCallStatus = "通话已接通"
    } else {
        activity.voiceCallStatus = "需要麦克风权限"
        voiceCallAudioPermission.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/** Three short replies the user might send next, from the role's view of the chat. */
internal fun chatPageLoadReplySuggestions(
    activity: ComposeActivity, chat: MainActivity.Chat, suggestionsLoading: MutableState<Boolean>,
    card: MainActivity.Card, replySuggestions: MutableState<List<String>>
) {
    if (suggestionsLoading.value) return
    if (activity.activeProvider() == null) {
        activity.toast("请先在模型设置中添加供应商")
        return
    }
    suggestionsLoading.value = true
    val recent = chat.messages.filter { !it.loading && !it.failed && it.body.isNotBlank() }.takeLast(12)
        .joinToString("\n") { (if (it.role == "user") "用户" else (activity.find(it.speakerCardId) ?: card).name) + "：" + it.body }
    activity.pool.execute {
        val result = runCatching {
            val raw = activity.complete(
                listOf(MainActivity.Msg("user", "下面是用户和${card.name}的最近聊天。请替用户想 3 条自然、简短、风格各异的下一句回复。只输出 JSON 字符串数组。\n$recent")),
                card
            )
            val start = raw.indexOf('[')
            val end = raw.lastIndexOf(']')
            require(start >= 0 && end > start) { "模型未返回推荐回复" }
            val rows = JSONArray(raw.substring(start, end + 1))
            (0 until rows.length()).map { rows.optString(it).trim() }.filter { it.isNotEmpty() }.take(3)
        }
        activity.main.post {
            suggestionsLoading.value = false
            result.onSuccess { replySuggestions.value = it }
                .onFailure { activity.toast("推荐回复失败：" + MainActivity.friendlyError(it)) }
        }
    }
}

internal fun chatPageText(text: MutableState<String>): String = text.value

/** Sends what the input holds: its text, the pending picture or sticker, flagged for web search when asked. */
internal fun chatPageSendCurrent(
    pendingSticker: MutableState<Boolean>, webSearchNext: MutableState<Boolean>, pendingImage: MutableState<String>,
    text: MutableState<String>, activity: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState
) {
    val body = text.value.trim()
    val image = pendingImage.value
    if (body.isEmpty() && image.isBlank()) return
    val sticker = pendingSticker.value && image.isNotBlank()
    val search = webSearchNext.value && body.isNotEmpty()
    text.value = ""
    pendingImage.value = ""
    pendingSticker.value = false
    webSearchNext.value = false
    chatPageSendMessage(
        activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, body, image,
        extraKey = if (sticker) "sticker" else if (search) "text" else "",
        extraJson = if (search) JSONObject().put("webSearch", true).toString() else ""
    )
}

internal fun chatPageSetShowTools(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun chatPageSetShowStickers(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun chatPageSetShowRedPacket(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun chatPageSetShowGift(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun chatPageSetShowLocation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun chatPageSetShowShareChat(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Opens the camera; the photo goes to a file in the app's cache ([pendingCameraPath] remembers it until the result). */
internal fun chatPageTakePhoto(
    activity: ComposeActivity, camera: ManagedActivityResultLauncher<android.net.Uri, Boolean>, pendingCameraPath: MutableState<String>
) {
    runCatching {
        val dir = java.io.File(activity.cacheDir, "camera").apply { mkdirs() }
        val file = java.io.File(dir, "photo_" + System.currentTimeMillis() + ".jpg")
        pendingCameraPath.value = file.absolutePath
        camera.launch(androidx.core.content.FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
    }.onFailure {
        pendingCameraPath.value = ""
        activity.toast("无法打开相机：" + MainActivity.friendlyError(it))
    }
}

/** Voice input through the system recognizer; the microphone permission is asked for first. */
internal fun chatPageHandleVoiceInput(
    activity: ComposeActivity, audioPermission: ManagedActivityResultLauncher<String, Boolean>, text: MutableState<String>,
    voiceInput: ManagedActivityResultLauncher<android.content.Intent, androidx.activity.result.ActivityResult>
) {
    if (activity.voiceRecording) return activity.finishOnlineVoiceInput() // the second tap ends the recording; its text goes into the input
    if (activity.voiceRecording || activity.offlineVoiceBusy()) {
        activity.cancelOnlineVoiceRecording()
        activity.cancelOfflineVoiceRecognition()
        return
    }
    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        audioPermission.launch(Manifest.permission.RECORD_AUDIO)
        return
    }
    if (activity.onlineSpeechWanted()) return activity.startOnlineVoiceInput(ComposeActivityChatPageStartOfflineInputStartedClosure(activity, text))
    // The voice settings' "local first" (the default): the device's own recognizer, the words go into the input field.
    if (activity.prefs.getBoolean("stt_local_first", true)) return activity.startOfflineVoiceRecognition(ComposeActivityChatPageStartOfflineInputStartedClosure(activity, text))
    val intent = android.content.Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        .putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE, java.util.Locale.getDefault().toLanguageTag())
    runCatching { voiceInput.launch(intent) }.onFailure { activity.toast("系统语音识别不可用") }
}

internal fun chatPageGiftName(state: MutableState<String>): String = state.value
internal fun chatPageGiftWish(state: MutableState<String>): String = state.value
internal fun chatPageGiftImage(state: MutableState<String>): String = state.value
internal fun chatPageSetGiftName(state: MutableState<String>, value: String) { state.value = value }
internal fun chatPageSetGiftWish(state: MutableState<String>, value: String) { state.value = value }
internal fun chatPageSetGiftImage(state: MutableState<String>, value: String) { state.value = value }

/** Forwards a message of another chat into this one as a chat-share card; the role answers it. */
internal fun chatPageShareChatMessage(
    activity: ComposeActivity, card: MainActivity.Card, chat: MainActivity.Chat,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    showShareChat: MutableState<Boolean>, source: MainActivity.Chat, message: MainActivity.Msg
) {
    val from = if (message.role == "user") MainActivity.identityFor(activity.prefs, source).name
    else activity.find(message.speakerCardId)?.name ?: source.title
    val meta = JSONObject().put("title", "来自「" + source.title + "」的聊天记录").put("chatId", source.id)
        .put("messageId", message.id).put("from", from)
    val body = from + "：" + message.body.ifBlank { "[图片]" }
    chatPageSetShowShareChat(showShareChat, false)
    chatPageSendMessage(
        activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, body, message.image,
        extraKey = "chat_share", extraJson = meta.toString()
    )
}

/** The user's own picture request: an image request message in the chat, drawn by the image provider (at once, or on 生成 when each is confirmed). */
internal fun startUserImageGeneration(
    activity: ComposeActivity, chat: MainActivity.Chat, imageGenPositive: MutableState<String>,
    showImageGen: MutableState<Boolean>, imageGenNegative: MutableState<String>
) {
    val positive = imageGenPositive.value.trim()
    if (positive.isEmpty()) {
        activity.toast("请输入画面描述")
        return
    }
    if (!activity.prefs.getBoolean("image_generation_enabled", false)) {
        activity.toast("请先在「生图模型」中启用生图")
        return
    }
    val msg = MainActivity.Msg("user", "")
    msg.messageType = "image_request"
    msg.meta = activity.imagePromptJson(positive, imageGenNegative.value.trim(), "natural")
    chat.messages.add(msg)
    chat.updated = msg.createdAt
    showImageGen.value = false
    imageGenPositive.value = ""
    imageGenNegative.value = ""
    activity.save()
    activity.uiRevision += 1
    // "每次生成前确认": the request waits in the chat with its prompt until 生成 is tapped
    if (!activity.prefs.getBoolean("image_generation_confirm_each", true)) activity.generateConfirmedImage(chat, msg)
}
