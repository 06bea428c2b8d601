package com.lorsalix.shiyu

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipInputStream

// The pages of the bots group (QQ bot, Weixin link, desktop pet, reality awareness, experimental features), run by
// ComposeActivity's page members; their items are closure classes, their actions (persistPetSize, clearEditor,
// updateBinding, disconnectAccount) the top-level functions below.

/** Back button, title and the page's items. */
@Composable
private fun BotPageFrame(activity: ComposeActivity, title: String, subtitle: String, content: LazyListScope.() -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { activity.goBack() }) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "返回") }
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (subtitle.isNotBlank()) Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        LazyColumn(
            Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp), content = content
        )
    }
}

/** Registers [receiver] for [action] while the page is shown. */
internal fun ComposeActivity.registerStateReceiver(receiver: BroadcastReceiver, action: String) {
    val filter = IntentFilter(action)
    if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(receiver, filter)
}

// ---- QQ bot ----

@Composable
internal fun QqBotPageContent(activity: ComposeActivity) {
    val localRevision = remember { mutableIntStateOf(0) }
    DisposableEffect(Unit) {
        val receiver = ComposeActivityQqBotPageReceiverClosure1x1(localRevision)
        activity.registerStateReceiver(receiver, QqBotClient.ACTION_STATE_CHANGED)
        ComposeActivityQqBotPageInvokeInlinedOnDisposeClosure1x1(this, activity, receiver)
    }
    val editingId = rememberSaveable(init = ComposeActivityQqBotPageEditingIdClosure2)
    val botName = rememberSaveable(init = ComposeActivityQqBotPageBotNameClosure2)
    val appId = rememberSaveable(init = ComposeActivityQqBotPageAppIdClosure2)
    val appSecret = remember { mutableStateOf("") }
    val selectedCardId = rememberSaveable { mutableStateOf("") }
    val selectedChatId = rememberSaveable(init = ComposeActivityQqBotPageSelectedChatIdClosure2)
    val enabled = rememberSaveable(init = ComposeActivityQqBotPageEnabledClosure2)
    val revision = localRevision.intValue + activity.uiRevision
    val accounts = remember(revision) { QqBotClient.accounts(activity) }
    val serviceError = remember(revision) { activity.prefs.getString("qqbot_service_error", "").orEmpty() }
    val selectedChats = activity.chats.filter { !it.group && it.cardId == selectedCardId.value }
        .sortedWith(ComposeActivityQqBotPageLambdaInlinedSortedByDescendingClosure1354x1())
    BotPageFrame(activity, "QQ Bot", "${accounts.count { it.enabled }} 个 Bot 已启用",
        ComposeActivityQqBotPageClosure2(serviceError, accounts, activity, editingId, botName, appId, enabled, appSecret,
            selectedCardId, selectedChatId, selectedChats, localRevision))
}

/** Empties the bot form (a new bot next). */
internal fun clearEditor(
    activity: ComposeActivity, editingId: MutableState<String>, botName: MutableState<String>, appId: MutableState<String>,
    appSecret: MutableState<String>, selectedCardId: MutableState<String>, selectedChatId: MutableState<String>, enabled: MutableState<Boolean>
) {
    editingId.value = ""
    botName.value = ""
    appId.value = ""
    appSecret.value = ""
    selectedCardId.value = ""
    selectedChatId.value = ""
    enabled.value = true
}

// ---- Weixin link ----

