package com.lorsalix.shiyu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

// Bodies of the provider, model and tool pages of ComposeActivity and the work behind them.

// ---- API and providers ----

@Composable
internal fun ComposeActivity.providersApiPage() {
    uiRevision
    ChatSettingsScaffold("模型与接口", activeProvider()?.let { "${it.name} · ${it.model}" } ?: "尚未选择模型供应商", { setComposePage(Page.MAIN) }) {
        item {
            SettingButton(Icons.Outlined.Storage, "模型供应商", activeProvider()?.name ?: "添加 OpenAI 兼容接口或 App 内模型") {
                providerBackPage = Page.API
                setComposePage(Page.PROVIDER)
            }
        }
        item { SettingButton(Icons.Outlined.Link, "连接设置", baseEndpoint().ifBlank { "未设置 API 地址" }) { setComposePage(Page.CONNECTION) } }
        item { SettingButton(Icons.Outlined.Memory, "模型", model().ifBlank { "未选择模型" }) { setComposePage(Page.MODEL) } }
        item { SettingButton(Icons.Outlined.Tune, "生成参数", "温度、上下文、思考程度与自动重试") { setComposePage(Page.GENERATION) } }
        item { SettingButton(Icons.Outlined.PhoneAndroid, "App 内本地模型", "下载或导入 GGUF 对话与生图模型") { setComposePage(Page.LOCAL_MODELS) } }
        item { ComposeActivityApiPageClosure1x4(this@providersApiPage)(this) }
        item { ComposeActivityApiPageClosure1x5(this@providersApiPage)(this) }
        item { ComposeActivityApiPageClosure1x6(this@providersApiPage)(this) }
        item { ComposeActivityApiPageClosure1x7(this@providersApiPage)(this) }
        item { ComposeActivityApiPageClosure1x8(this@providersApiPage)(this) }
        item {
            SettingButton(Icons.Outlined.RecordVoiceOver, "语音模型", if (prefs.getString("tts_provider", "local") == "online") "在线 TTS" else "本地语音引擎") {
                ttsBackPage = Page.API
                setComposePage(Page.TTS)
            }
        }
        item { ComposeActivityApiPageClosure1x9(this@providersApiPage)(this) }
    }
}

@Composable
internal fun ComposeActivity.providersApiErrorPage() {
    ChatSettingsScaffold("API 错误详情", "最近一次请求失败的记录", { setComposePage(apiErrorBackPage) }) {
        if (lastApiError.isBlank()) {
            item { ComposeActivityApiErrorPageClosure1x1(this@providersApiErrorPage)(this) }
        } else {
            item { ComposeActivityApiErrorPageClosure1x2(this@providersApiErrorPage)(this) }
            item { ComposeActivityApiErrorPageClosure1x3(this@providersApiErrorPage)(this) }
            item { ComposeActivityApiErrorPageClosure1x4(this@providersApiErrorPage)(this) }
            item { ComposeActivityApiErrorPageClosure1x5(this@providersApiErrorPage)(this) }
            item { Text(MainActivity.friendlyErrorText(lastApiError), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) }
            item { Button({ clearApiError() }, Modifier.fillMaxWidth().height(46.dp)) { Text("清除错误记录") } }
        }
    }
}

@Composable
internal fun ComposeActivity.providersProviderPage() {
    val revision = uiRevision
    val all = remember(revision) { mutableStateOf(providers()) }
    ChatSettingsScaffold("模型供应商", "点选即切换；聊天使用当前供应商", { setComposePage(Page.API) }) {
        item {
            Button(
                { editingProviderId = null; providerBackPage = Page.PROVIDER; setComposePage(Page.ADD_PROVIDER) },
                Modifier.fillMaxWidth().height(48.dp), content = ComposableSingletonsComposeActivityKtClosure37.content
            )
        }
        val list = all.value
        if (list.isEmpty()) item { EmptyState(Icons.Outlined.Storage, "还没有模型供应商", "添加一个 OpenAI 兼容接口或 App 内本地模型") }
        items(list.size, { list[it].id }) { ComposeActivityProviderPageInvokeInlinedItemsDefaultClosure1x4(list, this@providersProviderPage, all)(this, it) }
    }
}

@Composable
internal fun ComposeActivity.providersAddProviderPage() {
    val editing = remember(editingProviderId) { providers().firstOrNull { it.id == editingProviderId } }
    val localInstalled = remember(uiRevision) {
        LocalModelRepository.models(this).filter { it.kind == "chat" && LocalModelRepository.installed(this, it) }.map { it.fileName }
    }
    val name = remember(editing) { mutableStateOf(editing?.name.orEmpty()) }
    val url = remember(editing) { mutableStateOf(editing?.endpoint.orEmpty()) }
    val selectedModel = remember(editing) { mutableStateOf(editing?.model.orEmpty()) }
    val providerKey = remember(editing) { mutableStateOf(editing?.let { runCatching { secure.getNamed("provider_key_${it.id}") }.getOrDefault("") }.orEmpty()) }
    val loading = remember { mutableStateOf(false) }
    val models = remember { mutableStateOf<List<String>>(emptyList()) }
    val testContent = remember(calculation = ComposeActivityAddProviderPageTestContentClosure2)
    val testing = remember { mutableStateOf(false) }
    val testResult = remember { mutableStateOf("") }
    ChatSettingsScaffold(if (editing == null) "添加供应商" else "编辑供应商", editing?.name.orEmpty(), { editingProviderId = null; setComposePage(providerBackPage) },
        ComposeActivityAddProviderPageClosure(editing, this, localInstalled, name, url, selectedModel, providerKey, loading, models, testContent, testing, testResult))
}

