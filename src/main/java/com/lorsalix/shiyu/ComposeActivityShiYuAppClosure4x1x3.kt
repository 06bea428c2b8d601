package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The bottom tab bar; choosing a tab scrolls the main pager to it.
internal class ComposeActivityShiYuAppClosure4x1x3(
    private val activity: ComposeActivity,
    private val selectedTab: State<Int>,
    private val snackbar: SnackbarHostState,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        activity.ShiYuBottomBar(selectedTab.value) { index ->
            snackbar.currentSnackbarData?.dismiss()
            activity.requestedMainTab = index
            scope.launch { pagerState.animateScrollToPage(index) }
        }
    }
}
