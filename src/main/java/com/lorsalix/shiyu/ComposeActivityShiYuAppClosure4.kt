/*
 * Draws the app's root screen as a composable lambda object: one full-size Box stacks the animated
 * page content, the bottom tab bar, the snackbar host and up to two alert dialogs. The page, the
 * transition, the tab bar and each dialog part are built by helper closure objects, and the
 * activity, the pager state, the coroutine scope and the theme values and setters are passed on to
 * them as given. Whether the tab bar and the two dialogs show is read on each composition from
 * activity.composePage, showUpdateDialog and activity.pendingDanger.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps everything the root screen needs as constructor fields, so the screen can be handed around
 * as an object and invoke reads the same captured values on every composition.
 */
internal class ComposeActivityShiYuAppClosure4(
    private val glassUi: Boolean,
    private val activity: ComposeActivity,
    private val snackbar: SnackbarHostState,
    private val showUpdateDialog: MutableState<Boolean>,
    private val pageStateHolder: SaveableStateHolder,
    private val themeMode: Int,
    private val setTheme: (Int) -> Unit,
    private val themeStyle: Int,
    private val setThemeStyle: (Int) -> Unit,
    private val pagerState: PagerState,
    private val selectedTab: State<Int>,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Background — glass mode paints the scheme's background color.
        val bgModifier = Modifier.fillMaxSize()
        // The plain Modifier companion adds nothing when joined with then, so outside glass mode
        // the Box gets no background of its own.
        val bgModifier2 = if (glassUi) {
            Modifier.background(MaterialTheme.colorScheme.background)
        } else Modifier

        // Box children draw in the order they are declared, so the tab bar and snackbar declared
        // after AnimatedContent sit above the page content.
        Box(modifier = bgModifier.then(bgModifier2)) {
            // The target pairs the page with its chat state id so that a
            // change of either one animates the content.
            AnimatedContent(
                targetState = activity.composePage to activity.chatStateId(activity.composePage),
                modifier = Modifier.fillMaxSize(),
                transitionSpec = ComposeActivityShiYuAppClosure4x1x1(activity),
                label = "shiyu-navigation",
                content = ComposeActivityShiYuAppClosure4x1x2(
                    pageStateHolder,
                    activity,
                    themeMode,
                    setTheme,
                    themeStyle,
                    setThemeStyle,
                    pagerState,
                ),
            )

            // Tab bar overlays at the bottom and is shown only on the main page.
            val showTabBar = activity.composePage == Page.MAIN
            // Showing and hiding fade rather than cut: 80 ms to appear when the page becomes MAIN
            // and 60 ms to disappear when it leaves.
            AnimatedVisibility(
                visible = showTabBar,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding(),
                enter = fadeIn(tween(80)),
                exit = fadeOut(tween(60)),
                content = ComposeActivityShiYuAppClosure4x1x3(activity, selectedTab, snackbar, pagerState, scope),
            )
            // The snackbar uses the same BottomCenter alignment and navigation-bar inset as the
            // tab bar, and its bottom padding applies on every page, so it stays 82 dp up even
            // where the tab bar is hidden.
            SnackbarHost(
                hostState = snackbar,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    // Lift the snackbar above the bottom bar.
                    .padding(bottom = 82.dp),
            )

            // Reading showUpdateDialog.value subscribes this composition to it, so when any dialog
            // callback sets it to false the dialog leaves on the next recomposition.
            if (showUpdateDialog.value) {
                // The dismiss handler is kept across recompositions and rebuilt only if a
                // different MutableState instance is passed in.
                val onDismissUpdate = remember(showUpdateDialog) {
                    ComposeActivityShiYuAppClosure4x1x4x1(showUpdateDialog)
                }
                AlertDialog(
                    onDismissRequest = onDismissUpdate,
                    confirmButton = ComposeActivityShiYuAppClosure4x1x5(activity, showUpdateDialog),
                    dismissButton = ComposeActivityShiYuAppClosure4x1x6(showUpdateDialog),
                    icon = { Icon(Icons.Outlined.Info, null) },
                    title = ComposeActivityShiYuAppClosure4x1x7(activity),
                    text = ComposeActivityShiYuAppClosure4x1x8(activity),
                )
            }

            // Confirmation dialog for a pending destructive action.
            activity.pendingDanger?.let { danger ->
                AlertDialog(
                    onDismissRequest = ComposeActivityShiYuAppClosure4x1x9x1(activity),
                    confirmButton = ComposeActivityShiYuAppClosure4x1x9x2(activity, danger),
                    dismissButton = ComposeActivityShiYuAppClosure4x1x9x3(activity),
                    icon = { Icon(Icons.Outlined.Warning, null) },
                    title = ComposeActivityShiYuAppClosure4x1x9x4(danger),
                    text = ComposeActivityShiYuAppClosure4x1x9x5(danger),
                )
            }
        }
    }
}