@Composable
internal fun WeixinLinkPageContent(activity: ComposeActivity) {
    val localRevision = remember { mutableIntStateOf(0) }
    DisposableEffect(Unit) {
        val receiver = ComposeActivityWeixinLinkPageReceiverClosure3x1(localRevision)
        activity.registerStateReceiver(receiver, WeixinLinkClient.ACTION_STATE_CHANGED)
        ComposeActivityWeixinLinkPageInvokeInlinedOnDisposeClosure3x1(this, activity, receiver)
    }
    val revision = localRevision.intValue + activity.uiRevision
    val accounts = remember(revision) { WeixinLinkClient.accounts(activity) }
    val prefs = activity.prefs
    val status = remember(revision) { prefs.getString("weixin_link_status", "").orEmpty() }
    val statusText = remember(revision) { prefs.getString("weixin_link_status_text", "").orEmpty() }
    val qrUrl = remember(revision) { prefs.getString("weixin_link_login_qr_url", "").orEmpty() }
    val verifyPending = remember(revision) { prefs.getString("weixin_link_verify_code", "").orEmpty() }
    val serviceError = if (statusText.startsWith("微信连接异常：")) statusText.removePrefix("微信连接异常：") else ""
    val qrBitmap = remember(qrUrl) { if (qrUrl.isBlank()) null else runCatching { WeixinLinkClient.qrBitmap(qrUrl, 480) }.getOrNull() }
    val selectedCardId = rememberSaveable { mutableStateOf("") }
    val historyCardId = rememberSaveable { mutableStateOf("") }
    val selectedChatId = rememberSaveable { mutableStateOf("") }
    val historyChatId = rememberSaveable { mutableStateOf("") }
    val verifyCode = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val selectedChats = activity.chats.filter { !it.group && it.cardId == selectedCardId.value }
        .sortedWith(ComposeActivityWeixinLinkPageLambdaInlinedSortedByDescendingClosure1317x1())
    val historyChats = activity.chats.filter { !it.group && it.cardId == historyCardId.value }
        .sortedWith(ComposeActivityWeixinLinkPageLambdaInlinedSortedByDescendingClosure1320x1())
    LaunchedEffect(selectedCardId.value, selectedChats.size, block = ComposeActivityWeixinLinkPageClosure(selectedChats, selectedChatId))
    LaunchedEffect(historyCardId.value, historyChats.size, block = ComposeActivityWeixinLinkPageClosure2(historyChats, historyChatId))
    LaunchedEffect(qrUrl, status, verifyPending, revision, block = ComposeActivityWeixinLinkPageClosure4(qrUrl, status, verifyPending, busy, activity, localRevision))
    val historyImporter = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) importWeixinHistory(activity, uri, historyCardId.value, historyChatId.value)
    }
    BotPageFrame(activity, "接入微信", "${accounts.size} 个角色 Bot",
        ComposeActivityWeixinLinkPageClosure5(serviceError, accounts, activity, selectedChats, qrBitmap, statusText, status,
            selectedCardId, historyCardId, selectedChatId, verifyCode, localRevision, busy, qrUrl, historyChats, historyChatId, historyImporter))
}

/** Binds [account] to another role or chat; the chats' Weixin markers change in the saved state, which is read again. */
internal fun updateBinding(
    accounts: ArrayList<WeixinLinkClient.Account>, activity: ComposeActivity, localRevision: MutableIntState,
    account: WeixinLinkClient.Account, cardId: String, chatId: String
) {
    if (accounts.any { it.id != account.id && it.cardId == cardId }) {
        activity.toast("这个角色已经接入微信")
        return
    }
    WeixinLinkClient.setBinding(activity, account.id, cardId, chatId)
    activity.loadState()
    localRevision.intValue++
}

internal fun disconnectAccount(
    accounts: ArrayList<WeixinLinkClient.Account>, activity: ComposeActivity, localRevision: MutableIntState, account: WeixinLinkClient.Account
) {
    WeixinLinkClient.disconnect(activity, account.id)
    accounts.removeAll { it.id == account.id }
    activity.loadState()
    localRevision.intValue++
}

/**
 * Imports an exported Weixin conversation into the role's chat (a new one when none is chosen): a JSON array of
 * messages ({"sender"|"role", "content"|"text"}), or text lines "name: text"; lines by the role are its replies.
 */
internal fun importWeixinHistory(activity: ComposeActivity, uri: Uri, cardId: String, chatId: String) {
    val card = activity.find(cardId) ?: return activity.toast("请先选择角色")
    val text = runCatching { activity.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } }.getOrNull()
    if (text.isNullOrBlank()) return activity.toast("无法读取聊天记录")
    fun roleOf(sender: String) = if (sender == "assistant" || sender == card.name) "assistant" else "user"
    val messages = runCatching {
        val rows = JSONArray(text.trim())
        (0 until rows.length()).mapNotNull { rows.optJSONObject(it) }.mapNotNull { row ->
            val body = row.optString("content", row.optString("text")).trim()
            if (body.isEmpty()) null else MainActivity.Msg(roleOf(row.optString("role", row.optString("sender"))), body)
        }
    }.getOrElse {
        text.lines().mapNotNull { line ->
            val split = line.indexOfAny(charArrayOf(':', '：'))
            if (split <= 0 || line.substring(split + 1).isBlank()) null
            else MainActivity.Msg(roleOf(line.substring(0, split).trim()), line.substring(split + 1).trim())
        }
    }
    if (messages.isEmpty()) return activity.toast("没有可导入的消息")
    val chat = activity.chats.firstOrNull { it.id == chatId } ?: MainActivity.Chat().also {
        it.cardId = card.id
        it.title = card.name
        activity.chats.add(0, it)
    }
    chat.messages.addAll(messages)
    chat.updated = System.currentTimeMillis()
    activity.save()
    activity.uiRevision++
    activity.toast("已导入 ${messages.size} 条消息")
}

// ---- desktop pet ----

