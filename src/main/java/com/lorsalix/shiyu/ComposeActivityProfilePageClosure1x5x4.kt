/*
 * Click callback that stores Page.MAIN as ttsBackPage, then sets composePage to Page.TTS.
 */
package com.lorsalix.shiyu

internal class ComposeActivityProfilePageClosure1x5x4(private val activity: ComposeActivity) : Function0<Unit> {
    override fun invoke() {
        activity.ttsBackPage = Page.MAIN
        activity.composePage = Page.TTS
    }
}
