/*
 * Turns a download percent into a 0–1 fraction, so 150 gives 1.0 and -5 gives 0.
 */
package com.lorsalix.shiyu

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x3x1(
    private val coreProgress: Int
) : () -> Float {
    override fun invoke(): Float {
        return coreProgress.coerceIn(0, 100) / 100f
    }
}
