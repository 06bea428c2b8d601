package com.lorsalix.shiyu

// Uses the message id as the list item key.
internal object ComposeActivityChatSearchPageClosure1x4 : (MainActivity.Msg) -> Any {
    override fun invoke(msg: MainActivity.Msg): Any = msg.id
}
