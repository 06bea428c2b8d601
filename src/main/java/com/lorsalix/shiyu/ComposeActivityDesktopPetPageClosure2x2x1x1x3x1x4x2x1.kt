/*
 * Asks through askDanger before deleting one Live2D model. The trailing lambda deletes that
 * model's files by id, then bumps uiRevision and resyncs the pet service.
 */
package com.lorsalix.shiyu

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x2x1(
    private val activity: ComposeActivity,
    private val model: Live2DRepository.ModelInfo
) : () -> Unit {
    override fun invoke() {
        activity.askDanger(
            "删除 Live2D 模型",
            "将删除“${model.name}”" +
                "的模型文件，不影响其他模型、角色卡或聊天记录。",
            "确认删除"
        ) {
            Live2DRepository.deleteModel(
                activity,
                model.id
            )
            ++activity.uiRevision
            DesktopPetService.sync(activity)
        }
    }
}
