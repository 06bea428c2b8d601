package com.lorsalix.shiyu

import android.speech.SpeechRecognizer
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

// Speech input's online fallback (the voice settings' 在线识别回退): the user is recorded, the recording goes to an
// OpenAI-compatible /audio/transcriptions endpoint, and its text goes into the chat's input or the call. The offline
// path stays on the device's recognizer: the Vosk package the settings mention is not part of this build.

/** Who gets the transcript of the running recording. */
private var onlineVoiceCallback: MainActivity.OfflineSpeechCallback? = null

/** 在线识别回退 is on and the device's recognizer is not to be used first (or the device has none). */
internal fun ComposeActivity.onlineSpeechWanted(): Boolean = prefs.getBoolean("stt_online_fallback", false) &&
    !(prefs.getBoolean("stt_local_first", true) && SpeechRecognizer.isRecognitionAvailable(this))

/** Starts recording the user; [finishOnlineVoiceInput] ends it and hands the transcript to [callback]. */
internal fun ComposeActivity.startOnlineVoiceInput(callback: MainActivity.OfflineSpeechCallback) {
    if (startOnlineVoiceRecording()) onlineVoiceCallback = callback
}

/** Ends the recording and posts it for transcription; the text (or the error) goes to the waiting callback. */
internal fun ComposeActivity.finishOnlineVoiceInput() {
    val callback = onlineVoiceCallback.also { onlineVoiceCallback = null }
    val file = finishOnlineVoiceRecording() ?: return
    pool.execute {
        val text = runCatching { transcribe(file) }
        file.delete()
        main.post { text.onSuccess { callback?.onResult(it) }.onFailure { callback?.onError(MainActivity.friendlyError(it)) } }
    }
}

/**
 * The text of the recording [file], from the voice settings' transcription endpoint (stt_*); with none set and the
 * hearing model on (audio_aux_*, address and key following the provider when blank), from the hearing model.
 */
internal fun ComposeActivity.transcribe(file: File): String {
    val hearing = prefs.getString("stt_endpoint", "").isNullOrBlank() && prefs.getBoolean("audio_aux_enabled", false)
    val endpoint = (if (hearing) prefs.getString("audio_aux_endpoint", "").orEmpty().ifBlank { baseEndpoint() }
    else prefs.getString("stt_endpoint", "").orEmpty()).trim().trimEnd('/')
    if (endpoint.isEmpty()) throw IllegalStateException("请先在语音模型中填写识别接口地址")
    val url = if (endpoint.endsWith("/audio/transcriptions")) endpoint else "$endpoint/audio/transcriptions"
    val key = runCatching { secure.getNamed(if (hearing) "audio_aux_key" else "stt_api_key") }.getOrDefault("").ifBlank { if (hearing) key() else "" }
    val model = prefs.getString(if (hearing) "audio_aux_model" else "stt_model", "").orEmpty().ifBlank { "whisper-1" }
    val boundary = "----shiyu" + UUID.randomUUID().toString().replace("-", "")
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.connectTimeout = 20000
        connection.readTimeout = 120000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        if (key.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer ${key.trim()}")
        connection.outputStream.use { out ->
            fun field(name: String, value: String) = out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
            field("model", model)
            field("response_format", "json")
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\nContent-Type: audio/mp4\r\n\r\n".toByteArray())
            out.write(file.readBytes())
            out.write("\r\n--$boundary--\r\n".toByteArray())
        }
        val code = connection.responseCode
        val text = MainActivity.read(if (code < 300) connection.inputStream else connection.errorStream)
        if (code !in 200..299) throw IOException("语音识别 HTTP $code：$text")
        return JSONObject(text).optString("text").trim()
    } finally {
        connection.disconnect()
    }
}
