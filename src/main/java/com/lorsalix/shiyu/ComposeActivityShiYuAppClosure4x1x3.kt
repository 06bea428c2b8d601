package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The bottom tab bar; choosing a tab scrolls the main pager to it.
internal fun ComposeActivityShiYuAppClosure4x1x3(
    activity: ComposeActivity,
    selectedTab: State<Int>,
    snackbar: SnackbarHostState,
    pagerState: PagerState,
    scope: CoroutineScope,
): @Composable (AnimatedVisibilityScope) -> Unit = { visibilityScope ->
    activity.ShiYuBottomBar(selectedTab.value) { index ->
        snackbar.currentSnackbarData?.dismiss()
        activity.requestedMainTab = index
        scope.launch { pagerState.animateScrollToPage(index) }
    }
}
