/*
 * Text-change callback that copies the captured entry with the new keywords and passes it to
 * onChange; each call starts from that captured entry, not from the previous result.
 */
package com.lorsalix.shiyu

internal class ComposeActivityWorldBookEntryCardClosure1x1x3x1(
    private val onChange: (ComposeActivity.WorldBookEntryView) -> Unit,
    private val entry: ComposeActivity.WorldBookEntryView,
) : (String) -> Unit {
    override fun invoke(it: String) {
        onChange(entry.copy(keywords = it))
    }
}
