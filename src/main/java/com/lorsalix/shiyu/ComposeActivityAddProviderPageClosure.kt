/*
 * Builds the add-or-edit provider settings list by appending items to a LazyListScope. Each item
 * is drawn by a numbered closure that is handed only the activity and the shared MutableState
 * holders it reads or writes. Because one state object is passed to several items, an edit in one
 * item is visible to the others. Which items appear depends on whether a config is being edited,
 * whether the current URL is a local endpoint, whether fetched models exist and whether a test
 * result is present. Items are emitted in a fixed order, which is also their on-screen order.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.runtime.MutableState

/**
 * A null editing means a new provider is being added. localInstalled holds the installed model
 * names offered when the URL is a local endpoint.
 */
internal class ComposeActivityAddProviderPageClosure(
    private val editing: ComposeActivity.ProviderConfig?,
    private val activity: ComposeActivity,
    private val localInstalled: List<String>,
    private val nameDelegate: MutableState<String>,
    private val urlDelegate: MutableState<String>,
    private val selectedModelDelegate: MutableState<String>,
    private val providerKeyDelegate: MutableState<String>,
    private val loadingDelegate: MutableState<Boolean>,
    private val modelsDelegate: MutableState<List<String>>,
    private val testContentDelegate: MutableState<String>,
    private val testingDelegate: MutableState<Boolean>,
    private val testResultDelegate: MutableState<String>
) : (LazyListScope) -> Unit {
    /**
     * Each condition reads a state's current value at the moment invoke runs, so the set of items
     * matches the state values at that moment.
     */
    override fun invoke(detailScaffold: LazyListScope) {
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x1(activity)(this) }
        // The items from 1x2 and 1x3 are shown only when adding a provider; 1x3 receives the name,
        // URL, model and key states so it can write to them.
        if (editing == null) {
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x2(activity)(this) }
        }
        if (editing == null) {
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x3(nameDelegate, urlDelegate, selectedModelDelegate, providerKeyDelegate, activity)(this) }
        }
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x4(activity)(this) }
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x5(activity, nameDelegate)(this) }
        // Local endpoints pick from installed models; remote ones need address, key and model name
        if (activity.isLocalProviderEndpoint(urlDelegate.value)) {
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x6(activity)(this) }
            // With no installed models, the button sets activity.composePage to Page.LOCAL_MODELS
            // instead of showing an empty picker.
            if (localInstalled.isEmpty()) {
                detailScaffold.item {
                    activity.SettingButton(Icons.Outlined.Download, "还没有可用模型", "前往下载或导入 GGUF 对话模型") { activity.composePage = Page.LOCAL_MODELS }
                }
            } else {
                detailScaffold.item {
                    // A tap on a model replaces selectedModelDelegate with that model's name.
                    activity.ModelListCard(localInstalled, selectedModelDelegate.value) { selectedModelDelegate.value = it }
                }
            }
        } else {
            detailScaffold.item {
                activity.StyledField(urlDelegate.value, { urlDelegate.value = it }, "API 基础地址")
            }
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x10(activity, providerKeyDelegate)(this) }
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x11(activity, selectedModelDelegate)(this) }
            // This item receives the URL and key states it reads, plus the loading flag and model
            // list it updates.
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x12(activity, urlDelegate, providerKeyDelegate, loadingDelegate, modelsDelegate)(this) }
            // The fetched-model picker is shown only after modelsDelegate holds at least one name.
            if (modelsDelegate.value.isNotEmpty()) {
                detailScaffold.item { ComposeActivityAddProviderPageClosure1x13(activity, selectedModelDelegate, modelsDelegate)(this) }
            }
        }
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x14(activity)(this) }
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x15(testContentDelegate)(this) }
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x16(testingDelegate, activity, urlDelegate, selectedModelDelegate, providerKeyDelegate, testResultDelegate, testContentDelegate)(this) }
        // An empty or whitespace-only result hides the result card.
        if (testResultDelegate.value.isNotBlank()) {
            detailScaffold.item { ComposeActivityAddProviderPageClosure1x17(activity, testResultDelegate)(this) }
        }
        // The final item receives editing together with the four field states.
        detailScaffold.item { ComposeActivityAddProviderPageClosure1x18(activity, editing, nameDelegate, urlDelegate, selectedModelDelegate, providerKeyDelegate)(this) }
    }
}
