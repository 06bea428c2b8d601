/*
 * Renders a secondary text button on the adult confirmation page that opens the terms and privacy
 * page and marks the adult confirmation page as where the terms page returns to.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** 成年确认页跳转到条款页的次级按钮，从条款页返回时回到成年确认页。 */
internal class ComposeActivityAdultConfirmPageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        // The back target is recorded before the page switch, so the terms page already has
        // ADULT_CONFIRM as its return destination when it is shown.
        TextButton(onClick = {
            activity.setTermsBackPage(Page.ADULT_CONFIRM)
            activity.setComposePage(Page.TERMS)
        }, content = { Text("查看服务条款与隐私说明") })
    }

}
