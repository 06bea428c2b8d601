/*
 * Callback that opens the music page when there is no current song, or else toggles chat music for
 * the current song with its url, metadata, card and cover.
 */
package com.lorsalix.shiyu

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x4(
    private val song: ComposeActivity.NeteaseSong?,
    private val activity: ComposeActivity,
    private val url: String,
    private val card: MainActivity.Card?,
    private val cover: String
) : () -> Unit {
    override fun invoke() {
        // Without a current song, open the music page and come back here afterwards.
        if (song == null) {
            activity.musicBackPage = Page.TOGETHER_LISTEN
            activity.composePage = Page.MUSIC
        } else {
            // A null card passes empty strings as its id and name, so the toggle still runs
            // without a card.
            activity.toggleChatMusic(
                url,
                song.title,
                song.artist,
                song.album,
                song.id,
                card?.id ?: "",
                card?.name ?: "",
                cover
            )
        }
    }
}