@Composable
internal fun ComposeActivity.providersConnectionPage() {
    val endpoint = remember { mutableStateOf(prefs.getString("endpoint", "").orEmpty()) }
    val apiKey = remember { mutableStateOf(key()) }
    ChatSettingsScaffold("连接设置", "当前使用的 API 地址与 Key", { setComposePage(Page.API) }) {
        item { StyledField(endpoint.value, { endpoint.value = it }, "API 基础地址") }
        item {
            OutlinedTextField(
                apiKey.value, { apiKey.value = it }, Modifier.fillMaxWidth(), label = { Text("API Key") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(), shape = RoundedCornerShape(13.dp)
            )
        }
        item {
            Button({
                val base = endpoint.value.trim().trimEnd('/').removeSuffix("/chat/completions")
                if (base.isBlank()) return@Button toast("请填写 API 地址")
                prefs.edit().putString("endpoint", base).apply()
                secure.put(apiKey.value.trim())
                activeProvider()?.let { active ->
                    val updated = active.copy(endpoint = base)
                    saveCustomProviders(providers().map { if (it.id == active.id) updated else it })
                    runCatching { secure.putNamed("provider_key_${active.id}", apiKey.value.trim()) }
                }
                uiRevision++
                toast("连接设置已保存")
                setComposePage(Page.API)
            }, Modifier.fillMaxWidth().height(50.dp)) { Text("保存") }
        }
    }
}

@Composable
internal fun ComposeActivity.providersModelPage() {
    val modelName = remember { mutableStateOf(model()) }
    val loading = remember { mutableStateOf(false) }
    val models = remember { mutableStateOf<List<String>>(emptyList()) }
    ChatSettingsScaffold("模型", baseEndpoint(), { setComposePage(Page.API) }) {
        item { ComposeActivityModelPageClosure1x1(this@providersModelPage, modelName)(this) }
        item { ComposeActivityModelPageClosure1x2(this@providersModelPage, loading, models)(this) }
        if (models.value.isNotEmpty()) {
            item { ComposeActivityModelPageClosure1x3(this@providersModelPage)(this) }
            item { ComposeActivityModelPageClosure1x4(this@providersModelPage, models, modelName)(this) }
        }
        item { ComposeActivityModelPageClosure1x5(this@providersModelPage, modelName)(this) }
    }
}

@Composable
internal fun ComposeActivity.providersGenerationPage() {
    val temperature = remember { mutableStateOf(generationTemperature().toString()) }
    val context = remember { mutableStateOf(prefs.getInt("context", 30).toString()) }
    val maxContext = remember { mutableStateOf(prefs.getInt("model_max_context", 32768).toString()) }
    val reasoning = remember { mutableStateOf(prefs.getString("reasoning_effort", "auto").orEmpty()) }
    val autoRetry = remember { mutableStateOf(prefs.getBoolean("generation_auto_retry", true)) }
    val retryCount = remember { mutableFloatStateOf(prefs.getInt("generation_auto_retry_count", 2).toFloat()) }
    ChatSettingsScaffold("生成参数", "聊天请求使用的参数", { setComposePage(Page.API) }) {
        item { ComposeActivityGenerationPageClosure1x1(this@providersGenerationPage, temperature)(this) }
        item { ComposeActivityGenerationPageClosure1x2(this@providersGenerationPage, context)(this) }
        item { ComposeActivityGenerationPageClosure1x3(this@providersGenerationPage, maxContext)(this) }
        item { ComposeActivityGenerationPageClosure1x4(this@providersGenerationPage)(this) }
        item { ComposeActivityGenerationPageClosure1x5(reasoning)(this) }
        item { ComposeActivityGenerationPageClosure1x6(this@providersGenerationPage)(this) }
        item { ComposeActivityGenerationPageClosure1x7(this@providersGenerationPage, autoRetry, retryCount)(this) }
        item {
            Button(
                ComposeActivityGenerationPageClosure1x8x1(this@providersGenerationPage, temperature, context, maxContext, reasoning, autoRetry, retryCount),
                Modifier.fillMaxWidth().height(50.dp)
            ) { ComposableSingletonsComposeActivityKtClosure94(this) }
        }
    }
}

/** The chat temperature: stored as the raw bits of a double under "temp". */
internal fun ComposeActivity.generationTemperature(): Double =
    java.lang.Double.longBitsToDouble(prefs.getLong("temp", java.lang.Double.doubleToLongBits(0.8)))

/** The thinking effort chosen on the generation page goes into [request]; "auto" leaves it to the provider. */
internal fun ComposeActivity.putReasoningEffort(request: JSONObject) {
    val effort = prefs.getString("reasoning_effort", "auto").orEmpty()
    if (effort.isNotEmpty() && effort != "auto") request.put("reasoning_effort", effort)
}

/**
 * The part of [history] a request carries: its last "context" messages, of which the newest that fit the model's
 * context window ("model_max_context" tokens, a character taken as a token) beside the [prompt] so far; the newest always.
 */
internal fun ComposeActivity.generationHistory(history: List<MainActivity.Msg>, prompt: JSONArray): List<MainActivity.Msg> {
    var room = prefs.getInt("model_max_context", 32768) - prompt.toString().length
    return history.takeLast(prefs.getInt("context", 30).coerceIn(2, 9999)).asReversed().withIndex()
        .takeWhile { (index, message) -> room -= message.body.length; index == 0 || room >= 0 }.map { it.value }.asReversed()
}

@Composable
internal fun ComposeActivity.providersAuxiliaryModelsPage() {
    val visualEnabled = remember { mutableStateOf(prefs.getBoolean("visual_aux_enabled", false)) }
    val visualEndpoint = remember { mutableStateOf(prefs.getString("visual_aux_endpoint", "").orEmpty()) }
    val visualModel = remember { mutableStateOf(prefs.getString("visual_aux_model", "").orEmpty()) }
    val visualKey = remember { mutableStateOf(runCatching { secure.getNamed("visual_aux_key") }.getOrDefault("")) }
    val audioEnabled = remember { mutableStateOf(prefs.getBoolean("audio_aux_enabled", false)) }
    val audioEndpoint = remember { mutableStateOf(prefs.getString("audio_aux_endpoint", "").orEmpty()) }
    val audioModel = remember { mutableStateOf(prefs.getString("audio_aux_model", "").orEmpty()) }
    val audioKey = remember { mutableStateOf(runCatching { secure.getNamed("audio_aux_key") }.getOrDefault("")) }
    ChatSettingsScaffold("视觉与听觉辅助模型", "为不支持图片或音频的主模型补充理解能力", { setComposePage(Page.API) }) {
        item { ComposeActivityAuxiliaryModelsPageClosure1x1(this@providersAuxiliaryModelsPage)(this) }
        item { SectionTitle("视觉辅助") }
        item { ComposeActivityAuxiliaryModelsPageClosure1x3(visualEnabled)(this) }
        item { ComposeActivityAuxiliaryModelsPageClosure1x4(this@providersAuxiliaryModelsPage, visualEndpoint)(this) }
        item { ComposeActivityAuxiliaryModelsPageClosure1x5(this@providersAuxiliaryModelsPage, visualModel)(this) }
        item { ComposeActivityAuxiliaryModelsPageClosure1x6(visualKey)(this) }
        item { ComposeActivityAuxiliaryModelsPageClosure1x7(this@providersAuxiliaryModelsPage)(this) }
        item {
            Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.padding(12.dp)) {
                    ChatSettingSwitch("启用听觉辅助", "先把语音转成文字再交给主模型", audioEnabled.value, ComposeActivityAuxiliaryModelsPageClosure1x8x1x1x2x1(audioEnabled))
                }
            }
        }
        item { StyledField(audioEndpoint.value, { audioEndpoint.value = it }, "API 基础地址（留空跟随当前供应商）") }
        item { ComposeActivityAuxiliaryModelsPageClosure1x10(this@providersAuxiliaryModelsPage, audioModel)(this) }
        item {
            OutlinedTextField(
                audioKey.value, ComposeActivityAuxiliaryModelsPageClosure1x11x1x1(audioKey), Modifier.fillMaxWidth(), singleLine = true,
                label = { Text("API Key") }, visualTransformation = PasswordVisualTransformation(), shape = RoundedCornerShape(13.dp)
            )
        }
        item {
            Button({
                prefs.edit().putBoolean("visual_aux_enabled", visualEnabled.value).putString("visual_aux_endpoint", visualEndpoint.value.trim())
                    .putString("visual_aux_model", visualModel.value.trim()).putBoolean("audio_aux_enabled", audioEnabled.value)
                    .putString("audio_aux_endpoint", audioEndpoint.value.trim()).putString("audio_aux_model", audioModel.value.trim()).apply()
                runCatching {
                    secure.putNamed("visual_aux_key", visualKey.value.trim())
                    secure.putNamed("audio_aux_key", audioKey.value.trim())
                }
                uiRevision++
                toast("辅助模型已保存")
                setComposePage(Page.API)
            }, Modifier.fillMaxWidth().height(50.dp)) { Text("保存") }
        }
    }
}

