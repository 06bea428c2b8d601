/*
 * Selects a Live2D model. Only when Live2DRepository.selectModel returns true does it bump
 * uiRevision and resync the pet service.
 */
package com.lorsalix.shiyu

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x1(
    private val activity: ComposeActivity,
    private val model: Live2DRepository.ModelInfo
) : () -> Unit {

    override fun invoke() {
        if (Live2DRepository.selectModel(activity, model.id)) {
            ++activity.uiRevision
            DesktopPetService.sync(activity)
        }
    }
}
