/*
 * Shows one lazy-list row: an info banner with a badge icon telling the user that personal details
 * now belong to identity settings and are no longer injected into every character.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable

internal class ComposeActivityUserProfilePageClosure1x3(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Badge, "个人信息按身份保存", "生日、称呼、所在地、职业、兴趣和简介已移动到身份设定，不会再对所有角色全局注入。")
    }
}
