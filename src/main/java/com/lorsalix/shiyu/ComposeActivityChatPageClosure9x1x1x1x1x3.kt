package com.lorsalix.shiyu

// Placeholder action that intentionally does nothing.
internal object ComposeActivityChatPageClosure9x1x1x1x1x3 : () -> Unit {
    override fun invoke() {
    }
}
