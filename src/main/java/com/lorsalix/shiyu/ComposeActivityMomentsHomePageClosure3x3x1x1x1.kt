/*
 * Maps a chat to its id, returned untyped as Any.
 */
package com.lorsalix.shiyu

internal object ComposeActivityMomentsHomePageClosure3x3x1x1x1 : (MainActivity.Chat) -> Any {
    override fun invoke(chat: MainActivity.Chat): Any = chat.id
}
