/*
 * Renders the bottom action row of the role-creation page. One button passes every form field to a
 * separate draft-saving click handler. The other validates the form and builds a new card from it.
 * On creation it copies the form state into a fresh card, optionally copies the picked avatar into
 * app storage, appends and persists the card, syncs the desktop pet service, discards the stored
 * draft and returns to the main page.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File
import java.util.UUID

/**
 * Holds the activity and the form's MutableState fields, so the click handlers read whatever the
 * user has typed at click time.
 */
internal class ComposeActivityCreateRolePageClosure3x14(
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
    private val avatarUriState: MutableState<String>,
    private val patSelfState: MutableState<String>,
    private val patUserState: MutableState<String>,
    private val draftResolvedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1f, so they split the row width evenly at a fixed 52 dp
            // height.
            OutlinedButton(
                onClick = ComposeActivityCreateRolePageClosure3x14x1x1(activity, draftKey, nameState, descState, personaState, greetingState, frontendState, worldBookState, regexState, presetState, avatarUriState, patSelfState, patUserState),
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp),
                content = { androidx.compose.material3.Text("保存草稿") }
            )
            // Only name and persona are required. If either is blank or whitespace-only, a toast
            // is shown and no state changes.
            Button(
                onClick = {
                    val n = nameState.value
                    val p = personaState.value
                    if (n.isNotBlank() && p.isNotBlank()) {
                        val card = MainActivity.Card().apply {
                            // The random id also names the avatar file below, so each card gets
                            // its own copy.
                            id = UUID.randomUUID().toString()
                            this.name = nameState.value.trim()
                            desc = descState.value.trim()
                            persona = personaState.value.trim()
                            greeting = greetingState.value.trim()
                            avatar = ""
                            frontend = frontendState.value.trim()
                            // World book, regex rules and preset are stored untrimmed, unlike the
                            // text fields above.
                            worldBook = worldBookState.value
                            regexRules = regexState.value
                            this.preset = presetState.value
                            // Blank pat texts fall back to a fixed default string.
                            patSelfText = patSelfState.value.trim().ifBlank { "肩膀" }
                            patUserText = patUserState.value.trim().ifBlank { "肩膀" }
                        }
                        val sourceAvatar = avatarUriState.value
                        if (sourceAvatar.isNotBlank()) {
                            // Copy the picked image into app storage and point the card at the copy
                            runCatching {
                                val out = File(activity.filesDir, "avatar_${card.id}.png")
                                activity.contentResolver.openInputStream(Uri.parse(avatarUriState.value)).use { input ->
                                    if (input != null) out.outputStream().use { output -> input.copyTo(output) }
                                }
                                // This line runs only when opening and copying do not throw. On
                                // failure, runCatching swallows the error and the card keeps the
                                // empty avatar set above.
                                card.avatar = out.absolutePath
                            }
                        }
                        // The card is saved before the draft key is removed from preferences, so
                        // if saving throws, the draft is kept.
                        activity.cards.add(card)
                        activity.save()
                        DesktopPetService.sync(activity)
                        draftResolvedState.value = true
                        activity.prefs.edit().remove(draftKey).apply()
                        activity.uiRevision++
                        activity.toast("角色 ${card.name} 已创建")
                        activity.setComposePage(Page.MAIN)
                    } else activity.toast("请填写角色名称和角色设定")
                },
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp),
                content = { androidx.compose.material3.Text("创建角色") }
            )
        }
    }
}
