/*
 * Maps a message to its id string and ignores its other fields.
 */
package com.lorsalix.shiyu

internal object ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2x1 : (MainActivity.Msg) -> String {
    override fun invoke(msg: MainActivity.Msg): String {
        return msg.id
    }
}
