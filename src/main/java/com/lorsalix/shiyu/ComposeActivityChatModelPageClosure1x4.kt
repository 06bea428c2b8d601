package com.lorsalix.shiyu

// Item key for the provider list
internal object ComposeActivityChatModelPageClosure1x4 :
    Function1<ComposeActivity.ProviderConfig, Any> {
    override fun invoke(config: ComposeActivity.ProviderConfig): Any = config.id
}