/**
 * Sends [content] to [model] at [url] (an OpenAI-compatible base address, or local://in-app for a model
 * installed in the app) and returns the reply text.
 */
internal fun ComposeActivity.providersTestConnection(url: String, key: String, model: String, content: String): String {
    val prompt = content.trim().ifBlank { "请只回复：连接成功" }
    if (url.trim().startsWith("local://")) {
        val spec = LocalModelRepository.findInstalled(this, model, "chat") ?: error("本地模型尚未安装：$model")
        return LocalLlamaEngine.complete(
            LocalModelRepository.file(this, spec).absolutePath, "", prompt,
            prefs.getInt("local_llm_context", 2048), prefs.getInt("local_llm_threads", 4),
            generationTemperature().toFloat(), prefs.getInt("local_llm_max_tokens", 256)
        )
    }
    val base = url.trim().trimEnd('/').removeSuffix("/chat/completions")
    val body = JSONObject().put("model", model.trim()).put("stream", false)
        .put("messages", JSONArray().put(JSONObject().put("role", "user").put("content", prompt)))
    val text = providersPostJson("$base/chat/completions", key, body, 15000, 60000, "")
    val reply = JSONObject(text).optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("message")?.optString("content").orEmpty()
    return reply.trim().ifBlank { throw IOException("模型返回了空内容") }
}

/**
 * The in-app model's (local://) reply to a chat request's [messages]: the system messages become its system
 * prompt, the conversation its prompt, one line a message.
 */
internal fun ComposeActivity.providersLocalChat(model: String, messages: JSONArray): String {
    val spec = LocalModelRepository.findInstalled(this, model, "chat") ?: error("本地模型尚未安装：$model")
    val rows = (0 until messages.length()).mapNotNull { messages.optJSONObject(it) }
    val (system, talk) = rows.partition { it.optString("role") == "system" }
    return LocalLlamaEngine.complete(
        LocalModelRepository.file(this, spec).absolutePath, system.joinToString("\n") { MainActivity.jsonText(it, "content") },
        talk.joinToString("\n") { (if (it.optString("role") == "user") "用户：" else "你：") + MainActivity.jsonText(it, "content") },
        prefs.getInt("local_llm_context", 2048), prefs.getInt("local_llm_threads", 4),
        generationTemperature().toFloat(), prefs.getInt("local_llm_max_tokens", 256)
    )
}

/** POSTs [body] as JSON with the key as a bearer token (when there is one); the answer's text, or an IOException "[label]HTTP code：text". */
internal fun providersPostJson(url: String, key: String, body: JSONObject, connectTimeout: Int, readTimeout: Int, label: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (key.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer ${key.trim()}")
        connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = connection.responseCode
        val text = MainActivity.read(if (code < 300) connection.inputStream else connection.errorStream)
        if (code !in 200..299) throw IOException("${label}HTTP $code：$text")
        return text
    } finally {
        connection.disconnect()
    }
}

// ---- local models ----

@Composable
internal fun ComposeActivity.providersLocalModelsPage() {
    val tick = remember { mutableIntStateOf(0) }
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                tick.intValue++
            }
        }
        androidx.core.content.ContextCompat.registerReceiver(
            this@providersLocalModelsPage, receiver, IntentFilter(LocalModelDownloadService.ACTION_STATE_CHANGED),
            androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED
        )
        onDispose { unregisterReceiver(receiver) }
    }
    tick.intValue
    val revision = uiRevision
    val localModels = remember(revision, tick.intValue) { LocalModelRepository.models(this) }
    val localContext = remember { mutableFloatStateOf(prefs.getInt("local_llm_context", 2048).toFloat()) }
    val localThreads = remember { mutableFloatStateOf(prefs.getInt("local_llm_threads", 4).toFloat()) }
    val localMaxTokens = remember { mutableFloatStateOf(prefs.getInt("local_llm_max_tokens", 256).toFloat()) }
    val running = LocalModelDownloadService.running(this)
    val importing = remember { mutableStateOf(false) }
    val importKind = remember { mutableStateOf("chat") }
    val importer = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri == null) {
            importing.value = false
        } else {
            importing.value = true
            pool.execute {
                runCatching { LocalModelRepository.importModel(this, uri, importKind.value) }
                    .onSuccess { spec -> main.post { importing.value = false; uiRevision++; toast("已导入 ${spec.name}") } }
                    .onFailure { e -> main.post { importing.value = false; toast("导入失败：" + MainActivity.friendlyError(e)) } }
            }
        }
    }
    val mirror = remember { mutableStateOf(prefs.getString("local_model_download_mirror", "").orEmpty()) }
    ChatSettingsScaffold("App 内本地模型", "离线对话与生图", { setComposePage(Page.API) },
        ComposeActivityLocalModelsPageClosure2(
            localModels, this, localContext, localThreads, localMaxTokens, running, importing, importKind, importer, mirror,
            prefs.getString("local_model_download_id", "").orEmpty(), prefs.getInt("local_model_download_progress", 0),
            prefs.getString("local_model_download_label", "").orEmpty(), prefs.getString("local_model_download_error", "").orEmpty()
        )
    )
}

/** Deletes a model's files (and an imported model's record); local providers using it go too. */
internal fun ComposeActivity.providersDeleteLocalModel(spec: LocalModelRepository.ModelSpec) {
    if (spec.kind == "chat") LocalLlamaEngine.release() else LocalImageEngine.release()
    LocalModelRepository.delete(this, spec)
    if (spec.imported) {
        val remaining = providers().filterNot { isLocalProviderEndpoint(it.endpoint) && it.model == spec.fileName }
        if (remaining.size != providers().size) saveCustomProviders(remaining)
    }
    uiRevision++
    toast("已删除 ${spec.name}")
}

// ---- web search ----

