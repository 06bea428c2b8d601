package com.lorsalix.shiyu

// Stable list key for a comment item.
internal object ComposeActivityMomentCommentsPageClosure1x6 : (ComposeActivity.MomentComment) -> Any {
    override fun invoke(it: ComposeActivity.MomentComment): Any = it.id
}
