/*
 * Returns a lazy-list item with a full-width, 38 dp tall text button that copies card.regexRules
 * into regexRules when clicked.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The reset sets the override flag true rather than clearing it, so afterwards the state reads as
 * overridden while holding a value equal to card.regexRules.
 */
internal fun ComposeActivityChatContentPageClosure1x14(
    card: MainActivity.Card,
    regexRules: MutableState<String?>,
    regexRulesOverride: MutableState<Boolean>
): @Composable ((LazyItemScope) -> Unit) = { item: LazyItemScope ->
        TextButton(
            onClick = {
                regexRules.value = card.regexRules
                regexRulesOverride.value = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
        ) { Text("重置正则", fontSize = 13.sp) }
}
