/*
 * Renders the world home page header: a subtitle built from the selected roles and an action that
 * opens the 3D home page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldHomePageClosure1x1(
    private val activity: ComposeActivity,
    private val selectedRoles: List<MainActivity.Card>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.BrandHeader(
            "小世界",
            if (selectedRoles.isEmpty()) "先邀请一位角色来到这里" else {
                selectedRoles.joinToString("、") { it.name } + " 正在这里"
            }
        ) {
            activity.CircleAction(Icons.Outlined.Home, "进入 3D 家园") {
                activity.setComposePage(Page.WORLD_HOME_3D)
            }
        }
    }
}
