package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder

// Each page keeps its saved UI state under its own key while it is off screen.
internal fun ComposeActivityShiYuAppClosure4x1x2(
    pageStateHolder: SaveableStateHolder,
    activity: ComposeActivity,
    themeMode: Int,
    setTheme: (Int) -> Unit,
    themeStyle: Int,
    setThemeStyle: (Int) -> Unit,
    pagerState: PagerState,
): @Composable (AnimatedContentScope, Pair<Page, String>) -> Unit = { scope, pageState ->
    pageStateHolder.SaveableStateProvider(pageState.first.name + ":" + pageState.second) {
        ComposeActivityShiYuAppClosure4x1x2x1(pageState, activity, themeMode, setTheme, themeStyle, setThemeStyle, pagerState)()
    }
}
