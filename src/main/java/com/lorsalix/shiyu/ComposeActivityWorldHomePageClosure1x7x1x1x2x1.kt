/*
 * Divides petEnergy by 100 to give a fraction, e.g. 40 gives 0.4.
 */
package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x7x1x1x2x1(private val petEnergy: Int) : () -> Float {
    override fun invoke(): Float = petEnergy / 100f
}
