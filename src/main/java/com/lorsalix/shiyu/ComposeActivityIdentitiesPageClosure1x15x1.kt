package com.lorsalix.shiyu

import kotlin.jvm.functions.Function0

internal class ComposeActivityIdentitiesPageClosure1x15x1(
    private val activity: ComposeActivity,
    private val config: ComposeActivity.IdentityConfig,
) : Function0<Unit> {
    override fun invoke() {
        activity.activateIdentity(config)
    }
}
