/*
 * Fills the group-setup lazy list with three fixed items, an extra item when fewer than two cards
 * exist, one tappable surface per card, and a create button. The selected list of card ids is the
 * shared selection state: card clicks and the button both read it, and titleState supplies the
 * name. On press, the button builds a group Chat from the selected cards, seeds its group settings
 * from activity prefs, and adds each card's opening messages. It then puts the chat first in
 * activity.chats, saves, selects it, switches to the chat page and bumps uiRevision.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

/** 群组设置页的列表内容。 */
internal class ComposeActivityGroupSetupPageClosure(
    private val availableCards: List<MainActivity.Card>,
    private val activity: ComposeActivity,
    private val titleState: MutableState<String>,
    private val selected: SnapshotStateList<String>
) : (LazyListScope) -> Unit {
    /** 构造群组设置页的列表项。 */
    override fun invoke(listScope: LazyListScope) {
        listScope.item { ComposeActivityGroupSetupPageClosure1x1(activity)(this) }
        listScope.item { ComposeActivityGroupSetupPageClosure1x2(activity, titleState)(this) }
        listScope.item { ComposeActivityGroupSetupPageClosure1x3(activity)(this) }
        // The create button below is disabled under the same condition, since a group needs at
        // least two cards.
        if (availableCards.size < 2) listScope.item { ComposeActivityGroupSetupPageClosure1x4(activity)(this) }
        val list = availableCards
        val selectedList = selected
        val activityRef = activity
        // Keys come from ComposeActivityGroupSetupPageClosure1x5 so Compose keeps each item tied
        // to its card as the list changes.
        listScope.items(list, key = ComposeActivityGroupSetupPageClosure1x5) { card ->
            val active = card.id in selectedList
            // The handler gets the active flag from this composition plus the shared selection
            // list and the card.
            val function: () -> Unit = ComposeActivityGroupSetupPageClosure1x6x1(active, selectedList, card)
            // Reading selectedList inside the item makes it recompose when the selection changes,
            // switching the colour to secondaryContainer.
            Surface(onClick = function, shape = RoundedCornerShape(14.dp), color = if (active) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface, content = { ComposeActivityGroupSetupPageClosure1x6x2(activityRef, card, active)() })
        }
        listScope.item {
            // The filter keeps availableCards order, not tap order: tapping C then A from [A,B,C]
            // gives cardIds [A,C], with A as cardId and activeCardId. A blank trimmed title falls
            // back to the selected cards joined with "、". Rounds are clamped to 1..9999 and
            // probability to 0..100; proactive and burst values are taken unclamped.
            Button(
                onClick = {
                    val list1 = availableCards.filter { card -> card.id in selectedList }
                    if (list1.size < 2) {
                        // Still needed although the button has an enabled check, because that
                        // check counts all cards, not the selected ones.
                        activityRef.toast("请至少选择两名角色")
                        return@Button
                    }
                    val chat = MainActivity.Chat()
                    chat.id = UUID.randomUUID().toString()
                    chat.group = true
                    val cardIds = chat.cardIds
                    cardIds.addAll(list1.map(MainActivity.Card::id))
                    chat.cardId = list1.first().id
                    chat.activeCardId = list1.first().id
                    chat.title =
                        titleState.value.trim().ifBlank { list1.joinToString("、", transform = ComposeActivityGroupSetupPageClosure1x7x1x2x1) }
                    chat.updated = System.currentTimeMillis()
                    chat.groupAutoRelay = activityRef.prefs.getBoolean("default_group_relay", true)
                    chat.groupAutonomous =
                        activityRef.prefs.getBoolean("default_group_autonomous", true)
                    chat.groupActiveTopics = activityRef.prefs.getBoolean("default_group_topics", true)
                    chat.groupReplyDecision =
                        activityRef.prefs.getBoolean("default_group_reply_decision", true)
                    chat.groupRelayRounds =
                        activityRef.prefs.getInt("default_group_rounds", 6).coerceIn(1, 9999)
                    chat.groupReplyProbability =
                        activityRef.prefs.getInt("default_group_probability", 70).coerceIn(0, 100)
                    chat.proactiveMinMinutes =
                        activityRef.prefs.getInt("default_group_proactive_min", 180)
                    chat.proactiveMaxMinutes =
                        activityRef.prefs.getInt("default_group_proactive_max", 180)
                    chat.proactiveBurstCount = activityRef.prefs.getInt("default_group_burst", 1)
                    for (card in list1) {
                        // Cards follow list order, and each card's frontend comes before its
                        // greeting, e.g. A frontend, A greeting, B greeting; blank fields add
                        // nothing.
                        if (card.frontend.isNotBlank()) {
                            val msg = MainActivity.Msg("assistant", card.frontend)
                            msg.speakerCardId = card.id
                            // Only the frontend entry gets this type; the greeting below keeps the
                            // Msg default.
                            msg.messageType = "tavern_frontend"
                            chat.messages.add(msg)
                        }
                        if (card.greeting.isNotBlank()) {
                            val msg2 = MainActivity.Msg("assistant", card.greeting)
                            msg2.speakerCardId = card.id
                            chat.messages.add(msg2)
                        }
                    }
                    activityRef.chats.add(0, chat)
                    activityRef.save()
                    activityRef.setSelectedChat(chat)
                    activityRef.setComposePage(Page.CHAT)
                    activityRef.uiRevision += 1
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                enabled = availableCards.size >= 2,
                content = { androidx.compose.material3.Text("创建群聊") }
            )
        }
    }
}
