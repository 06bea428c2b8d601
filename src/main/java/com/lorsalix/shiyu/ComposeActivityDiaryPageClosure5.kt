/*
 * Lays out the diary editor form as a column of two outlined fields, one for diaryTitle and one
 * for diaryContent. Each keystroke writes the new text straight back into that shared state.
 * ComposeActivityDiaryPageClosure3x1 later reads the same state to save the entry and then clears
 * it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDiaryPageClosure5(
    private val diaryTitle: MutableState<String>,
    private val diaryContent: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(verticalArrangement=Arrangement.spacedBy(10.dp)) {
            // take(80) truncates instead of rejecting, so pasting 100 characters keeps the first
            // 80, and singleLine stops newlines from being entered in the title.
            OutlinedTextField(value = diaryTitle.value, onValueChange = { diaryTitle.value = it.take(80) }, modifier = Modifier.fillMaxWidth(), label = { ComposableSingletonsComposeActivityKtClosure218() }, singleLine = true)
            // take(4000) caps the content the same way, and the supporting text shows the running
            // count, for example "250 / 4000". The field grows between 180 and 360 dp tall and
            // between 8 and 18 lines.
            OutlinedTextField(value = diaryContent.value, onValueChange = { diaryContent.value = it.take(4000) }, modifier = Modifier.fillMaxWidth().heightIn(min=180.dp, max=360.dp), label = { ComposableSingletonsComposeActivityKtClosure219() }, supportingText = {
                Text(text = "${diaryContent.value.length} / 4000") },
                maxLines = 18, minLines = 8
                )
        }
    }
}
