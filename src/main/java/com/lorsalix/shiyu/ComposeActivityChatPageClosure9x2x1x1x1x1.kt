/*
 * A shared singleton action that does nothing when invoked.
 */
package com.lorsalix.shiyu

internal object ComposeActivityChatPageClosure9x2x1x1x1x1 : () -> Unit {
    override fun invoke() {
    }
}
