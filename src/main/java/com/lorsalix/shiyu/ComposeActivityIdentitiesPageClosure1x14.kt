package com.lorsalix.shiyu

import kotlin.jvm.functions.Function1

// Item key for the identity list.
internal object ComposeActivityIdentitiesPageClosure1x14 : Function1<ComposeActivity.IdentityConfig, Any> {
    override fun invoke(config: ComposeActivity.IdentityConfig): Any {
        return config.id
    }
}
