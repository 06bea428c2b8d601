/*
 * A composable text button that closes the diary editor by setting editorOpen to false; its label
 * comes from a shared singleton composable.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityDiaryPageClosure4(
    private val editorOpen: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { editorOpen.value = false }, content = { ComposableSingletonsComposeActivityKtClosure215(this) })
    }
}
