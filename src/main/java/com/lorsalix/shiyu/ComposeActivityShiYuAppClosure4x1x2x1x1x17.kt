/*
 * Chooses the page composable for each pager index: 0 shows conversations, 1 roles, 2 moments
 * home, and any other index the profile page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

internal class ComposeActivityShiYuAppClosure4x1x2x1x1x17(private val activity: ComposeActivity) :
    @Composable (PagerScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        when (page) {
            // The conversation page gets a callback that switches the activity to the GROUP_SETUP
            // page.
            0 -> activity.ConversationPage(
                { activity.setComposePage(Page.GROUP_SETUP) }
            )
            1 -> activity.RolePage()
            2 -> activity.MomentsHomePage()
            else -> activity.ProfilePage()
        }
    }
}
