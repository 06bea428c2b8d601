/*
 * Renders one lazy-list item: a banner with a badge icon, a title and a short explanation about
 * identities, drawn through the activity's InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable

internal class ComposeActivityIdentitiesPageClosure1x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // with(activity) lets InfoBanner resolve against ComposeActivity, since this class is not
        // inside the activity.
        with(activity) {
            InfoBanner(Icons.Outlined.Badge, "告诉角色你是谁", "每个身份的资料只在选择该身份的角色或对话中注入；所有附加条目都可以留空。")
        }
    }
}
