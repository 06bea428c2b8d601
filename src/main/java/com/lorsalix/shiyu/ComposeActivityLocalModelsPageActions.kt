package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import java.util.UUID

// Actions of the local models page.

/** Opens the document picker for a chat ("chat") or image ("image") model file. */
internal fun launchImport(
    running: Boolean, activity: ComposeActivity, importing: MutableState<Boolean>, importKind: MutableState<String>,
    modelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>, kind: String, types: Array<String>
) {
    if (running || importing.value) return activity.toast("请等待当前下载或导入完成")
    importKind.value = kind
    runCatching { modelImporter.launch(types) }.onFailure { activity.toast("无法打开文件选择器") }
}

/** Makes the installed chat model [spec] the active provider (an in-app local provider, added when missing). */
internal fun useInApp(activity: ComposeActivity, spec: LocalModelRepository.ModelSpec) {
    val existing = activity.providers().firstOrNull { it.endpoint.startsWith("local://in-app", ignoreCase = true) && it.model == spec.fileName }
    val provider = existing ?: ComposeActivity.ProviderConfig(UUID.randomUUID().toString(), "App 内 · " + spec.name, "local://in-app", spec.fileName)
    if (existing == null) activity.saveCustomProviders(activity.providers() + provider)
    runCatching { activity.secure.putNamed("provider_key_${provider.id}", "") }
    activity.activateProvider(provider)
    activity.toast("已切换到 App 内模型 ${spec.name}")
}

/** Makes the installed image model [spec] the image generation model of the in-app engine. */
internal fun useLocalImage(activity: ComposeActivity, spec: LocalModelRepository.ModelSpec) {
    val existing = activity.imageProviders().firstOrNull { it.protocol == "local" && it.model == spec.fileName }
    val config = existing ?: ComposeActivity.ImageProviderConfig(
        UUID.randomUUID().toString(), "App 内 · " + spec.name, "local", "local://in-app", spec.fileName, "384x384", "", 20, 7, "cpu"
    )
    if (existing == null) activity.saveImageProviders(activity.imageProviders() + config)
    activity.prefs.edit().putBoolean("image_generation_enabled", true).apply()
    activity.activateImageProvider(config)
    activity.toast("App 内生图已使用 ${spec.name}")
}

/** Context sizes snap to multiples of 512. */
internal fun setLocalContext(state: MutableFloatState, value: Float) {
    state.floatValue = (value / 512f).toInt().coerceIn(1, 16) * 512f
}

internal fun setLocalThreads(state: MutableFloatState, value: Float) {
    state.floatValue = value.toInt().coerceIn(1, 8).toFloat()
}
