/*
 * Renders the interests row directly as a Material 3 OutlinedTextField bound to a shared
 * MutableState, without going through the activity. Edits are stored capped at 300 chars. The
 * field shows 3 to 6 lines and stays between 86 and 150 dp tall.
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

// List item with the multi-line interests field, capped at 300 characters.
internal class ComposeActivityIdentitiesPageClosure1x9(
    private val interestsDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        val textState = interestsDelegate
        // Built once and reused across recompositions; a 350-char paste stores only its first 300
        // chars, and shorter text is stored as typed.
        val onValueChange = remember<(String) -> Unit> {
            { newValue: String ->
                textState.value = newValue.take(300)
            }
        }

        val interestsTest = "兴趣"
        // The value is read from the state inside composition, so each stored edit recomposes the
        // field. The height bounds and the line limits together keep the box from growing past 150
        // dp however long the text is.
        OutlinedTextField(
            value = textState.value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 86.dp, max = 150.dp),
            label = { Text(interestsTest) },
            maxLines = 6,
            minLines = 3,
            shape = RoundedCornerShape(13.dp)
        )
    }
}
