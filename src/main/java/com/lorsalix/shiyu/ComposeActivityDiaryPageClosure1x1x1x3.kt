package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityDiaryPageClosure1x1x1x3(private val card: MainActivity.Card) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("${card.name}的日记", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
