/*
 * Turns a percentage into a fraction, for example 45 to 0.45, with no clamping.
 */
package com.lorsalix.shiyu

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x2x1(
    private val progress: Int
) : () -> Float {
    override fun invoke(): Float {
        return this.progress / 100.0f
    }
}