/** Searches the web with the saved provider ("bing" built in, or "tavily" with its key); returns numbered results. */
internal fun ComposeActivity.providersSearchWeb(query: String): String {
    val count = prefs.getInt("web_search_max_results", 5).coerceIn(1, 10)
    return when (prefs.getString("web_search_provider", "bing")) {
        "tavily" -> {
            val endpoint = prefs.getString("web_search_endpoint", "").orEmpty().ifBlank { WEB_SEARCH_TAVILY }
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Authorization", "Bearer " + secure.getNamed("web_search_key").trim())
                connection.outputStream.use { it.write(JSONObject().put("query", query.trim()).put("max_results", count).toString().toByteArray()) }
                val code = connection.responseCode
                val text = MainActivity.read(if (code < 300) connection.inputStream else connection.errorStream)
                if (code !in 200..299) throw IOException("搜索 HTTP $code：$text")
                val results = JSONObject(text).optJSONArray("results") ?: JSONArray()
                (0 until minOf(count, results.length())).mapNotNull { results.optJSONObject(it) }.mapIndexed { i, r ->
                    "${i + 1}. ${r.optString("title")}\n${r.optString("content").take(900)}\n来源：${r.optString("url")}"
                }.joinToString("\n").ifBlank { error("搜索服务没有返回结果") }
            } finally {
                connection.disconnect()
            }
        }
        else -> BingSearchClient.search(query, count)
    }
}

/** With auto search on, the results for [text] when it asks about something current (news, weather, prices, today ...); else none. */
internal fun ComposeActivity.autoWebSearch(text: String): String =
    if (!prefs.getBoolean("web_search_auto", true) || !Regex("今天|今日|现在|目前|最新|最近|近期|新闻|天气|实时|股价|汇率|比分|热搜|今年|latest|news|today", RegexOption.IGNORE_CASE).containsMatchIn(text)
        || !Regex("[?？]|吗|什么|多少|几|怎么样|如何|哪").containsMatchIn(text)) "" else runCatching { providersSearchWeb(text) }.getOrDefault("")

internal const val WEB_SEARCH_TAVILY = "https://api.tavily.com/search"

/** Saves the web search settings; false (with a toast) when they are incomplete. */
internal fun webSearchPersist(
    activity: ComposeActivity, enabled: MutableState<Boolean>, provider: MutableState<String>, endpoint: MutableState<String>,
    searchKey: MutableState<String>, auto: MutableState<Boolean>, maxResults: androidx.compose.runtime.MutableFloatState, showToast: Boolean = true
): Boolean {
    if (provider.value != "bing" && (endpoint.value.isBlank() || searchKey.value.isBlank())) {
        activity.toast("请填写搜索接口和 Key")
        return false
    }
    activity.prefs.edit().putBoolean("web_search_enabled", enabled.value).putString("web_search_provider", provider.value)
        .putString("web_search_endpoint", endpoint.value.trim()).putBoolean("web_search_auto", auto.value)
        .putInt("web_search_max_results", maxResults.floatValue.toInt().coerceIn(1, 10)).apply()
    runCatching { activity.secure.putNamed("web_search_key", searchKey.value.trim()) }
    activity.uiRevision++
    if (showToast) activity.toast("联网搜索设置已保存")
    return true
}

@Composable
internal fun ComposeActivity.providersWebSearchPage() {
    val enabled = remember { mutableStateOf(prefs.getBoolean("web_search_enabled", true)) }
    val auto = remember { mutableStateOf(prefs.getBoolean("web_search_auto", true)) }
    val provider = remember { mutableStateOf(prefs.getString("web_search_provider", "bing").orEmpty()) }
    val endpoint = remember { mutableStateOf(prefs.getString("web_search_endpoint", "").orEmpty()) }
    val searchKey = remember { mutableStateOf(runCatching { secure.getNamed("web_search_key") }.getOrDefault("")) }
    val maxResults = remember { mutableFloatStateOf(prefs.getInt("web_search_max_results", 5).toFloat()) }
    val testing = remember { mutableStateOf(false) }
    ChatSettingsScaffold("联网搜索", "角色与用户的网页搜索", { setComposePage(webSearchBackPage) }) {
        item { ComposeActivityWebSearchPageClosure1x1(this@providersWebSearchPage)(this) }
        item { ComposeActivityWebSearchPageClosure1x2(this@providersWebSearchPage, enabled, auto)(this) }
        item { ComposeActivityWebSearchPageClosure1x3(this@providersWebSearchPage)(this) }
        item {
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("bing" to "必应（内置）", "tavily" to "Tavily").forEach { option ->
                    FilterChip(
                        provider.value == option.first, ComposeActivityWebSearchPageClosure1x4x1x1x1x1(option, provider, endpoint),
                        label = { ComposeActivityWebSearchPageClosure1x4x1x1x2(option)() }
                    )
                }
            }
        }
        if (provider.value != "bing") {
            item { StyledField(endpoint.value, { endpoint.value = it.take(500) }, "搜索接口") }
            item {
                OutlinedTextField(
                    searchKey.value, { searchKey.value = it }, Modifier.fillMaxWidth(), label = { Text("搜索 API Key") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), shape = RoundedCornerShape(13.dp)
                )
            }
        }
        item { ComposeActivityWebSearchPageClosure1x8(maxResults)(this) }
        item { ComposeActivityWebSearchPageClosure1x9(testing, provider, endpoint, searchKey, this@providersWebSearchPage, enabled, auto, maxResults)(this) }
        item { ComposeActivityWebSearchPageClosure1x10(this@providersWebSearchPage)(this) }
    }
}

// ---- embedding library ----

@Composable
internal fun ComposeActivity.providersEmbeddingLibraryPage() {
    val localRevision = remember { mutableIntStateOf(0) }
    val enabled = remember { mutableStateOf(prefs.getBoolean("embedding_enabled", false)) }
    val endpoint = remember { mutableStateOf(prefs.getString("embedding_endpoint", "").orEmpty()) }
    val embeddingModel = remember { mutableStateOf(prefs.getString("embedding_model", "").orEmpty()) }
    val embeddingKey = remember { mutableStateOf(runCatching { secure.getNamed("embedding_key") }.getOrDefault("")) }
    val topK = remember { mutableStateOf(prefs.getInt("embedding_top_k", 4).toString()) }
    val minScore = remember { mutableStateOf(prefs.getFloat("embedding_min_score", 0.35f).toString()) }
    val running = remember { mutableStateOf(false) }
    val version = localRevision.intValue + uiRevision
    val total = remember(version) { db.realtimeCount("") }
    val entries = remember(version) { db.recentRealtime(50) }
    val lastError = prefs.getString("embedding_last_error", "").orEmpty()
    ChatSettingsScaffold("嵌入模型实时库", "聊天的语义片段与相关记忆检索", { setComposePage(embeddingBackPage) }) {
        ComposeActivityEmbeddingLibraryPageClosure(
            lastError, entries, this@providersEmbeddingLibraryPage, enabled, endpoint, embeddingModel, embeddingKey, topK, minScore,
            running, localRevision, total
        )(this)
    }
}

// ---- image generation ----

