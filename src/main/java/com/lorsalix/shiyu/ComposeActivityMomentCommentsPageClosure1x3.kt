/*
 * Renders one lazy-list item holding the comment composer: an optional banner for the comment
 * being answered, then a multi-line outlined text field bound to the draft text. The draft lives
 * in content, so each edit goes through the change handler and every recomposition redraws the
 * field and its length counter from that state. replyingToId is passed only to the banner content.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityMomentCommentsPageClosure1x3(
    private val replyingTo: ComposeActivity.MomentComment?,
    private val content: MutableState<String>,
    private val replyingToId: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Column() {
        // The banner appears only when a reply target exists; a null replyingTo means a top-level
        // comment.
        if (replyingTo != null) {
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.secondaryContainer,
                content = { ComposeActivityMomentCommentsPageClosure1x3x1x1(replyingTo, replyingToId)() },
            )
        }
        // The 7dp top gap separates the field from the banner and is zero when no banner is shown;
        // remember(content) keeps one change handler until a different state object arrives.
        OutlinedTextField(
            value = content.value,
            onValueChange = remember(content) { ComposeActivityMomentCommentsPageClosure1x3x1x2x1(content) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (replyingTo == null) 0.dp else 7.dp)
                .heightIn(min = 92.dp),
            label = { ComposeActivityMomentCommentsPageClosure1x3x1x3(replyingTo)() },
            supportingText = { Text("${content.value.length} / 500") },
            maxLines = 6,
            minLines = 3,
            shape = RoundedCornerShape(13.dp),
        )
    }
    }
}
