/*
 * Builds the desktop pet settings page as a composable function object. It shows a pet on/off
 * switch and a choice between avatar and Live2D styles. When at least one card exists, it also
 * shows role selection, size controls, a new-message notice choice and a reply-mode choice. Each
 * control reads its current value from a MutableState passed in by the caller. Every click and
 * change callback is a separate callable class, built here with the activity and only the states
 * it needs. The Live2D panel instead reads repository, download-service and preference values
 * directly while composing.
 */
package com.lorsalix.shiyu

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

internal class ComposeActivityDesktopPetPageClosure2x2x1(
    private val activity: ComposeActivity,
    private val overlayGranted: Boolean,
    private val petEnabledState: MutableState<Boolean>,
    private val overlayPermission: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val petCardIdState: MutableState<String>,
    private val petStyleState: MutableState<String>,
    private val petSizeState: MutableFloatState,
    private val petSizeInputState: MutableState<String>,
    private val live2dBusyState: MutableState<Boolean>,
    private val live2dModelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val petMessageNoticeState: MutableState<String>,
    private val petReplyModeState: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The subtitle switches on overlayGranted. The switch handler gets this page instance
            // itself, the overlay permission launcher and the card id state, besides the enabled
            // state.
            activity.ChatSettingSwitch(
                "显示角色桌宠", if (
                    overlayGranted
                ) "悬浮陪伴、真实互动回复与快捷消息" else "需要先授予悬浮窗权限", petEnabledState.value,
                ComposeActivityDesktopPetPageClosure2x2x1x1x1(
                    activity, overlayGranted, this, overlayPermission, petCardIdState, petEnabledState
                )
            )
            run {
                Text(
                    "桌宠样式", fontSize = 13.sp, fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A chip is selected only on an exact string match, so a stored style other
                    // than "avatar" or "live2d" leaves both chips unselected. Both style handlers
                    // also receive the size and size-input states, because the two styles use
                    // different size ranges and presets below.
                    FilterChip(
                        selected = petStyleState.value == "avatar",
                        onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x2x1(activity, petStyleState, petSizeState, petSizeInputState),
                        modifier = Modifier.weight(1f), label = { Text("传统头像") },
                        leadingIcon = { Icon(Icons.Default.Face, null) })
                    FilterChip(
                        selected = petStyleState.value == "live2d",
                        onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x2x2(activity, petStyleState, petSizeState, petSizeInputState),
                        modifier = Modifier.weight(1f), label = { Text("Live2D") },
                        leadingIcon = { Icon(Icons.Default.Hub, null) })
                }
                // This branch is composed only for the "live2d" style. Preference reads and
                // repository calls are not Compose state, so the values here are snapshots taken
                // whenever this scope recomposes. A change to them alone does not redraw the
                // panel.
                if (petStyleState.value == "live2d") {
                    val runtimeReady = Live2DRepository.hasRuntime(activity)
                    val downloading = Live2DCoreDownloadService.running(activity)
                    // Missing keys fall back to progress 0 and empty label and error strings. The
                    // elvis operator also turns a null getString result into an empty string, so
                    // the panel never receives null text.
                    val downloadProgress = activity.prefs.getInt("live2d_core_download_progress", 0)
                    val downloadLabel = activity.prefs.getString("live2d_core_download_label", "") ?: ""
                    val downloadError = activity.prefs.getString("live2d_core_download_error", "") ?: ""
                    val models = Live2DRepository.listModels(activity)
                    val selected = Live2DRepository.selectedModelId(activity)
                    // hasModels is derived once here and handed to the panel together with the
                    // list and the selected id.
                    val hasModels = models.isNotEmpty()
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        content = ComposeActivityDesktopPetPageClosure2x2x1x1x3(
                            downloading, downloadProgress, downloadLabel, downloadError,
                            runtimeReady, models, hasModels, activity, live2dBusyState,
                            live2dModelImporter, selected
                        )
                    )
                }
            }
            // All role, size, notice and reply controls need at least one card. With no cards,
            // only the hint in the else branch appears, and the style section above still shows.
            if (activity.cards.isNotEmpty()) {
                Text(
                    "桌宠角色", fontSize = 13.sp, fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 7.dp)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The chip whose id equals petCardIdState is marked selected, so at most one
                    // is selected when card ids are distinct. The row scrolls horizontally, so a
                    // long card list does not squeeze the chips.
                    activity.cards.forEach { card ->
                        FilterChip(
                            selected = petCardIdState.value == card.id,
                            onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x1(card, activity, petCardIdState),
                            label = { ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x2(card)() },
                            leadingIcon = { ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x3(card, petCardIdState)() }
                        )
                    }
                }
                // Size hint thresholds differ between Live2D models and avatars
                val live2dSize = petStyleState.value == "live2d"
                // For example, a size of 180 reads "标准" for Live2D (not below 155, below 205) but
                // "大型" for an avatar (not below 116). A size of 70 reads "标准" for an avatar.
                val sizeHint = if (live2dSize) {
                    when {
                        petSizeState.floatValue < 155f -> "小巧"; petSizeState.floatValue < 205f -> "标准"
                        petSizeState.floatValue < 250f -> "醒目"; else -> "大型"
                    }
                } else when {
                    petSizeState.floatValue < 64f -> "小巧"; petSizeState.floatValue < 90f -> "标准"
                    petSizeState.floatValue < 116f -> "醒目"; else -> "大型"
                }
                // toInt truncates toward zero, so a size of 95.7 is shown as "95 dp".
                Text(
                    "悬浮${if (petStyleState.value == "live2d") "模型" else "头像"} ${
                        petSizeState.floatValue.toInt()
                    } dp · $sizeHint",
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The minus button gets the style state along with the size and input states,
                    // so its change can depend on which style is active.
                    IconButton(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x5x1(
                        petSizeState,
                        petStyleState,
                        activity,
                        petSizeInputState
                    ), modifier = Modifier.size(40.dp)) { Icon(Icons.Default.Remove, "缩小") }
                    // Live2D uses 80..320 with 29 steps, which gives 30 intervals of 8 dp (80, 88,
                    // …, 320). Avatar uses 32..160 with 31 steps, which gives 32 intervals of 4
                    // dp. Both range and steps are chosen from the same style string, so they
                    // always switch together.
                    Slider(
                        value = petSizeState.floatValue,
                        onValueChange = remember {
                            // remember has no keys, so this handler is created once at this
                            // position and reused across recompositions. It holds only the size
                            // and size-input states, so changes to the style or the activity never
                            // reach it.
                            ComposeActivityDesktopPetPageClosure2x2x1x1x5x2x1(
                                petSizeState,
                                petSizeInputState
                            )
                        },
                        valueRange = if (petStyleState.value == "live2d") 80f..320f else 32f..160f,
                        steps = if (petStyleState.value == "live2d") 29 else 31,
                        onValueChangeFinished = ComposeActivityDesktopPetPageClosure2x2x1x1x5x3(
                            petSizeState,
                            activity,
                            petStyleState,
                            petSizeInputState
                        ),
                        modifier = Modifier.weight(1f)
                    )
                    // Mirrors the minus button with the same four inputs, so both buttons see the
                    // same style and size states.
                    IconButton(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x5x4(
                        petSizeState,
                        petStyleState,
                        activity,
                        petSizeInputState
                    ), modifier = Modifier.size(40.dp)) { Icon(Icons.Default.Add, "放大") }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field edits the raw text in petSizeInputState and does not parse it
                    // here. Its change handler is remembered without keys and holds only that text
                    // state.
                    OutlinedTextField(
                        value = petSizeInputState.value,
                        onValueChange = remember { ComposeActivityDesktopPetPageClosure2x2x1x1x6x1x1(petSizeInputState) },
                        modifier = Modifier.weight(1f),
                        label = { Text("精确大小") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    // Applying the typed size is left to this handler, which receives the text,
                    // the style and the size state. The 54 dp height roughly lines the button up
                    // with the outlined field next to it.
                    Button(
                        onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x6x2(
                            activity,
                            petSizeInputState,
                            petStyleState,
                            petSizeState
                        ),
                        modifier = Modifier.height(54.dp),
                        contentPadding = PaddingValues(horizontal = 14.dp)
                    ) { Text("应用") }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each style has its own four presets, and every preset value lies inside that
                    // style's slider range (96–320 for Live2D, 36–144 for avatars).
                    val presets = if (petStyleState.value == "live2d") {
                        listOf(Pair(96, "小"), Pair(180, "中"), Pair(260, "大"), Pair(320, "特大"))
                    } else {
                        listOf(Pair(36, "微"), Pair(56, "小"), Pair(96, "中"), Pair(144, "大"))
                    }
                    presets.forEach { (value, label) ->
                        FilterChip(
                            selected = abs(petSizeState.floatValue - value) < 4f,
                            onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x7x1x1(
                                value,
                                activity,
                                petStyleState,
                                petSizeState,
                                petSizeInputState
                            ),
                            label = { ComposeActivityDesktopPetPageClosure2x2x1x1x7x1x2(label)() },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
                Text(
                    "新消息提示",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 6.dp)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Stored values are "dot", "bubble" and "both", while the labels are what the
                    // user sees. A stored value outside these three leaves no chip selected.
                    listOf(
                        Pair("dot", "绿色提示"),
                        Pair("bubble", "气泡提示"),
                        Pair("both", "同时显示")
                    ).forEach { (value, label) ->
                        FilterChip(
                            selected = petMessageNoticeState.value == value,
                            onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x8x1x1(value, activity, petMessageNoticeState),
                            modifier = Modifier.weight(1f),
                            label = { ComposeActivityDesktopPetPageClosure2x2x1x1x8x1x2(label)() }
                        )
                    }
                }
                Text(
                    "桌宠回复方式",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 6.dp)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Reply-mode values are "voice", "both" and "text". Selection is an exact
                    // string match against petReplyModeState, as for the notice chips.
                    listOf(Pair("voice", "仅语音"), Pair("both", "文字+语音"), Pair("text", "仅文字")).forEach { (value, label) ->
                        FilterChip(
                            selected = petReplyModeState.value == value,
                            onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x9x1x1(value, activity, petReplyModeState),
                            modifier = Modifier.weight(1f),
                            label = { ComposeActivityDesktopPetPageClosure2x2x1x1x9x1x2(label)() }
                        )
                    }
                }
                // This static note points to the voice model settings and does not read any state.
                Text(
                    "语音使用“我的 → 语音模型”中的本地或在线 TTS 配置。",
                    modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // Shown instead of all controls in the card branch whenever the card list is
                // empty.
                Text(
                    "创建或导入角色后即可选择桌宠。", modifier = Modifier.padding(top = 9.dp),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