@Composable
internal fun ComposeActivity.providersImageGenerationPage() {
    val providers = remember { mutableStateOf(imageProviders()) }
    val active = remember { providers.value.firstOrNull { it.id == prefs.getString("active_image_provider_id", "") } ?: providers.value.firstOrNull() }
    val editingId = remember { mutableStateOf(active?.id) }
    val name = remember { mutableStateOf(active?.name.orEmpty()) }
    val protocol = remember { mutableStateOf(active?.protocol ?: "openai") }
    val endpoint = remember { mutableStateOf(active?.endpoint.orEmpty()) }
    val model = remember { mutableStateOf(active?.model.orEmpty()) }
    val size = remember { mutableStateOf(active?.size?.ifBlank { null } ?: "1024x1024") }
    val negative = remember { mutableStateOf(active?.negative.orEmpty()) }
    val steps = remember { mutableFloatStateOf((active?.steps ?: 20).toFloat()) }
    val scale = remember { mutableFloatStateOf((active?.scale ?: 7).toFloat()) }
    val runtime = remember { mutableStateOf(active?.runtime?.ifBlank { null } ?: "cpu") }
    val imageKey = remember { mutableStateOf(active?.let { runCatching { secure.getNamed("image_provider_key_${it.id}") }.getOrDefault("") }.orEmpty()) }
    val enabled = remember { mutableStateOf(prefs.getBoolean("image_generation_enabled", false)) }
    val confirmEach = remember { mutableStateOf(prefs.getBoolean("image_generation_confirm_each", true)) }
    val seed = remember { mutableStateOf(prefs.getString("image_generation_local_seed", "").orEmpty()) }
    ChatSettingsScaffold("生图模型", "角色在聊天中生成图片", { setComposePage(imageGenerationBackPage) }) {
        item { ComposeActivityImageGenerationPageClosure1x1(this@providersImageGenerationPage)(this) }
        item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.padding(12.dp)) {
                    ChatSettingSwitch("启用生图", "角色可以在聊天中生成图片", enabled.value) { enabled.value = it }
                    ChatSettingSwitch("每次生成前确认", "先展示提示词，确认后再生成", confirmEach.value, ComposeActivityImageGenerationPageClosure1x3x1x1x2x1(confirmEach))
                }
            }
        }
        val list = providers.value
        items(
            list.size, ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x2({ it.id }, list),
            ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x1, list)
        ) {
            ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4(
                list, this@providersImageGenerationPage, editingId, name, protocol, endpoint, model, size, negative, steps, scale, runtime, imageKey, providers
            )(this, it)
        }
        item { ComposeActivityImageGenerationPageClosure1x8(editingId, name, protocol, this@providersImageGenerationPage, endpoint, model, size, negative, steps, scale, runtime, imageKey)(this) }
        item { ComposeActivityImageGenerationPageClosure1x9(this@providersImageGenerationPage, editingId)(this) }
        item { ComposeActivityImageGenerationPageClosure1x10(this@providersImageGenerationPage, name)(this) }
        item { ComposeActivityImageGenerationPageClosure1x11(this@providersImageGenerationPage)(this) }
        item { ComposeActivityImageGenerationPageClosure1x12(protocol, this@providersImageGenerationPage, endpoint, model, size, name)(this) }
        if (protocol.value == "local") {
            item { ComposeActivityImageGenerationPageClosure1x15(this@providersImageGenerationPage)(this) }
            item { ComposeActivityImageGenerationPageClosure1x16(this@providersImageGenerationPage)(this) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(runtime.value == "cpu", ComposeActivityImageGenerationPageClosure1x17x1x1x1(runtime), label = { Text("CPU") })
                    FilterChip(runtime.value == "npu", ComposeActivityImageGenerationPageClosure1x17x1x2(this@providersImageGenerationPage, runtime), label = { Text("NPU") })
                }
            }
            item { ComposeActivityImageGenerationPageClosure1x25(this@providersImageGenerationPage)(this) }
            item { ComposeActivityImageGenerationPageClosure1x26(this@providersImageGenerationPage, seed)(this) }
        } else {
            item { ComposeActivityImageGenerationPageClosure1x13(this@providersImageGenerationPage, endpoint)(this) }
            item { ComposeActivityImageGenerationPageClosure1x14(this@providersImageGenerationPage, model)(this) }
            item {
                OutlinedTextField(
                    imageKey.value, { imageKey.value = it }, Modifier.fillMaxWidth(), label = { Text("API Key") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), shape = RoundedCornerShape(13.dp)
                )
            }
        }
        item { StyledField(size.value, { size.value = it.take(20) }, "尺寸（如 1024x1024）") }
        item { StyledField(negative.value, { negative.value = it }, "负向提示词") }
        item { ComposeActivityImageGenerationPageClosure1x27(this@providersImageGenerationPage, name, model, protocol, endpoint, editingId, size, negative, steps, scale, runtime, providers, imageKey, enabled, confirmEach, seed)(this) }
    }
}

/** The prompt of a generated image as kept in a message's meta. */
internal fun providersImagePromptJson(positive: String, negative: String, style: String): String =
    JSONObject().put("type", "image_prompt").put("positive", positive.trim()).put("negative", negative.trim()).put("style", style.trim()).toString()

