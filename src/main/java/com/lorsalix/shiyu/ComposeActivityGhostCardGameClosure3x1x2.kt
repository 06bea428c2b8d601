/*
 * Renders the role's hand as face-down ghost cards that the user can tap during their turn while
 * the captured outcome is null. A tap moves the card from the role's hand into the user's hand
 * through the activity's ghost helpers. It then removes pairs, stores both hands back into their
 * encoded states, and either shows the result or passes the turn to the role.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState

internal class ComposeActivityGhostCardGameClosure3x1x2(private val roleHand: kotlin.collections.List<Int>, private val activity: ComposeActivity, private val outcome: String?, private val turn: MutableState<String>, private val role: MainActivity.Card, private val roleRaw: MutableState<String>, private val userRaw: MutableState<String>, private val status: MutableState<String>) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // roleHand only sets how many card backs appear; a tap reads the role's current hand from
        // roleRaw instead.
        scope.itemsIndexed(roleHand, key = ComposeActivityGhostCardGameClosure3x1x2x1) { index, _ ->
            activity.GhostPlayingCard(
                label = "?",
                isGhost = true,
                enabled = turn.value == "user" && outcome == null,
            ) {
                // The user draws the card at this position from the role's hand
                val decode = activity.ghostDecode(roleRaw.value).toMutableList()
                // If roleRaw has shrunk since roleHand was read, a tap on an index past its end is
                // ignored rather than throwing.
                if (index >= decode.size) {
                    return@GhostPlayingCard
                } else {
                    val value = decode[index]
                    decode.removeAt(index)
                    // The drawn value joins the user's hand before ghostStripPairs runs, so it can
                    // be paired off against a card the user already holds.
                    val strip = activity.ghostStripPairs(activity.ghostDecode(userRaw.value) + value)
                    roleRaw.value = activity.ghostEncode(decode)
                    userRaw.value = activity.ghostEncode(strip)
                    val result = activity.ghostOutcome(strip, decode, role.name)
                    status.value = result ?: (role.name + " 正在抽牌")
                    // With a non-null result the turn is not handed to the role.
                    if (result == null) {
                        turn.value = "role"
                    }
                }
            }
        }
    }
}
