/*
 * Click handler that passes one diary entry, its card and its chat to `activity.share` with
 * `false`.
 */
package com.lorsalix.shiyu

class ComposeActivityDiaryPageClosure1x6x2x1x2x1(
    private val entry: AppDb.Diary,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat
) : () -> Unit {
    override fun invoke() {
        activity.share(card, chat, entry, false)
    }
}
