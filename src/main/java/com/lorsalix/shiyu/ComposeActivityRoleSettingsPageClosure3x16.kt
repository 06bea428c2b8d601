/*
 * Lays out a role settings page's action row as two equal-width buttons, 50 dp high. The outlined
 * draft button's click handler is a separate object built from the card, activity, draft key and
 * field states. The primary save button validates the name and copies a picked content avatar into
 * app files if there is one. It then writes every field state onto the card, persists, syncs the
 * desktop pet service, removes the stored draft under draftKey and switches to roleBackPage.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

/**
 * Instances serve directly as a composable item lambda; the itemScope argument is never read.
 */
internal class ComposeActivityRoleSettingsPageClosure3x16(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val draftKey: String,
    private val nameState: MutableState<String>,
    private val descState: MutableState<String>,
    private val personaState: MutableState<String>,
    private val greetingState: MutableState<String>,
    private val frontendState: MutableState<String>,
    private val worldBookState: MutableState<String>,
    private val regexState: MutableState<String>,
    private val presetState: MutableState<String>,
    private val avatarSourceState: MutableState<String>,
    private val patSelfState: MutableState<String>,
    private val patUserState: MutableState<String>,
    private val draftResolvedState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Gets every field state except draftResolvedState, so only the save path below marks the
        // draft resolved.
        val outlinedOnClick = ComposeActivityRoleSettingsPageClosure3x16x1x1(card, activity, draftKey, nameState, descState, personaState, greetingState, frontendState, worldBookState, regexState, presetState, avatarSourceState, patSelfState, patUserState)
        OutlinedButton(outlinedOnClick, Modifier.weight(1f).height(50.dp)) { Text("保存草稿") }
        val onSave: () -> Unit = save@{
            // The check runs on the untrimmed value, so "  " is rejected and the trimmed name
            // stored later can't be empty.
            if (nameState.value.isBlank()) {
                activity.toast("角色名称不能为空")
                return@save
            }
            // Sources not starting with "content:", such as an already stored path, become the
            // avatar unchanged.
            var avatarPath = avatarSourceState.value
            // A picked content URI is copied into app storage as avatar_<id>.png.
            if (avatarSourceState.value.startsWith("content:")) {
              // Any exception, including the null-stream error, lands here; the handler then
              // toasts and returns before any card field is written.
              val copyResult = runCatching {
                    val dest = File(activity.filesDir, "avatar_" + card.id + ".png")
                    val input = activity.contentResolver.openInputStream(Uri.parse(avatarSourceState.value)) ?: error("无法读取头像")
                    input.use { source ->
                        dest.outputStream().use { output -> source.copyTo(output) }
                    }
                    avatarPath = dest.absolutePath
                    // The file name depends only on the card id, so a re-picked avatar overwrites
                    // it and the cached bitmap for that path is evicted.
                    activity.bitmapCache.remove(dest.absolutePath)
                }
              val failure = copyResult.exceptionOrNull()
              if (failure != null) {
                    activity.toast("头像保存失败：" + failure.message)
                    return@save
                }
            }
            card.name = nameState.value.trim()
            card.desc = descState.value
            card.persona = personaState.value
            card.greeting = greetingState.value
            card.frontend = frontendState.value.trim()
            card.worldBook = worldBookState.value
            card.regexRules = regexState.value
            card.preset = presetState.value
            card.avatar = avatarPath
            // Blank pat text falls back to "肩膀"; for example "  " trims to empty and takes the
            // default.
            card.patSelfText = patSelfState.value.trim().ifBlank { "肩膀" }
            card.patUserText = patUserState.value.trim().ifBlank { "肩膀" }
            // Persisting comes before the sync and draft removal, so if it throws, the stored
            // draft stays in prefs.
            activity.save()
            DesktopPetService.sync(activity)
            draftResolvedState.value = true
            activity.prefs.edit().remove(draftKey).apply()
            activity.uiRevision++
            activity.toast("角色设置已保存")
            // Navigation back happens only after every save step above has completed.
            activity.composePage = activity.roleBackPage
        }
        Button(onSave, Modifier.weight(1f).height(50.dp)) { Text("保存") }
        }
    }
}
