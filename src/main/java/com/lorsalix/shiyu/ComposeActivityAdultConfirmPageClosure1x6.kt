/*
 * Renders the confirm-and-enter button of the adult confirmation page, enabled only when both
 * shared state flags are true. On click it stores the activity's current adult consent revision
 * and a terms-accepted flag in its preferences, then switches to whatever page the activity's
 * nextEntryPage returns.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 成年确认页的确认进入按钮，仅在成年与接受条款两项都确认后可用。 */
internal class ComposeActivityAdultConfirmPageClosure1x6(private val adultState: MutableState<Boolean>, private val acceptedState: MutableState<Boolean>, private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        // Both flags must be true: with adult true and accepted false the button is disabled, so
        // the consent write below cannot run.
        val enabled = adultState.value && acceptedState.value
        // The button spans the full width and is 50 dp tall.
        val modifier = Modifier.fillMaxWidth().height(50.dp)
        // 写入 SP 状态后切换到下一个页面
        Button(onClick = {
            activity.prefs.edit().putString("adult_consent_revision", activity.adultConsentRevision).putBoolean("terms_accepted", true).apply()
            activity.setComposePage(activity.nextEntryPage())
        }, modifier = modifier, enabled = enabled, content = { Text("确认并进入") })
    }

}
