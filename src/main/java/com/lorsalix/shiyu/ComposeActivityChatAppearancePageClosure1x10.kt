package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Chip row choosing where the reply-suggestion button is: on the latest reply ("bubble"), beside the input ("input"), or nowhere. */
internal class ComposeActivityChatAppearancePageClosure1x10(
    private val suggestionPosition: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("bubble" to "最新回复旁", "input" to "输入框旁", "hidden" to "不显示").forEach { (value, label) ->
                FilterChip(
                    selected = suggestionPosition.value == value,
                    onClick = { suggestionPosition.value = value },
                    label = { Text(label, maxLines = 1) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
