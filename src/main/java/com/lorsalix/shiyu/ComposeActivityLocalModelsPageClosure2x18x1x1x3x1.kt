/*
 * Click handler that opens a danger confirmation dialog before a model is deleted. Imported models
 * get wording about removing the import file, its record and the local providers that use it;
 * other models get wording about model files and unfinished downloads.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x3x1(
    private val activity: ComposeActivity,
    private val spec: LocalModelRepository.ModelSpec,
    private val rowScope: RowScope
) : () -> Unit {
    override fun invoke() {
        activity.askDanger(
            if (this.spec.imported) "删除导入模型" else "删除 " + this.spec.name,
            if (this.spec.imported) "将删除导入文件、记录和引用它的本地供应商。" else "将删除本机模型文件和未完成的下载进度。",
            if (this.spec.imported) "删除导入" else "确认删除",
        ) {
            // A failed delete shows a toast with the exception message, or a fallback text if the
            // message is null, instead of propagating.
            runCatching {
                activity.deleteLocalModel(spec)
            }.onFailure {
                activity.toast("删除失败：" + (it.message ?: "无法删除模型"))
            }
        }
    }
}
