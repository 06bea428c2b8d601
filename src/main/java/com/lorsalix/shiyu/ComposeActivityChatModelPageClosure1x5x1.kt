/*
 * A callback object that can be used as a plain () -> Unit. It activates the given provider config
 * and then clears the shared list of model names.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlin.collections.emptyList

internal class ComposeActivityChatModelPageClosure1x5x1(
    private val activity: ComposeActivity,
    private val config: ComposeActivity.ProviderConfig,
    private val models: MutableState<List<String>>
) : Function0<Unit> {
    override fun invoke() {
        activity.activateProvider(config)
        models.value = emptyList()
    }
}
