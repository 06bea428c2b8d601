/*
 * Renders the full-width Save button of the image-generation page. On tap it validates the form
 * state, builds an ImageProviderConfig and merges it into the provider list by id. It then
 * persists the list, the per-provider key and the generation preferences before activating the
 * config. All writes run in one runCatching block, and the Compose states and navigation change
 * only after every step succeeds.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

/**
 * 主要操作按钮，负责校验输入、持久化供应商配置并激活。
 *
 * @param activity 宿主 [ComposeActivity] 实例。
 * @param name 持有用户输入的供应商名称的状态。
 * @param model 持有用户输入的模型名称的状态。
 * @param protocol 持有当前协议标识符的状态。
 * @param endpoint 持有用户输入的 API 端点的状态。
 * @param editingId 当前编辑的供应商 ID 状态，保存成功后将被更新。
 * @param size 持有用户输入的输出尺寸的状态。
 * @param negative 持有用户输入的负向提示词的状态。
 * @param steps 持有采样步数的滑动条值状态。
 * @param scale 持有引导系数的滑动条值状态。
 * @param runtime 持有当前执行模式的状态。
 * @param providers 当前已保存的供应商列表状态。
 * @param imageKey 持有用户输入的 API key 的状态。
 * @param enabled 持有图片生成开关状态。
 * @param confirmEach 持有逐次确认开关状态。
 * @param seed 持有随机种子的字面量状态。
 */
internal class ComposeActivityImageGenerationPageClosure1x27(
    private val activity: ComposeActivity,
    private val name: MutableState<String>,
    private val model: MutableState<String>,
    private val protocol: MutableState<String>,
    private val endpoint: MutableState<String>,
    private val editingId: MutableState<String?>,
    private val size: MutableState<String>,
    private val negative: MutableState<String>,
    private val steps: MutableFloatState,
    private val scale: MutableFloatState,
    private val runtime: MutableState<String>,
    private val providers: MutableState<List<ComposeActivity.ImageProviderConfig>>,
    private val imageKey: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val confirmEach: MutableState<Boolean>,
    private val seed: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Button(
            onClick = {
                if (name.value.trim().isBlank() ||
                    model.value.trim().isBlank() ||
                    (protocol.value != "local" && endpoint.value.trim().isBlank())
                ) {
                    // Fields are trimmed before the check, so whitespace-only input counts as
                    // empty. The endpoint is required only when protocol is not "local", and the
                    // toast text differs for the two cases.
                    activity.toast(if (protocol.value == "local") "请填写名称并选择已安装模型" else "请填写供应商名称、接口和模型")
                    // Returning from the onClick lambda leaves all state and storage untouched.
                    return@Button
                }
                val newConfig = ComposeActivity.ImageProviderConfig(
                    editingId.value ?: UUID.randomUUID().toString(),
                    name.value.trim(),
                    protocol.value,
                    if (protocol.value == "local") "local://in-app" else endpoint.value.trim(),
                    model.value.trim(),
                    size.value,
                    negative.value.trim(),
                    steps.floatValue.toInt(),
                    scale.floatValue.toInt(),
                    runtime.value,
                )
                val current = providers.value
                val merged = if (current.any { c -> c.id == newConfig.id }) {
                    // An entry with the same id is replaced in place, keeping list order; for
                    // example, editing the second of three providers gives a three-item list with
                    // the new config at index 1.
                    current.map { c -> if (c.id == newConfig.id) newConfig else c }
                } else {
                    // An unknown id, including a freshly generated UUID, is appended at the end.
                    current + newConfig
                }
                val result: Result<Unit> = runCatching {
                    // Any exception from here through activateImageProvider skips the remaining
                    // steps and the success branch, so providers and editingId keep their old
                    // values; steps that already ran are not rolled back.
                    activity.saveImageProviders(merged)
                    // The key name is scoped by config id, giving one secure entry per provider.
                    val keyFor = "image_provider_key_${newConfig.id}"
                    activity.secure.putNamed(keyFor, if (protocol.value == "local") "" else imageKey.value.trim())
                    // Steps are stored as an int, so 27.6 becomes 27. The guidance scale is stored
                    // as the raw bits of a double in a long, because SharedPreferences has no
                    // double setter, so its fraction is kept here while the config holds the
                    // truncated int.
                    activity.prefs.edit()
                        .putBoolean("image_generation_enabled", enabled.value)
                        .putBoolean("image_generation_confirm_each", confirmEach.value)
                        .putInt("image_generation_local_steps", steps.floatValue.toInt())
                        .putLong("image_generation_local_cfg", java.lang.Double.doubleToLongBits(scale.floatValue.toDouble()))
                        .putString("image_generation_local_seed", seed.value.trim())
                        .apply()
                    activity.activateImageProvider(newConfig)
                }
                if (result.isSuccess) {
                    // Publishing merged only after success keeps the displayed list in step with
                    // what was saved.
                    providers.value = merged
                    // Keeping the id means a second tap updates this same entry instead of adding
                    // another provider.
                    editingId.value = newConfig.id
                    activity.toast("生图供应商已保存")
                    activity.setComposePage(activity.imageGenerationBackPage)
                }
                result.exceptionOrNull()?.let { activity.toast("生图供应商保存失败") }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            content = { Text("保存") },
        )
    }
}
