/*
 * Returns a lazy-list item holding a rounded outlined text field, 110 to 200 dp tall with 4 to 9
 * lines, that shows regexRules and writes each edit straight back into it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * regexRules.value is read with !!, so it must be non-null whenever this item composes, or a
 * NullPointerException is thrown; remember keyed on both states keeps one change lambda across
 * recompositions.
 */
internal fun ComposeActivityChatContentPageClosure1x13(
    regexRules: MutableState<String?>,
    regexRulesOverride: MutableState<Boolean>
): @Composable ((LazyItemScope) -> Unit) = { item: LazyItemScope ->
        OutlinedTextField(
            value = regexRules.value!!,
            onValueChange = remember(regexRules, regexRulesOverride) {
                { rules: String ->
                    // Editing the rules by hand turns the override on
                    regexRules.value = rules
                    // Each edit sets the flag true again, so once on it stays on during typing;
                    // nothing in this item turns it off.
                    regexRulesOverride.value = true
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 110.dp, max = 200.dp), label = {
                Text(
                    "正则规则",
                    fontSize = 12.sp
                )
            }, minLines = 4, maxLines = 9, shape = RoundedCornerShape(14.dp)
        )
}
