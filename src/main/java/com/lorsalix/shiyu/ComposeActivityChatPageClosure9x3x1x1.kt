/*
 * Key function for a message list that uses each message's id as its item key and ignores the
 * index.
 */
package com.lorsalix.shiyu

internal object ComposeActivityChatPageClosure9x3x1x1 : Function2<Int, MainActivity.Msg, Any> {
    override fun invoke(index: Int, msg: MainActivity.Msg): Any = msg.id
}
