package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

// The auxiliary models in the chat (AUXILIARY_MODELS): pictures and stickers the user sends reach the role, as image
// content, or described first by the vision model when it is set ("先用视觉模型描述图片，再交给主模型").

/** The vision model's description of each picture already described, so history images are described once. */
private val visionDescriptions = ConcurrentHashMap<String, String>()

/** The vision model is switched on and named on the auxiliary models page. */
internal fun ComposeActivity.visionModelReady(): Boolean =
    prefs.getBoolean("visual_aux_enabled", false) && prefs.getString("visual_aux_model", "").orEmpty().isNotBlank()

/** A user's picture or sticker as the role gets it: [text] with the vision model's description, or text and image parts. */
internal fun ComposeActivity.chatImageContent(message: MainActivity.Msg, text: String): Any {
    if (message.image.isBlank() || message.role != "user") return text
    val label = if (message.messageType == "sticker") "表情" else "图片"
    val url = runCatching { imageDataUrl(message.image) }.getOrNull() ?: return text.ifBlank { "[$label]" } // the file is gone
    if (visionModelReady()) {
        val description = visionDescriptions.getOrPut(message.image) { describeImage(url, "请用中文简洁地描述这张${label}的内容。") }
        return (if (text.isBlank()) "" else "$text\n") + "[$label：$description]"
    }
    return JSONArray().apply {
        if (text.isNotBlank()) put(JSONObject().put("type", "text").put("text", text))
        put(JSONObject().put("type", "image_url").put("image_url", JSONObject().put("url", url)))
    }
}

/** A failed reply to pictures sent as image content: the chat's model can't see them, the bubble offers the vision model. */
internal fun ComposeActivity.visionModelRequired(history: List<MainActivity.Msg>, error: Throwable): Boolean =
    !visionModelReady() && history.any { it.role == "user" && it.image.isNotBlank() } && error.message.orEmpty().contains("HTTP 4")

/** The vision model's description of the picture at [url] (its endpoint and key follow the provider when left blank). */
internal fun ComposeActivity.describeImage(url: String, prompt: String): String {
    val base = prefs.getString("visual_aux_endpoint", "").orEmpty().trim().ifBlank { baseEndpoint() }.trimEnd('/').removeSuffix("/chat/completions")
    val key = runCatching { secure.getNamed("visual_aux_key") }.getOrDefault("").ifBlank { key() }
    val content = JSONArray().put(JSONObject().put("type", "text").put("text", prompt))
        .put(JSONObject().put("type", "image_url").put("image_url", JSONObject().put("url", url)))
    val body = JSONObject().put("model", prefs.getString("visual_aux_model", "")).put("stream", false)
        .put("messages", JSONArray().put(JSONObject().put("role", "user").put("content", content)))
    val text = providersPostJson("$base/chat/completions", key, body, 20000, 120000, "视觉模型 ")
    return JSONObject(text).optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("message")?.optString("content").orEmpty().trim()
        .ifBlank { throw IOException("视觉模型返回了空内容") }
}

/** A picture (file path, content:// URI or http(s) URL) as an image_url: web addresses as they are, the rest as a data URL. */
private fun ComposeActivity.imageDataUrl(reference: String): String {
    if (reference.startsWith("http://") || reference.startsWith("https://")) return reference
    val bytes = (if (reference.contains("://")) contentResolver.openInputStream(Uri.parse(reference))?.use { it.readBytes() }
    else File(reference).takeIf { it.isFile }?.readBytes()) ?: throw IOException("图片不存在：$reference")
    val mime = when {
        bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
        bytes.size > 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() -> "image/gif"
        bytes.size > 11 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
        else -> "image/jpeg"
    }
    return "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
}

// ---- the voice call's shared screen ----

/** The call's screen sharing: on while the user shares, and the latest frame the capture delivered. */
internal object VoiceCallScreenShare {
    var sharing by mutableStateOf(false)
    @Volatile var frame: Bitmap? = null
        private set

    /** Where the capture (ScreenShareService) hands each new frame. */
    @JvmStatic
    fun deliver(bitmap: Bitmap) {
        frame = bitmap
    }

    fun clear() {
        sharing = false
        frame = null
    }
}

/** The call's 共享屏幕: asks for screen capture (the answer goes to [onScreenCaptureResult]); 停止共享 ends it. */
internal fun ComposeActivity.toggleVoiceCallScreen(
    capture: androidx.activity.result.ActivityResultLauncher<android.content.Intent>
) {
    if (VoiceCallScreenShare.sharing) return stopVoiceCallScreenShare()
    runCatching { capture.launch(getSystemService(android.media.projection.MediaProjectionManager::class.java)!!.createScreenCaptureIntent()) }
        .onFailure { toast("无法共享屏幕：" + MainActivity.friendlyError(it)) }
}

/** The user allowed the capture: the screen is shared and its frames go to [VoiceCallScreenShare]. */
internal fun ComposeActivity.onScreenCaptureResult(result: androidx.activity.result.ActivityResult) {
    val data = result.data
    if (result.resultCode != android.app.Activity.RESULT_OK || data == null) return toast("未获得屏幕共享权限")
    VoiceCallScreenShare.sharing = true
    runCatching { ScreenShareService.start(this, result.resultCode, data) }.onFailure { toast("屏幕画面暂不可用：" + MainActivity.friendlyError(it)) }
    uiRevision++
}

internal fun ComposeActivity.stopVoiceCallScreenShare() {
    if (!VoiceCallScreenShare.sharing) return
    VoiceCallScreenShare.clear()
    runCatching { stopService(android.content.Intent(this, ScreenShareService::class.java)) }
    uiRevision++
}

/** The history for the call's turn: while the screen is shared, the user's words carry the vision model's view of the latest frame. */
internal fun ComposeActivity.withSharedScreen(history: List<MainActivity.Msg>): List<MainActivity.Msg> {
    val frame = VoiceCallScreenShare.frame
    if (!VoiceCallScreenShare.sharing || frame == null || !visionModelReady()) return history
    val file = File(cacheDir, "screen_share.png")
    file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val seen = describeImage(imageDataUrl(file.absolutePath), "这是用户正在共享的手机屏幕画面，请用中文简洁地描述屏幕上的内容。")
    val last = history.lastOrNull { it.role == "user" } ?: return history
    val turn = MainActivity.Msg("user", last.body + "\n[用户共享的屏幕画面：$seen]")
    return history.map { if (it === last) turn else it }
}
