/*
 * Divides petJoy by 100 to give a fraction, e.g. 75 gives 0.75.
 */
package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x7x1x1x3x1(private val petJoy: Int) : () -> Float {
    override fun invoke(): Float = petJoy / 100f
}
