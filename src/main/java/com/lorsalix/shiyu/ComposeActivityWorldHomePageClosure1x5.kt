/*
 * Renders one lazy-list item: a full-width row, inset 16 dp on each side, holding two feature
 * actions side by side. It runs inside the activity's scope so that activity members such as
 * WorldFeatureAction resolve. Each action gets its own click closure, built from the same
 * activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.HolidayVillage
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityWorldHomePageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(activity) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both actions take weight 1f, so they split the width left after the 10 dp gap
                // equally. Alignment.Top keeps their tops level if their heights differ.
                WorldFeatureAction(
                    Modifier.weight(1f),
                    Icons.Outlined.HolidayVillage,
                    "3D 家园",
                    "动态小家、昼夜灯光与角色陪伴",
                    ComposeActivityWorldHomePageClosure1x5x1x1(activity)
                )
                WorldFeatureAction(
                    Modifier.weight(1f),
                    Icons.Outlined.Checkroom,
                    "换装间",
                    "为角色选择服装并听取真实反馈",
                    ComposeActivityWorldHomePageClosure1x5x1x2(activity)
                )
            }
        }
    }
}
