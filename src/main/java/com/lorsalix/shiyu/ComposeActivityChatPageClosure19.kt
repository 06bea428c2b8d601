/*
 * Builds the composable content of a red-packet form: a header badge with the title "send red
 * packet", an amount field prefixed with ¥, a greeting field, and a full-width button labelled
 * "send to her". The function returns a lambda with a ColumnScope receiver, so nothing is composed
 * until a caller invokes it inside a column-scoped slot. Each text field reads its current text
 * through a ComposeActivity helper applied to its delegate. Edits go back through a handler object
 * built around that same delegate, so typing updates state that the next recomposition reads
 * again. The send button gets a handler built from the activity, chat, card, both input delegates,
 * and the suggestion, scroll-follow, scroll-request and visibility state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bottom sheet content for sending a red packet: amount and greeting inputs plus the send button.
internal fun ComposeActivityChatPageClosure19(
    redAmountDelegate: MutableState<String>,
    redGreetingDelegate: MutableState<String>,
    activity: ComposeActivity,
    chat: MainActivity.Chat,
    card: MainActivity.Card,
    replySuggestionsDelegate: MutableState<List<String>>,
    followStreamingAtBottomDelegate: MutableState<Boolean>,
    smoothScrollRequestDelegate: MutableIntState,
    showRedPacketDelegate: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp, bottom = 28.dp)
    ) {
        // The header row centres the badge and title on one vertical line and, with a bare
        // Modifier, takes only the width of its content.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The clip comes before the background, so the red fill is drawn inside the 13dp
            // rounded corners of the 44dp square; swapping the two would paint square corners.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(Color(0xFFE9634F)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription makes accessibility services skip the icon; the title
                // beside it carries the meaning.
                Icon(
                    imageVector = Icons.Outlined.CardGiftcard,
                    contentDescription = null,
                    tint = Color.White
                )
            }
            Text(
                text = "发送红包",
                modifier = Modifier.padding(start = 11.dp),
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp
            )
        }

        // remember with no keys keeps the first handler instance across recompositions, so it
        // stays bound to the delegate passed on first composition. The field is single-line and
        // shows ¥ as a prefix inside the box.
        OutlinedTextField(
            value = ComposeActivity.chatPageRedAmount(redAmountDelegate),
            onValueChange = remember { ComposeActivityChatPageClosure19x1x2x1(redAmountDelegate) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            label = { Text("金额") },
            prefix = { Text("¥") },
            singleLine = true,
            shape = RoundedCornerShape(13.dp)
        )
        // This field follows the amount field's pattern, with a 10dp gap above it instead of 16dp
        // and no prefix.
        OutlinedTextField(
            value = ComposeActivity.chatPageRedGreeting(redGreetingDelegate),
            onValueChange = remember { ComposeActivityChatPageClosure19x1x3x1(redGreetingDelegate) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            label = { Text("祝福语") },
            singleLine = true,
            shape = RoundedCornerShape(13.dp)
        )
        // Unlike the field handlers, this click handler is not remembered, so a new instance is
        // built on every recomposition and captures the nine arguments as they are at that moment.
        Button(
            onClick = ComposeActivityChatPageClosure19x1x4(
                activity,
                redAmountDelegate,
                redGreetingDelegate,
                chat,
                card,
                replySuggestionsDelegate,
                followStreamingAtBottomDelegate,
                smoothScrollRequestDelegate,
                showRedPacketDelegate
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .height(48.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.CardGiftcard,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            // The 8dp start padding spaces the label from the 18dp icon inside the button's row.
            Text(
                text = "发给她",
                modifier = Modifier.padding(start = 8.dp),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
