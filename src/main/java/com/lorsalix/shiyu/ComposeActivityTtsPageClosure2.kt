package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Builds the list items of the TTS / speech recognition settings page.
internal class ComposeActivityTtsPageClosure2(
    private val installedEngines: List<Pair<String, String>>,
    private val activity: ComposeActivity,
    private val providerState: MutableState<String>,
    private val localeState: MutableState<String>,
    private val localEngineState: MutableState<String>,
    private val endpointState: MutableState<String>,
    private val modelState: MutableState<String>,
    private val voiceState: MutableState<String>,
    private val apiKeyState: MutableState<String>,
    private val rateState: MutableFloatState,
    private val pitchState: MutableFloatState,
    private val quoteOnlyState: MutableState<Boolean>,
    private val autoPlayState: MutableState<Boolean>,
    private val offlineModelInstalled: Boolean,
    private val systemRecognitionAvailable: Boolean,
    private val sttDownloadingState: MutableState<Boolean>,
    private val sttProgressState: MutableIntState,
    private val sttProgressTextState: MutableState<String>,
    private val sttLocalFirstState: MutableState<Boolean>,
    private val sttFallbackState: MutableState<Boolean>,
    private val sttEndpointState: MutableState<String>,
    private val sttKeyState: MutableState<String>,
    private val sttModelState: MutableState<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x1(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x2(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x3(providerState))
        // The local provider uses the on-device engines, every other provider a remote endpoint.
        if (providerState.value == "local") {
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x4(activity, localeState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x5(activity))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x6(installedEngines, localEngineState))
            if (installedEngines.isEmpty()) {
                lazyListScope.item(content = ComposeActivityTtsPageClosure2x7(activity))
            }
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x8(activity))
        } else {
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x9(endpointState, modelState, voiceState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x10(activity, endpointState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x11(apiKeyState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x12(activity, modelState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x13(modelState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x14(activity, voiceState))
        }
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x15(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x16(rateState, providerState, pitchState))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x17(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x18(quoteOnlyState, autoPlayState))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x19(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x20(activity, offlineModelInstalled, systemRecognitionAvailable))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x21(offlineModelInstalled, activity, sttDownloadingState, sttProgressState, sttProgressTextState))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x22(systemRecognitionAvailable, offlineModelInstalled, sttLocalFirstState))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x23(activity))
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x24(sttFallbackState))
        // Remote recognition settings are only shown when the fallback is enabled.
        if (sttFallbackState.value) {
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x25(activity, sttEndpointState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x26(sttKeyState))
            lazyListScope.item(content = ComposeActivityTtsPageClosure2x27(activity, sttModelState))
        }
        lazyListScope.item(content = ComposeActivityTtsPageClosure2x28(activity, apiKeyState, sttKeyState, providerState, endpointState, modelState, voiceState, localeState, localEngineState, rateState, pitchState, quoteOnlyState, autoPlayState, sttLocalFirstState, sttFallbackState, sttEndpointState, sttModelState))
    }
}
