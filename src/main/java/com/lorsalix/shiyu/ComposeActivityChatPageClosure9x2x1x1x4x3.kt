/*
 * Callback that asks the activity to stop the current generation and holds no other state.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatPageClosure9x2x1x1x4x3(
    private val activity: ComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.stopGeneration()
    }
}
