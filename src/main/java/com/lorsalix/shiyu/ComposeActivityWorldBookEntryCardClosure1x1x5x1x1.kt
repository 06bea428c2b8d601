package com.lorsalix.shiyu

internal class ComposeActivityWorldBookEntryCardClosure1x1x5x1x1(
    private val onChange: (ComposeActivity.WorldBookEntryView) -> Unit,
    private val entry: ComposeActivity.WorldBookEntryView,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        onChange(entry.copy(constant = value))
    }
}
