package com.lorsalix.shiyu

/** A single tap on the role's avatar does nothing (a double tap pats the role). */
internal object ComposeActivityMessageBubbleClosure5x1x2 : () -> Unit {
    override fun invoke() {}
}
