package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.text.style.TextOverflow
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

class ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x4(
    val items: List<Any>,
    val selected: Set<String>,
    val onChange: Function1<Set<String>, Unit>,
    val activity: ComposeActivity
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
     sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
     var dirty = if ((changed and 0xe) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
     if ((changed and 0x70) == 0) {
      dirty = dirty or (if (composer.changed(index)) 32 else 16)
     }
     if ((dirty and 0x2db) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
     } else {
      if (isTraceInProgress()) { traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)") }
      val card = items.get(index) as MainActivity.Card
      composer.startReplaceableGroup(69130013)
      FilterChip(selected.contains(card.id), {
       // Toggles the card in a copy of the selection
       val set = selected.toMutableSet()
       if (!set.add(card.id)) {
        set.remove(card.id)
       }
       onChange.invoke(set)
      }, composableLambda(composer, 1380847411, true, { labelComposer: Composer, labelChanged: Int ->
       if ((labelChanged and 0xb) == 2 && labelComposer.skipping) {
        labelComposer.skipToGroupEnd()
       } else {
        if (isTraceInProgress()) { traceEventStart(1380847411, labelChanged, -1, "com.lorsalix.shiyu.ComposeActivity.WorldRoleSelector.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:1791)") }
        Text__4IGK_g(card.name!!, null, 0L, 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Ellipsis, false, 1, 0, null, null, labelComposer, 0, 3120, 120830)
        if (isTraceInProgress()) { traceEventEnd() }
       }
      }), null, false, composableLambda(composer, 529018934, true, { iconComposer: Composer, iconChanged: Int ->
       if ((iconChanged and 0xb) == 2 && iconComposer.skipping) {
        iconComposer.skipToGroupEnd()
       } else {
        if (isTraceInProgress()) { traceEventStart(529018934, iconChanged, -1, "com.lorsalix.shiyu.ComposeActivity.WorldRoleSelector.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:1791)") }
        activity.RoleAvatar(card, 24, iconComposer, 568)
        if (isTraceInProgress()) { traceEventEnd() }
       }
      }), null, null, null, null, null, null, composer, 196992, 0, 4056)
      composer.endReplaceableGroup()
      if (isTraceInProgress()) { traceEventEnd() }
     }
    }
}
