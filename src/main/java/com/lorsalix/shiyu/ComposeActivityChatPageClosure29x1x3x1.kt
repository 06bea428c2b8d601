package com.lorsalix.shiyu

// A search result's list key: the song's NetEase id.
internal object ComposeActivityChatPageClosure29x1x3x1 : (ComposeActivity.NeteaseSong) -> Any {
    override fun invoke(song: ComposeActivity.NeteaseSong): Any = song.id
}
