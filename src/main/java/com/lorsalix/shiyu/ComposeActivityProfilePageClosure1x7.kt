/*
 * Builds the help-and-about group of three menu entries for a single lazy-list item. Each entry
 * only calls setComposePage with its own page: feedback, support or about.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

/**
 * Holds only the activity. Unlike the music and sticker entries of the content group, none of
 * these entries records a back page before navigating.
 */
internal class ComposeActivityProfilePageClosure1x7(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(items: LazyItemScope) {
        // Each title and subtitle is given to activity.ui as a Chinese and an English text. The
        // entries are listed in the order feedback, support, about, and each click leads to
        // exactly one Page value.
        activity.MenuGroup(
            title = activity.ui("帮助与关于", "Help & about"),
            entries = listOf(
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Feedback,
                    title = activity.ui("反馈与建议", "Feedback"),
                    subtitle = activity.ui("提交建议、报告问题或加入交流群", "Send suggestions or report a problem"),
                    onClick = { activity.setComposePage(Page.FEEDBACK) }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.FavoriteBorder,
                    title = activity.ui("支持我们", "Support us"),
                    subtitle = activity.ui("赞助时遇或联系作者", "Sponsor ShiYu or contact the author"),
                    onClick = { activity.setComposePage(Page.SUPPORT) }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Info,
                    title = activity.ui("关于时遇", "About ShiYu"),
                    subtitle = activity.ui("版本、交流群与隐私说明", "Version, community and privacy"),
                    onClick = { activity.setComposePage(Page.ABOUT) }
                )
            )
        )
    }
}
