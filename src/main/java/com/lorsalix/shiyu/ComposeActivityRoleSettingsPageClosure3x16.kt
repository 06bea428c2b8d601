package com.lorsalix.shiyu

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import java.io.File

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
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if ((changed and 0x51).xor(0x10) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(
            1702262758,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.RoleSettingsPage.<anonymous>.<anonymous> (ComposeActivity.kt:2439)",
        )
        val modifier = Modifier.fillMaxWidth()
        val horizontalArrangement = Arrangement.spacedBy(8.dp)
        // Row layout written out: measure policy, layout node and materialized modifier.
        composer.startReplaceableGroup(693286680)
        sourceInformation(composer, "CC(Row)P(2,1,3)90@4553L58,91@4616L130:Row.kt#2w3rfo")
        val verticalAlignment = Alignment.Top
        val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 6)
        composer.startReplaceableGroup(-1323940314)
        sourceInformation(composer, "CC(Layout)P(!1,2)78@3182L23,80@3272L420:Layout.kt#80mrfh")
        val compositeKeyHash = composer.compoundKeyHash
        val compositionLocalMap = composer.currentCompositionLocalMap
        val factory = ComposeUiNode.Constructor
        val materialized = modifierMaterializerOf(modifier)
        if (composer.applier !is Applier<*>) {
          invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(compositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        materialized.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)
        sourceInformationMarkerStart(composer, -326681643, "C92@4661L9:Row.kt#2w3rfo")
        val rowScope: RowScope = RowScopeInstance
        val outlinedOnClick = ComposeActivityRoleSettingsPageClosure3x16x1x1(card, activity, draftKey, nameState, descState, personaState, greetingState, frontendState, worldBookState, regexState, presetState, avatarSourceState, patSelfState, patUserState)
        val outlinedModifier = with(rowScope) { Modifier.weight(1f) }
        val outlinedHeight = 50.dp
        OutlinedButton(outlinedOnClick, outlinedModifier.height(outlinedHeight), false, null, null, null, null, null, null, `ComposableSingletons$ComposeActivityKt`.lambda_119, composer, 805306368, 508)
        val onSave: () -> Unit = save@{
            if (nameState.value.isBlank()) {
                activity.toast("角色名称不能为空")
                return@save
            }
            var avatarPath = avatarSourceState.value
            // A picked content URI is copied into app storage as avatar_<id>.png.
            if (avatarSourceState.value.startsWith("content:")) {
              val copyResult = runCatching {
                    val dest = File(activity.filesDir, "avatar_" + card.id + ".png")
                    val input = activity.contentResolver.openInputStream(Uri.parse(avatarSourceState.value)) ?: error("无法读取头像")
                    input.use { source ->
                        dest.outputStream().use { output -> source.copyTo(output) }
                    }
                    avatarPath = dest.absolutePath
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
            card.patSelfText = patSelfState.value.trim().ifBlank { "肩膀" }
            card.patUserText = patUserState.value.trim().ifBlank { "肩膀" }
            activity.save()
            DesktopPetService.sync(activity)
            draftResolvedState.value = true
            activity.prefs.edit().remove(draftKey).apply()
            activity.uiRevision++
            activity.toast("角色设置已保存")
            activity.composePage = activity.roleBackPage
        }
        val saveModifier = with(rowScope) { Modifier.weight(1f) }
        val saveHeight = 50.dp
        Button(onSave, saveModifier.height(saveHeight), false, null, null, null, null, null, null, `ComposableSingletons$ComposeActivityKt`.lambda_120, composer, 805306368, 508)
        sourceInformationMarkerEnd(composer)
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        if (isTraceInProgress()) traceEventEnd()
    }
}
