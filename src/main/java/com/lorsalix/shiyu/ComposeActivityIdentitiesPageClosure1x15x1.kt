/*
 * Click handler that passes its captured identity config to activity.activateIdentity when
 * invoked.
 */
package com.lorsalix.shiyu


internal class ComposeActivityIdentitiesPageClosure1x15x1(
    private val activity: ComposeActivity,
    private val config: ComposeActivity.IdentityConfig,
) : () -> Unit {
    override fun invoke() {
        activity.activateIdentity(config)
    }
}
