/*
 * Renders a full-width save button for the profile page. It validates the nickname held in the
 * shared MutableState, persists it, bumps the activity's UI revision and then returns to the main
 * page.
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

internal class ComposeActivityUserProfilePageClosure1x5(private val activity: ComposeActivity, private val nicknameDelegate: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The blank check runs on the untrimmed value, so whitespace-only input like "  " is
        // rejected with a toast and nothing is saved.
        Button(onClick = {
            if (nicknameDelegate.value.isBlank()) activity.toast("昵称不能为空")
            else {
                // Saves the trimmed value, so " Ann " is stored as "Ann". apply() writes
                // asynchronously and does not report failure.
                activity.prefs.edit().putString("user_name", nicknameDelegate.value.trim()).apply()
                // The revision is incremented before navigation, so it has already changed by the
                // time the main page is shown.
                activity.uiRevision = activity.uiRevision + 1
                activity.toast("用户资料已保存")
                activity.composePage = Page.MAIN
            }
        }, modifier = Modifier.fillMaxWidth().height(50.dp)) { ComposableSingletonsComposeActivityKtClosure6(this) }
    }
}