/** Generates an image with the active image provider (OpenAI-compatible images API or the in-app engine); returns the saved PNG. */
internal fun ComposeActivity.providersGenerateImage(prompt: String, negative: String): File {
    val protocol = prefs.getString("image_generation_protocol", "openai").orEmpty()
    val size = prefs.getString("image_generation_size", "").orEmpty().ifBlank { "1024x1024" }
    val bitmap: Bitmap = when (protocol) {
        "local" -> {
            val spec = LocalModelRepository.findInstalled(this, prefs.getString("image_generation_model", "").orEmpty(), "image")
                ?: error("本地生图模型尚未安装")
            val (width, height) = size.lowercase(Locale.ROOT).split('x').map { it.trim().toIntOrNull() ?: 384 }.let { (it.getOrElse(0) { 384 }) to (it.getOrElse(1) { 384 }) }
            LocalImageEngine.generate(
                LocalModelRepository.file(this, spec).absolutePath, prompt,
                negative.ifBlank { prefs.getString("image_generation_negative", "").orEmpty() }, width, height,
                prefs.getInt("image_generation_local_steps", 20),
                java.lang.Double.longBitsToDouble(prefs.getLong("image_generation_local_cfg", java.lang.Double.doubleToLongBits(7.0))).toFloat(),
                prefs.getString("image_generation_local_seed", "").orEmpty().toLongOrNull() ?: -1L
            )
        }
        "openai" -> {
            val id = prefs.getString("active_image_provider_id", "").orEmpty()
            val endpoint = prefs.getString("image_generation_endpoint", "").orEmpty().trim().trimEnd('/')
            val url = if (endpoint.endsWith("/images/generations")) endpoint else "$endpoint/images/generations"
            val body = JSONObject().put("model", prefs.getString("image_generation_model", "")).put("prompt", prompt)
                .put("n", 1).put("size", size).put("response_format", "b64_json")
            if (negative.isNotBlank()) body.put("negative_prompt", negative)
            val key = runCatching { secure.getNamed("image_provider_key_$id") }.getOrDefault("")
            val text = providersPostJson(url, key, body, 20000, 180000, "生图 ")
            val item = JSONObject(text).optJSONArray("data")?.optJSONObject(0) ?: throw IOException("生图接口没有返回图片")
            val b64 = item.optString("b64_json")
            (if (b64.isNotBlank()) Base64.decode(b64, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            else decodeBitmap(item.optString("url"))) ?: throw IOException("生图接口返回的图片无法解码")
        }
        "nai" -> {
            val id = prefs.getString("active_image_provider_id", "").orEmpty()
            val (width, height) = size.lowercase(Locale.ROOT).split('x').map { it.trim().toIntOrNull() ?: 832 }.let { (it.getOrElse(0) { 832 }) to (it.getOrElse(1) { 1216 }) }
            val parameters = JSONObject().put("width", width).put("height", height).put("n_samples", 1).put("sampler", "k_euler")
                .put("steps", prefs.getInt("image_generation_local_steps", 28).coerceIn(1, 50)).put("scale", 5)
                .put("negative_prompt", negative.ifBlank { prefs.getString("image_generation_negative", "").orEmpty() })
            prefs.getString("image_generation_local_seed", "").orEmpty().toLongOrNull()?.let { parameters.put("seed", it) }
            val body = JSONObject().put("input", prompt).put("model", prefs.getString("image_generation_model", "nai-diffusion-3"))
                .put("action", "generate").put("parameters", parameters)
            val connection = URL(prefs.getString("image_generation_endpoint", "").orEmpty().trim()).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 20000
                connection.readTimeout = 180000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                val key = runCatching { secure.getNamed("image_provider_key_$id") }.getOrDefault("")
                if (key.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer ${key.trim()}")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                if (code !in 200..299) throw IOException("生图 HTTP $code：" + MainActivity.read(connection.errorStream))
                // NAI answers a zip holding the PNG
                java.util.zip.ZipInputStream(connection.inputStream).use { zip ->
                    generateSequence { zip.nextEntry }.firstOrNull { !it.isDirectory }?.let { BitmapFactory.decodeStream(zip) }
                }
            } finally {
                connection.disconnect()
            } ?: throw IOException("生图接口返回的图片无法解码")
        }
        else -> error("不支持的生图接口：$protocol")
    }
    val dir = File(filesDir, "generated_images").apply { mkdirs() }
    val file = File(dir, "img_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(8)}.png")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

// ---- speech ----

@Composable
internal fun ComposeActivity.providersTtsPage() {
    val provider = remember { mutableStateOf(prefs.getString("tts_provider", "local").orEmpty()) }
    val locale = remember { mutableStateOf(prefs.getString("tts_locale", "zh-CN").orEmpty()) }
    val localEngine = remember { mutableStateOf(prefs.getString("tts_engine", "").orEmpty()) }
    val endpoint = remember { mutableStateOf(prefs.getString("tts_endpoint", "").orEmpty()) }
    val model = remember { mutableStateOf(prefs.getString("tts_model", "tts-1").orEmpty()) }
    val voice = remember { mutableStateOf(prefs.getString("tts_voice", "alloy").orEmpty()) }
    val apiKey = remember { mutableStateOf(runCatching { secure.getNamed("tts_api_key") }.getOrDefault("")) }
    val rate = remember { mutableFloatStateOf(prefs.getFloat("tts_rate", 1f)) }
    val pitch = remember { mutableFloatStateOf(prefs.getFloat("tts_pitch", 1f)) }
    val quoteOnly = remember { mutableStateOf(prefs.getBoolean("tts_quote_only", false)) }
    val autoPlay = remember { mutableStateOf(prefs.getBoolean("tts_auto_play", false)) }
    val sttLocalFirst = remember { mutableStateOf(prefs.getBoolean("stt_local_first", true)) }
    val sttFallback = remember { mutableStateOf(prefs.getBoolean("stt_online_fallback", false)) }
    val sttEndpoint = remember { mutableStateOf(prefs.getString("stt_endpoint", "").orEmpty()) }
    val sttKey = remember { mutableStateOf(runCatching { secure.getNamed("stt_api_key") }.getOrDefault("")) }
    val sttModel = remember { mutableStateOf(prefs.getString("stt_model", "whisper-1").orEmpty()) }
    val engines = remember { runCatching { TextToSpeech(this, null).let { tts -> tts.engines.map { it.name to it.label }.also { tts.shutdown() } } }.getOrDefault(emptyList()) }
    // The offline model's background download (OfflineSpeechDownloadService) reports through prefs and a broadcast.
    val sttDownloading = remember { mutableStateOf(OfflineSpeechDownloadService.running(this)) }
    val sttProgress = remember { mutableIntStateOf(prefs.getInt("offline_stt_download_progress", 0)) }
    val sttProgressText = remember { mutableStateOf(offlineSpeechDownloadText()) }
    val sttTick = remember { mutableIntStateOf(0) }
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                sttDownloading.value = OfflineSpeechDownloadService.running(this@providersTtsPage)
                sttProgress.intValue = prefs.getInt("offline_stt_download_progress", 0)
                sttProgressText.value = offlineSpeechDownloadText()
                sttTick.intValue++
            }
        }
        androidx.core.content.ContextCompat.registerReceiver(
            this@providersTtsPage, receiver, IntentFilter(OfflineSpeechDownloadService.ACTION_STATE_CHANGED),
            androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED
        )
        onDispose { unregisterReceiver(receiver) }
    }
    val offlineModelInstalled = remember(uiRevision, sttTick.intValue) { OfflineSpeechRepository.isInstalled(this) }
    val systemRecognitionAvailable = remember { SpeechRecognizer.isRecognitionAvailable(this) }
    ChatSettingsScaffold("语音模型", "朗读与语音识别", { setComposePage(ttsBackPage) }) {
        ComposeActivityTtsPageClosure2(
            engines, this@providersTtsPage, provider, locale, localEngine, endpoint, model, voice, apiKey, rate, pitch, quoteOnly, autoPlay,
            offlineModelInstalled, systemRecognitionAvailable, sttDownloading, sttProgress, sttProgressText,
            sttLocalFirst, sttFallback, sttEndpoint, sttKey, sttModel
        )(this)
    }
}

/** The offline speech model download's last stage, or its failure. */
private fun ComposeActivity.offlineSpeechDownloadText(): String {
    val error = prefs.getString("offline_stt_download_error", "").orEmpty()
    return if (error.isNotBlank()) "下载失败：$error" else prefs.getString("offline_stt_download_label", "").orEmpty()
}

