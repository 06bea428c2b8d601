/*
 * Callback that delegates to the activity's play mode cycling.
 */
package com.lorsalix.shiyu

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x1(
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        activity.cycleMusicPlayMode()
    }
}
