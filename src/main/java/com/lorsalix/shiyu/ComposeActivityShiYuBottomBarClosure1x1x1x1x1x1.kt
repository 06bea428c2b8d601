/*
 * Binds one index to a selection callback, so a no-argument click handler calls onSelect with that
 * index.
 */
package com.lorsalix.shiyu

internal class ComposeActivityShiYuBottomBarClosure1x1x1x1x1x1(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(index)
    }
}
