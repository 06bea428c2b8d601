/*
 * Starts the background download service for this model's id, increments the activity's
 * uiRevision, then shows a toast saying the download has started.
 */
package com.lorsalix.shiyu

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x3x3(
    private val activity: ComposeActivity,
    private val spec: LocalModelRepository.ModelSpec
) : () -> Unit {
    override fun invoke() {
        LocalModelDownloadService.start(this.activity, this.spec.id)
        activity.uiRevision += 1
        this.activity.toast("已开始后台下载")
    }
}
