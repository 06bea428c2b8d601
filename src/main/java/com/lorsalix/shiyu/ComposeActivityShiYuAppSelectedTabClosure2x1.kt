/*
 * Gives the pager's current page index, read again from the captured PagerState on each call.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.pager.PagerState

internal class ComposeActivityShiYuAppSelectedTabClosure2x1(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
