/*
 * Builds the animated transition shown when a screen keyed by a page and a string changes. It
 * compares the depths the activity reports for the target and initial pages, then returns either a
 * forward or a backward fade-and-slide pair; the string half of the key plays no part.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

import kotlin.Pair

/**
 * Implements the function type, so an instance can be passed wherever a transition lambda is
 * expected; the activity is used only for its page depths.
 */
internal class ComposeActivityShiYuAppClosure4x1x1(private val activity: ComposeActivity) :
    (AnimatedContentTransitionScope<Pair<Page, String>>) -> ContentTransform {
    /**
     * Equal depths fall into the else branch, so moving between pages at the same level animates
     * like going back. With a 1080 px width, forward entry starts 360 px right and the exit ends
     * 135 px left, while backward entry starts 270 px left.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<Pair<Page, String>>) = scope.run {
        // Going deeper slides the new page in from the right; going back slides it in from the left
        if (activity.pageDepth(targetState.first) > activity.pageDepth(initialState.first)) {
            (
                fadeIn(tween(durationMillis = 125)) +
                    slideInHorizontally(tween(durationMillis = 185)) { fullWidth -> fullWidth / 3 }
                ).togetherWith(
                    fadeOut(tween(durationMillis = 90)) +
                        slideOutHorizontally(tween(durationMillis = 155)) { fullWidth -> -fullWidth / 8 }
                )
        } else {
            (
                fadeIn(tween(durationMillis = 125)) +
                    slideInHorizontally(tween(durationMillis = 185)) { fullWidth -> -fullWidth / 4 }
                ).togetherWith(
                    fadeOut(tween(durationMillis = 90)) +
                        slideOutHorizontally(tween(durationMillis = 165)) { fullWidth -> fullWidth / 3 }
                )
        }
    }
}
