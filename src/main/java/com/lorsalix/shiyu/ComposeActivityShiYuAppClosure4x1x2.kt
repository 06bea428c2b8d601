package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder

// Each page keeps its saved UI state under its own key while it is off screen.
internal class ComposeActivityShiYuAppClosure4x1x2(
    private val pageStateHolder: SaveableStateHolder,
    private val activity: ComposeActivity,
    private val themeMode: Int,
    private val setTheme: (Int) -> Unit,
    private val themeStyle: Int,
    private val setThemeStyle: (Int) -> Unit,
    private val pagerState: PagerState,
) : @Composable (AnimatedContentScope, Pair<Page, String>) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, pageState: Pair<Page, String>) {
        pageStateHolder.SaveableStateProvider(pageState.first.name + ":" + pageState.second) {
            ComposeActivityShiYuAppClosure4x1x2x1(pageState, activity, themeMode, setTheme, themeStyle, setThemeStyle, pagerState)()
        }
    }
}