@Composable
internal fun DesktopPetPageContent(activity: ComposeActivity) {
    DisposableEffect(Unit) {
        val receiver = ComposeActivityDesktopPetPageReceiverClosure1x1(activity)
        activity.registerStateReceiver(receiver, Live2DCoreDownloadService.ACTION_STATE_CHANGED)
        ComposeActivityDesktopPetPageInvokeInlinedOnDisposeClosure1x1(this, activity, receiver)
    }
    val prefs = activity.prefs
    val revision = activity.uiRevision
    val overlayGranted = remember(revision) { Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity) }
    val petEnabled = remember { mutableStateOf(prefs.getBoolean("experimental_desktop_pet_enabled", false)) }
    val petCardId = remember { mutableStateOf(prefs.getString("experimental_desktop_pet_card_id", "").orEmpty()) }
    val petStyle = remember { mutableStateOf(prefs.getString("experimental_desktop_pet_style", "avatar").orEmpty()) }
    val petSize = remember {
        mutableFloatStateOf(
            if (petStyle.value == "live2d") prefs.getInt("experimental_live2d_pet_size", 180).toFloat().coerceIn(80f, 320f)
            else prefs.getInt("experimental_desktop_pet_size", 76).toFloat().coerceIn(32f, 160f)
        )
    }
    val petSizeInput = remember { mutableStateOf(petSize.floatValue.toInt().toString()) }
    val live2dBusy = remember { mutableStateOf(false) }
    val petMessageNotice = remember { mutableStateOf(prefs.getString("desktop_pet_message_notice", "both").orEmpty()) }
    val petReplyMode = remember { mutableStateOf(prefs.getString("desktop_pet_reply_mode", "both").orEmpty()) }
    val screenContext = remember { mutableStateOf(prefs.getBoolean("experimental_screen_context_enabled", false)) }
    val overlayPermission = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activity.uiRevision++ }
    val live2dModelImporter = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) importLive2DModel(activity, uri, live2dBusy)
    }
    val error = prefs.getString("desktop_pet_last_error", "").orEmpty()
    BotPageFrame(activity, "角色桌宠", if (petEnabled.value) "桌宠已开启" else "悬浮在其他应用之上的角色") {
        item { ComposeActivityDesktopPetPageClosure2x1(activity)(this) }
        item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                key(revision) { // the panel reads the Core download, imports and models from storage: redrawn on each change
                    ComposeActivityDesktopPetPageClosure2x2x1(
                        activity, overlayGranted, petEnabled, overlayPermission, petCardId, petStyle, petSize, petSizeInput,
                        live2dBusy, live2dModelImporter, petMessageNotice, petReplyMode
                    )()
                }
            }
        }
        item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch(
                        "桌宠屏幕分析", "在无障碍设置中启用“时遇”后，桌宠可把当前屏幕文字分享给角色", screenContext.value
                    ) { on -> setScreenContext(activity, screenContext, on) }
                }
            }
        }
        if (error.isNotBlank()) item { activity.InfoBanner(Icons.Outlined.ErrorOutline, "桌宠最近一次错误", error) }
    }
}

/** The screen-context switch: on opens the system's accessibility settings, where the user enables the reader. */
internal fun setScreenContext(activity: ComposeActivity, state: MutableState<Boolean>, on: Boolean) {
    state.value = on
    activity.prefs.edit().putBoolean("experimental_screen_context_enabled", on).apply()
    if (on) {
        CrashProtection.markFeatureActive(activity, CrashProtection.FEATURE_SCREEN_CONTEXT)
        runCatching { activity.startActivity(android.content.Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) }
    } else CrashProtection.clearFeatureActive(activity, CrashProtection.FEATURE_SCREEN_CONTEXT)
    activity.uiRevision++
}

/** Sets the pet's size (clamped to its style's range), stores it for that style and resizes the running pet. */
internal fun persistPetSize(
    activity: ComposeActivity, petStyle: MutableState<String>, petSize: MutableFloatState, petSizeInput: MutableState<String>, value: Float
) {
    val live2d = petStyle.value == "live2d"
    val size = if (live2d) value.coerceIn(80f, 320f) else value.coerceIn(32f, 160f)
    petSize.floatValue = size
    petSizeInput.value = size.toInt().toString()
    activity.prefs.edit().putInt(if (live2d) "experimental_live2d_pet_size" else "experimental_desktop_pet_size", size.toInt()).apply()
    DesktopPetService.sync(activity)
    activity.uiRevision++
}

