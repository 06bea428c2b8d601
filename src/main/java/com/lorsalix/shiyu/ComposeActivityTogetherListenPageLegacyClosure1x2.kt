/*
 * Adds exactly one item to a lazy list and uses a
 * ComposeActivityTogetherListenPageLegacyClosure1x2x1, built from every captured value in the same
 * order, as that item's content.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

/**
 * Values are fixed when the instance is built, except rotation: it is kept as a State, so the item
 * content can read its current value.
 */
internal class ComposeActivityTogetherListenPageLegacyClosure1x2(
    private val card: MainActivity.Card?,
    private val playing: Boolean,
    private val rotation: State<Float>,
    private val song: ComposeActivity.NeteaseSong?,
    private val progress: Float,
    private val activity: ComposeActivity,
    private val url: String,
    private val loading: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item(
            content = ComposeActivityTogetherListenPageLegacyClosure1x2x1(
                card,
                playing,
                rotation,
                song,
                progress,
                activity,
                url,
                loading
            )
        )
    }
}
