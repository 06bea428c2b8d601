package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<Any?>,
    private val activity: ComposeActivity,
    private val models: MutableState<*>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        execution: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        val localExecution = if (execution and 14 == 0) execution or (if (composer.changed(scope)) 4 else 2) else execution
        val dispatch = if (execution and 112 == 0) localExecution or (if (composer.changed(index)) 32 else 16) else localExecution
        // Skip only when neither the scope nor the index changed and the composer allows skipping
        if (dispatch and 731 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dispatch, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            val provider = items[index] as ComposeActivity.ProviderConfig
            composer.startReplaceableGroup(1826356987)
            val icon = if (activity.activeProvider()?.id == provider.id) {
                Icons.Filled.CheckCircle
            } else if (activity.isLocalProviderEndpoint(provider.endpoint)) {
                Icons.Outlined.PhoneAndroid
            } else {
                Icons.Outlined.Cloud
            }
            val summary = if (activity.activeProvider()?.id == provider.id) {
                "当前使用 · " + provider.modelName
            } else {
                provider.modelName
            }
            activity.SettingButton(icon, provider.name, summary, ComposeActivityChatModelPageClosure1x5x1(activity, provider, models), composer, 32768)
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
