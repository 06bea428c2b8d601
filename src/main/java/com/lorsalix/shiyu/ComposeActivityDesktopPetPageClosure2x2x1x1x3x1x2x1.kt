/*
 * Starts the Live2D Core download service, then bumps uiRevision so the page redraws.
 */
package com.lorsalix.shiyu

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x1(
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        Live2DCoreDownloadService.start(activity)
        ++activity.uiRevision
    }
}
