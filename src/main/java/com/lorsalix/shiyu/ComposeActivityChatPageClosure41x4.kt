/*
 * Renders a scrollable form, capped at 520dp tall, for picking a style and editing positive and
 * negative text, with a button that starts a conversion. Each control reads its value from one of
 * the MutableStates held here through a ComposeActivity helper, and writes back through a separate
 * handler object. The button's handler receives every state plus the activity and the card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The states are read on each invocation, so the form always shows their current values.
 */
internal class ComposeActivityChatPageClosure41x4(private val positiveState: MutableState<String>, private val negativeState: MutableState<String>, private val styleState: MutableState<String>, private val convertingState: MutableState<Boolean>, private val composeActivity: ComposeActivity, private val card: MainActivity.Card) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        // The 520dp cap with verticalScroll lets taller content scroll, and the scroll position is
        // remembered across recompositions.
        Column(Modifier.fillMaxWidth().heightIn(max = 520.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            // Style selector: "natural" or "english"
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                // A chip is selected only when the style equals its string exactly, so any other
                // value leaves both chips unselected. Its handler is remembered with styleState as
                // the key, so it is rebuilt only when a different state object arrives. Both chips
                // use weight 1f, so they split the row evenly.
                FilterChip(selected = ComposeActivity.chatPageStyle(styleState) == "natural", onClick = remember(styleState) { ComposeActivityChatPageClosure41x4x1x1x1x1(styleState) }, label = {
                    Text("Natural")
                }, modifier = Modifier.weight(1f))
                FilterChip(selected = ComposeActivity.chatPageStyle(styleState) == "english", onClick = remember(styleState) { ComposeActivityChatPageClosure41x4x1x1x2x1(styleState) }, label = {
                    Text("English")
                }, modifier = Modifier.weight(1f))
            }
            // This field shows 4 to 10 lines and is at least 120dp tall. The negative field below
            // uses the same pattern with 3 to 7 lines and a 90dp minimum.
            OutlinedTextField(value = ComposeActivity.chatPagePositive(positiveState), onValueChange = remember(positiveState) { ComposeActivityChatPageClosure41x4x1x2x1(positiveState) }, label = {
                Text("Positive")
            }, minLines = 4, maxLines = 10, modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp), shape = RoundedCornerShape(12.dp))
            OutlinedTextField(value = ComposeActivity.chatPageNegative(negativeState), onValueChange = remember(negativeState) { ComposeActivityChatPageClosure41x4x1x3x1(negativeState) }, label = {
                Text("Negative")
            }, minLines = 3, maxLines = 7, modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp), shape = RoundedCornerShape(12.dp))
            // The click handler is built anew on each recomposition and receives this ColumnScope
            // along with the states, the activity and the card. The button is disabled while the
            // converting flag reads true. Its label comes from another object that is given that
            // flag and the button's RowScope.
            OutlinedButton(onClick = ComposeActivityChatPageClosure41x4x1x4(composeActivity, positiveState, convertingState, styleState, this, card, negativeState), enabled = !ComposeActivity.chatPageConverting(convertingState), modifier = Modifier.fillMaxWidth().height(44.dp), content = { ComposeActivityChatPageClosure41x4x1x5(convertingState)(this) })
        }
    }
}
