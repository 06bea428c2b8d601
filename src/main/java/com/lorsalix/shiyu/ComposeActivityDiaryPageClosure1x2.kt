/*
 * Renders a full-width button that opens the diary editor with an empty draft, using three states
 * shared with the editor.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ComposeActivityDiaryPageClosure1x2(
    private val diaryTitleDelegate: MutableState<String>,
    private val diaryContentDelegate: MutableState<String>,
    private val editorOpenDelegate: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The title and content are cleared before the open flag is set. In the same click, the
        // editor therefore never shows a leftover draft from an earlier edit.
        Button(
            onClick = {
                // Open the editor with an empty draft
                diaryTitleDelegate.value = ""
                diaryContentDelegate.value = ""
                editorOpenDelegate.value = true
            },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) {
            Text("\u5199\u65e5\u8bb0")
        }
    }
}
