/*
 * Click handler that opens the recognition library's project page through the activity, passing a
 * failure message.
 */
package com.lorsalix.shiyu

internal class ComposeActivityTtsPageClosure2x21x1x1x3x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.openWebLink("https://github.com/alphacep/vosk-api", "无法打开 GitHub 项目页面")
    }
}
