/*
 * Renders one lazy-list item holding two equal-width filter chips that read and write a
 * caller-owned MutableState<String>. Each chip is selected when the state equals its own string,
 * and clicking it stores that string. With "latest" or "hidden" exactly one chip is selected; with
 * any other value neither is.
 */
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Chip row choosing how bubble actions are shown: "latest" or "hidden". */
internal class ComposeActivityChatAppearancePageClosure1x13(
    private val bubbleActions: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(item: LazyItemScope) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.spacedBy(
            8.dp
          )
        ) {
          // Reading the state here during composition makes the row recompose after a click, so
          // the selected flags stay current.
          val latestSelected = bubbleActions.value == "latest"
          // Remembered without keys, so the same click lambda is reused across recompositions; it
          // reads the constructor field, which never changes.
          val onLatestClick = remember {
            { bubbleActions.value = "latest" }
          }
          // weight(1f, true) on both chips splits the width left after the 8.dp gap evenly between
          // them.
          FilterChip (
            selected = latestSelected,
            onClick = onLatestClick,
            label = {
              Text(
                text = "最近",
              )
            },
            modifier = Modifier.weight(
              1f, true
            )
          )
          // The same comparison as above, so a value of "hidden" selects only this chip.
          val hiddenSelected = bubbleActions.value == "hidden"
          val onHiddenClick = remember {
            { bubbleActions.value = "hidden" }
          }
          FilterChip (
            selected = hiddenSelected,
            onClick = onHiddenClick,
            label = {
              Text(
                text = "消失",
              )
            },
            modifier = Modifier.weight(
              1f, true
            )
          )
        }
    }
}
