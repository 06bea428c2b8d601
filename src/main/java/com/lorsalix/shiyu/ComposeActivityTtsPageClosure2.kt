/*
 * Fills the speech settings lazy list with one item per section, in a fixed order: intro items, a
 * provider picker, then either on-device engine items or remote endpoint, key, model and voice
 * items, then rate and pitch, playback toggles, recognition items, optional remote recognition
 * fields, and a last item that gets every editable setting state. Each item is its own callable
 * object, built with only the states it reads or writes. Several items therefore share the same
 * state objects, so an edit in one shows up in the others. The item set itself depends on the
 * provider and fallback states read while building.
 */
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
    /**
     * Runs as LazyListScope content. Because it reads providerState and sttFallbackState here,
     * Compose reruns it when either changes, and that swaps the conditional items in or out.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Each item builds a fresh closure and runs it with the item's LazyItemScope receiver.
        lazyListScope.item { ComposeActivityTtsPageClosure2x1(activity)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x2(activity)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x3(providerState)(this) }
        // The local provider uses the on-device engines, every other provider a remote endpoint.
        if (providerState.value == "local") {
            lazyListScope.item { ComposeActivityTtsPageClosure2x4(activity, localeState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x5(activity)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x6(installedEngines, localEngineState)(this) }
            // This extra item is added only when no engine was found. The picker above is still
            // added, with the empty list.
            if (installedEngines.isEmpty()) {
                lazyListScope.item { ComposeActivityTtsPageClosure2x7(activity)(this) }
            }
            lazyListScope.item { ComposeActivityTtsPageClosure2x8(activity)(this) }
        } else {
            lazyListScope.item { ComposeActivityTtsPageClosure2x9(endpointState, modelState, voiceState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x10(activity, endpointState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x11(apiKeyState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x12(activity, modelState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x13(modelState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x14(activity, voiceState)(this) }
        }
        lazyListScope.item { ComposeActivityTtsPageClosure2x15(activity)(this) }
        // Besides rate and pitch, this item also gets providerState.
        lazyListScope.item { ComposeActivityTtsPageClosure2x16(rateState, providerState, pitchState)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x17(activity)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x18(quoteOnlyState, autoPlayState)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x19(activity)(this) }
        // offlineModelInstalled and systemRecognitionAvailable are plain Booleans captured when
        // this object was built. These items only see new values when the page makes a new
        // instance.
        lazyListScope.item { ComposeActivityTtsPageClosure2x20(activity, offlineModelInstalled, systemRecognitionAvailable)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x21(offlineModelInstalled, activity, sttDownloadingState, sttProgressState, sttProgressTextState)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x22(systemRecognitionAvailable, offlineModelInstalled, sttLocalFirstState)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x23(activity)(this) }
        lazyListScope.item { ComposeActivityTtsPageClosure2x24(sttFallbackState)(this) }
        // Remote recognition settings are only shown when the fallback is enabled.
        if (sttFallbackState.value) {
            lazyListScope.item { ComposeActivityTtsPageClosure2x25(activity, sttEndpointState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x26(sttKeyState)(this) }
            lazyListScope.item { ComposeActivityTtsPageClosure2x27(activity, sttModelState)(this) }
        }
        // The last item gets every editable setting state, but none of the download progress,
        // engine list or availability values.
        lazyListScope.item { ComposeActivityTtsPageClosure2x28(activity, apiKeyState, sttKeyState, providerState, endpointState, modelState, voiceState, localeState, localEngineState, rateState, pitchState, quoteOnlyState, autoPlayState, sttLocalFirstState, sttFallbackState, sttEndpointState, sttModelState)(this) }
    }
}
