package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda

// Invite dropdown content: one menu item per known card.
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3(
    private val activity: ComposeActivity,
    private val participantIds: Set<String>,
    private val inviteMenu: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(dropdownMenu: ColumnScope, composer: Composer, i: Int) {
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1291821036, i, -1, "com.lorsalix.shiyu.ComposeActivity.TogetherListenPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:2746)")
            }
            for (card in activity.cards) {
                val contains = participantIds.contains(card.id)
                DropdownMenuItem(
                    composableLambda(composer, -74212275, true, ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3x1x1(contains, card)), ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3x1x2(contains, activity, participantIds, card, inviteMenu), null, composableLambda(composer, 2051680784, true, object : Function2<Composer, Int, Unit> {
                        override fun invoke(composer2: Composer, i: Int) {
                            if ((i and 11) == 2 && composer2.skipping) {
                                composer2.skipToGroupEnd()
                            } else {
                                if (isTraceInProgress()) {
                                    traceEventStart(2051680784, i, -1, "com.lorsalix.shiyu.ComposeActivity.TogetherListenPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:2746)")
                                }
                                activity.RoleAvatar(card, 24, composer2, 568)
                                if (isTraceInProgress()) {
                                    traceEventEnd()
                                }
                            }
                        }
                    }), null, false, null, null, null, composer, 3078, 500)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