/** Saves the speech settings of the TTS page; false (with a toast) when the online provider is incomplete. */
internal fun ComposeActivity.providersSaveSpeechSettings(
    apiKey: MutableState<String>, sttKey: MutableState<String>, provider: MutableState<String>, endpoint: MutableState<String>,
    model: MutableState<String>, voice: MutableState<String>, locale: MutableState<String>, localEngine: MutableState<String>,
    rate: androidx.compose.runtime.MutableFloatState, pitch: androidx.compose.runtime.MutableFloatState, quoteOnly: MutableState<Boolean>,
    autoPlay: MutableState<Boolean>, sttLocalFirst: MutableState<Boolean>, sttFallback: MutableState<Boolean>,
    sttEndpoint: MutableState<String>, sttModel: MutableState<String>
): Boolean {
    if (provider.value == "online" && (endpoint.value.isBlank() || model.value.isBlank())) {
        toast("请填写 TTS 接口和模型")
        return false
    }
    prefs.edit().putString("tts_provider", provider.value).putString("tts_endpoint", endpoint.value.trim()).putString("tts_model", model.value.trim())
        .putString("tts_voice", voice.value.trim()).putString("tts_locale", locale.value.trim()).putString("tts_engine", localEngine.value)
        .putFloat("tts_rate", rate.floatValue).putFloat("tts_pitch", pitch.floatValue).putBoolean("tts_quote_only", quoteOnly.value)
        .putBoolean("tts_auto_play", autoPlay.value).putBoolean("stt_local_first", sttLocalFirst.value).putBoolean("stt_online_fallback", sttFallback.value)
        .putString("stt_endpoint", sttEndpoint.value.trim()).putString("stt_model", sttModel.value.trim()).apply()
    runCatching {
        secure.putNamed("tts_api_key", apiKey.value.trim())
        secure.putNamed("stt_api_key", sttKey.value.trim())
    }
    if (textToSpeechEngine != localEngine.value) releaseSpeech()
    return true
}

/** What is read aloud of [text]: the quoted speech only when "tts_quote_only" is on (and there is some). */
internal fun ComposeActivity.speechText(text: String): String {
    if (!prefs.getBoolean("tts_quote_only", false)) return text.trim()
    val quoted = Regex("[“\"「『]([^”\"」』]+)[”\"」』]").findAll(text).map { it.groupValues[1].trim() }.filter { it.isNotEmpty() }.toList()
    return if (quoted.isEmpty()) text.trim() else quoted.joinToString("。")
}

/** Reads [text] aloud, or stops when it is the text being read. */
internal fun ComposeActivity.providersToggleSpeech(text: String) {
    val wasThis = speechSpeaking && speakingText == text
    stopSpeech()
    if (wasThis) return
    val spoken = speechText(text)
    if (spoken.isBlank()) return
    speakingText = text
    speechSpeaking = true
    if (prefs.getString("tts_provider", "local") == "online") speakOnline(text, spoken) else speakLocal(text, spoken)
}

private fun ComposeActivity.speakLocal(text: String, spoken: String) {
    val utterance = UUID.randomUUID().toString()
    val speak = { tts: TextToSpeech ->
        tts.setSpeechRate(prefs.getFloat("tts_rate", 1f))
        tts.setPitch(prefs.getFloat("tts_pitch", 1f))
        prefs.getString("tts_locale", "").orEmpty().takeIf { it.isNotBlank() }?.let { tts.setLanguage(Locale.forLanguageTag(it)) }
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}
            override fun onDone(utteranceId: String?) = finishSpeech(text)
            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = finishSpeech(text)
        })
        if (tts.speak(spoken, TextToSpeech.QUEUE_FLUSH, null, utterance) != TextToSpeech.SUCCESS) {
            finishSpeech(text)
            toast("语音朗读失败")
        }
    }
    textToSpeech?.let { return speak(it) }
    val engine = prefs.getString("tts_engine", "").orEmpty()
    var created: TextToSpeech? = null
    val listener = TextToSpeech.OnInitListener { status ->
        main.post {
            val tts = created ?: return@post
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech = tts
                textToSpeechEngine = engine
                if (speechSpeaking && speakingText == text) speak(tts)
            } else {
                tts.shutdown()
                finishSpeech(text)
                toast("本地语音引擎不可用")
            }
        }
    }
    created = if (engine.isBlank()) TextToSpeech(this, listener) else TextToSpeech(this, listener, engine)
}

