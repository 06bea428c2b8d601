package com.lorsalix.shiyu

import androidx.compose.runtime.snapshots.SnapshotStateList

/** 选中或取消一名成员。 */
internal class ComposeActivityGroupSetupPageClosure1x6x1(
    private val active: Boolean,
    private val selected: SnapshotStateList<String>,
    private val card: MainActivity.Card
) : () -> Unit {
    override fun invoke() {
        if (active) selected.remove(card.id) else selected.add(card.id)
    }
}