/** Unpacks a Live2D model zip into its own folder under the models directory; it must hold a *.model3.json. */
internal fun importLive2DModel(activity: ComposeActivity, uri: Uri, busy: MutableState<Boolean>) {
    busy.value = true
    activity.pool.execute {
        val result = runCatching {
            val root = Live2DRepository.modelsDirectory(activity)
            val folder = File(root, "model_" + System.currentTimeMillis())
            var found = false
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                ZipInputStream(input).use { zip ->
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        val target = File(folder, entry.name)
                        if (!target.canonicalPath.startsWith(folder.canonicalPath + File.separator)) continue
                        if (entry.isDirectory) { target.mkdirs(); continue }
                        target.parentFile?.mkdirs()
                        target.outputStream().use { zip.copyTo(it) }
                        if (entry.name.endsWith(".model3.json")) found = true
                    }
                }
            }
            if (!found) {
                folder.deleteRecursively()
                error("压缩包里没有 .model3.json")
            }
            Live2DRepository.selectModel(activity, folder.name)
        }
        activity.main.post {
            busy.value = false
            result.onSuccess { DesktopPetService.sync(activity); activity.toast("模型已导入") }
                .onFailure { activity.toast("导入失败：" + MainActivity.friendlyError(it)) }
            activity.uiRevision++
        }
    }
}

// ---- reality awareness ----

@Composable
internal fun RealityAwarenessPageContent(activity: ComposeActivity) {
    val prefs = activity.prefs
    val enabled = remember { mutableStateOf(prefs.getBoolean("reality_awareness_enabled", true)) }
    val includeTimezone = remember { mutableStateOf(prefs.getBoolean("reality_include_timezone", true)) }
    val weatherEnabled = remember { mutableStateOf(prefs.getBoolean("moji_weather_enabled", false)) }
    val weatherCityName = remember { mutableStateOf(prefs.getString("moji_weather_city_name", "").orEmpty()) }
    val weatherCityId = remember { mutableStateOf(prefs.getString("moji_weather_city_id", "").orEmpty()) }
    val weatherAppCode = remember { mutableStateOf(activity.secure.getNamed("moji_weather_app_code")) }
    val weatherEndpoint = remember { mutableStateOf(prefs.getString("moji_weather_endpoint", "").orEmpty()) }
    val weatherForecastEndpoint = remember { mutableStateOf(prefs.getString("moji_weather_forecast_endpoint", "").orEmpty()) }
    val weatherBusy = remember { mutableStateOf(false) }
    val preview = realityPreview(includeTimezone.value, enabled.value)
    BotPageFrame(activity, "现实感知", "时间与天气") {
        item { ComposeActivityRealityAwarenessPageClosure1x1(activity)(this) }
        item { ComposeActivityRealityAwarenessPageClosure1x3(includeTimezone, activity, enabled)(this) }
        item { ComposeActivityRealityAwarenessPageClosure1x4(activity, preview)(this) }
        item { ComposeActivityRealityAwarenessPageClosure1x5(activity)(this) }
        item {
            ComposeActivityRealityAwarenessPageClosure1x6(
                activity, weatherEnabled, weatherCityName, weatherCityId, weatherAppCode, weatherEndpoint, weatherForecastEndpoint, weatherBusy
            )(this)
        }
        item { ComposeActivityRealityAwarenessPageClosure1x7(activity)(this) }
    }
}

/** What a role is told of the present (as DesktopPetReplyEngine.realityContext words it). */
internal fun realityPreview(includeTimezone: Boolean, enabled: Boolean): String {
    if (!enabled) return "已关闭：角色不会获得当前时间"
    val now = Calendar.getInstance()
    var text = SimpleDateFormat("yyyy年M月d日 EEEE HH:mm", Locale.CHINA).format(now.time)
    if (includeTimezone) text += "，时区 " + TimeZone.getDefault().id
    return text
}

/** With 墨迹天气 on, the configured city's weather and forecast for the role's reality context; empty when it can't be had. */
internal fun ComposeActivity.realityWeather(): String {
    if (!prefs.getBoolean("reality_awareness_enabled", true) || !prefs.getBoolean("moji_weather_enabled", false)) return ""
    return runCatching { "\n当前天气：" + MojiWeatherClient.queryConfigured(this, true) + "\n只在情境需要时自然提及天气。" }.getOrDefault("")
}

// ---- experimental ----

@Composable
internal fun ExperimentalPageContent(activity: ComposeActivity) {
    val prefs = activity.prefs
    val revision = activity.uiRevision
    val crashRecords = remember(revision) { CrashProtection.records(activity) }
    val crashProtection = remember { mutableStateOf(CrashProtection.isEnabled(activity)) }
    val inputGlass = remember { mutableStateOf(prefs.getBoolean("experimental_input_glass", false)) }
    val transparentTop = remember { mutableStateOf(prefs.getBoolean("experimental_transparent_top", false)) }
    val globalGlass = remember { mutableStateOf(prefs.getBoolean("global_glass_ui", false)) }
    val glassOpacity = remember { mutableFloatStateOf(prefs.getInt("glass_opacity", 72).toFloat().coerceIn(48f, 96f)) }
    BotPageFrame(activity, "实验功能", "可随时关闭",
        ComposeActivityExperimentalPageClosure(crashRecords, activity, crashProtection, inputGlass, transparentTop, globalGlass, glassOpacity))
}