private fun ComposeActivity.speakOnline(text: String, spoken: String) {
    pool.execute {
        runCatching {
            val base = prefs.getString("tts_endpoint", "").orEmpty().trim().trimEnd('/')
            val url = if (base.endsWith("/audio/speech")) base else "$base/audio/speech"
            val connection = URL(url).openConnection() as HttpURLConnection
            val audio = try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 15000
                connection.readTimeout = 60000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                val key = runCatching { secure.getNamed("tts_api_key") }.getOrDefault("")
                if (key.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer ${key.trim()}")
                val body = JSONObject().put("model", prefs.getString("tts_model", "tts-1")).put("voice", prefs.getString("tts_voice", "alloy"))
                    .put("input", spoken).put("speed", prefs.getFloat("tts_rate", 1f).toDouble()).put("response_format", "mp3")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                if (code !in 200..299) throw IOException("TTS HTTP $code：" + MainActivity.read(connection.errorStream))
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
            File(cacheDir, "tts_${System.currentTimeMillis()}.mp3").apply { writeBytes(audio) }
        }.onSuccess { file ->
            main.post {
                if (!speechSpeaking || speakingText != text) return@post
                runCatching {
                    mediaPlayer = MediaPlayer().apply {
                        setDataSource(file.absolutePath)
                        setOnCompletionListener { finishSpeech(text); file.delete() }
                        prepare()
                        start()
                    }
                }.onFailure { finishSpeech(text); toast("语音播放失败") }
            }
        }.onFailure { e ->
            recordApiError(e)
            finishSpeech(text)
            toast("在线朗读失败：" + MainActivity.friendlyError(e))
        }
    }
}

private fun ComposeActivity.finishSpeech(text: String) {
    main.post {
        if (speakingText == text) {
            speechSpeaking = false
            speakingText = ""
        }
    }
}

internal fun ComposeActivity.stopSpeech() {
    runCatching { textToSpeech?.stop() }
    runCatching { mediaPlayer?.run { stop(); release() } }
    mediaPlayer = null
    speechSpeaking = false
    speakingText = ""
}

internal fun ComposeActivity.releaseSpeech() {
    stopSpeech()
    runCatching { textToSpeech?.shutdown() }
    textToSpeech = null
    textToSpeechEngine = ""
}

// ---- MCP tools ----

@Composable
internal fun ComposeActivity.providersMcpToolsPage() {
    val revision = remember { mutableIntStateOf(0) }
    val servers = remember(revision.intValue, uiRevision) { ArrayList(McpToolClient.servers(this)) }
    val enabled = remember { mutableStateOf(prefs.getBoolean("character_tools_enabled", true)) }
    val githubUrl = remember(calculation = ComposeActivityMcpToolsPageGithubUrlClosure2)
    val githubBusy = remember { mutableStateOf(false) }
    val githubStatus = remember { mutableStateOf("") }
    val githubCandidates = remember { mutableStateOf<List<McpGitHubImporter.Candidate>>(emptyList()) }
    val serverName = remember(calculation = ComposeActivityMcpToolsPageServerNameClosure2)
    val endpoint = remember(calculation = ComposeActivityMcpToolsPageEndpointClosure2)
    val token = remember { mutableStateOf("") }
    val githubRequiredEndpoint = remember(calculation = ComposeActivityMcpToolsPageGithubRequiredEndpointClosure2)
    val testingId = remember { mutableStateOf("") }
    val testStatus = remember { mutableStateOf("") }
    ChatSettingsScaffold("角色工具与 MCP", "本地工具与远程 MCP 服务", { setComposePage(Page.API) }, ComposeActivityMcpToolsPageClosure(
        servers, this, enabled, githubUrl, githubBusy, githubStatus, githubCandidates, serverName, endpoint, token,
        githubRequiredEndpoint, revision, testingId, testStatus
    ))
}

/** The tools of the enabled MCP servers as a chat request offers them (OpenAI `tools`), by name; none when role tools are off. */
internal fun ComposeActivity.chatMcpTools(): Map<String, Pair<McpToolClient.Server, JSONObject>> {
    val tools = LinkedHashMap<String, Pair<McpToolClient.Server, JSONObject>>()
    if (!prefs.getBoolean("character_tools_enabled", true)) return tools
    McpToolClient.servers(this).filter { it.enabled }.forEach { server ->
        val list = runCatching { McpToolClient.test(this, server, secure.getNamed(McpToolClient.tokenKey(server.id))) }
            .onFailure { DiagnosticLog.record(this, "mcp", "error", "tools " + server.id + " | " + MainActivity.diagnosticSummary(it)) }
            .getOrNull() ?: return@forEach
        (0 until list.length()).mapNotNull { list.optJSONObject(it) }.forEach { tool ->
            tools.putIfAbsent(tool.optString("name"), server to JSONObject().put("type", "function").put("function", JSONObject()
                .put("name", tool.optString("name")).put("description", tool.optString("description"))
                .put("parameters", tool.optJSONObject("inputSchema") ?: JSONObject().put("type", "object"))))
        }
    }
    return tools
}

/**
 * A chat [request] to [url] offering [tools]: each `tool_calls` answer is run through [McpToolClient] and its results
 * sent back as `tool` messages, until the model answers in text; returns that answer's body.
 */
internal fun ComposeActivity.chatWithTools(url: String, apiKey: String, request: JSONObject, tools: Map<String, Pair<McpToolClient.Server, JSONObject>>): String {
    request.put("stream", false).put("tools", JSONArray(tools.values.map { it.second }))
    val messages = request.getJSONArray("messages")
    repeat(8) {
        val body = providersPostJson(url, apiKey, request, 20_000, 180_000, "")
        val message = JSONObject(body).optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("message")
        val calls = message?.optJSONArray("tool_calls")
        if (calls == null || calls.length() == 0) return body
        messages.put(message)
        (0 until calls.length()).map { calls.getJSONObject(it) }.forEach { call ->
            val function = call.getJSONObject("function")
            val result = runCatching {
                val server = tools[function.optString("name")]?.first ?: throw IOException("没有工具 " + function.optString("name"))
                McpToolClient.call(this, server, secure.getNamed(McpToolClient.tokenKey(server.id)), function.optString("name"),
                    JSONObject(function.optString("arguments").ifBlank { "{}" }))
            }.getOrElse { "工具调用失败：" + MainActivity.friendlyError(it) }
            messages.put(JSONObject().put("role", "tool").put("tool_call_id", call.optString("id")).put("content", result))
        }
    }
    throw IOException("工具调用轮数过多")
}

// ---- embeddings ----

/**
 * Embeds [texts] with the embedding settings (an OpenAI-compatible /embeddings endpoint; a blank endpoint or key
 * follows the current provider); one vector per text, in order.
 */
internal fun ComposeActivity.embedTexts(texts: List<String>): List<FloatArray> {
    val configured = prefs.getString("embedding_endpoint", "").orEmpty().trim().trimEnd('/')
    val url = when {
        configured.isBlank() -> "${baseEndpoint()}/embeddings"
        configured.endsWith("/embeddings") -> configured
        else -> "$configured/embeddings"
    }
    val key = runCatching { secure.getNamed("embedding_key") }.getOrDefault("").ifBlank { key() }
    val body = JSONObject().put("model", prefs.getString("embedding_model", "")).put("input", JSONArray(texts))
    val text = providersPostJson(url, key, body, 15000, 60000, "嵌入 ")
    val data = JSONObject(text).optJSONArray("data") ?: throw IOException("嵌入接口没有返回 data")
    val rows = (0 until data.length()).mapNotNull { data.optJSONObject(it) }.sortedBy { it.optInt("index") }
    if (rows.size != texts.size) throw IOException("嵌入接口返回了 ${rows.size} 个向量，应为 ${texts.size} 个")
    return rows.map { row ->
        val values = row.optJSONArray("embedding") ?: throw IOException("嵌入接口返回的向量无效")
        FloatArray(values.length()) { values.optDouble(it).toFloat() }
    }
}

/** The realtime library's key of [msg] in [chat]. */
internal fun realtimeKey(chat: MainActivity.Chat, msg: MainActivity.Msg) = "chat:${chat.id}:${msg.id}"

/**
 * Embeds the [messages] of [chat] not yet in the realtime library in one batch (with [query] last, when given) and
 * stores them with their vectors under their speaking role; returns the query's vector.
 */
internal fun ComposeActivity.indexRealtime(chat: MainActivity.Chat, messages: List<MainActivity.Msg>, query: String = ""): FloatArray? {
    val fresh = messages.filter { !it.loading && !it.failed && it.body.isNotBlank() && !db.isRealtimeIndexed(realtimeKey(chat, it)) }
    val texts = fresh.map { it.body } + listOf(query).filter { it.isNotBlank() }
    if (texts.isEmpty()) return null
    val vectors = embedTexts(texts)
    fresh.forEachIndexed { i, msg -> db.addRealtime(msg.speakerCardId.ifBlank { chat.cardId }, realtimeKey(chat, msg), msg.body, vectors[i]) }
    return if (query.isBlank()) null else vectors.last()
}

/**
 * With the realtime library on: indexes [chat]'s new messages and returns the top-K pieces of [card]'s library at or
 * above the minimum score for the last user message, leaving out the messages the request carries anyway. A failure
 * is shown on the library page and leaves the prompt without pieces.
 */
internal fun ComposeActivity.realtimeContext(chat: MainActivity.Chat, card: MainActivity.Card, history: List<MainActivity.Msg>): String {
    if (!prefs.getBoolean("embedding_enabled", false)) return ""
    return runCatching {
        val vector = indexRealtime(chat, history, history.lastOrNull { it.role == "user" }?.body.orEmpty()) ?: return ""
        val sent = history.takeLast(prefs.getInt("context", 30).coerceIn(6, 40)).map { realtimeKey(chat, it) }.toSet()
        db.searchRealtime(card.id, vector, prefs.getFloat("embedding_min_score", 0.35f)).filter { it.sourceKey !in sent }
            .take(prefs.getInt("embedding_top_k", 4)).joinToString("\n") { "- " + it.text }
    }.onFailure { prefs.edit().putString("embedding_last_error", MainActivity.friendlyError(it)).apply() }.getOrDefault("")
}
