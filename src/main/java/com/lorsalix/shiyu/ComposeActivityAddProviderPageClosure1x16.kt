/*
 * Builds a lazy-list item holding a full-width outlined button that starts a model connection test
 * using the form's URL, model and key states. The click handler comes from
 * ComposeActivityAddProviderPageClosure1x16x1, which receives the same states plus this item
 * scope. The shared testing flag drives the button: while it is true, the button is disabled and
 * shows a spinner with the in-progress label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ComposeActivityAddProviderPageClosure1x16(
    testing: MutableState<Boolean>,
    activity: ComposeActivity,
    url: MutableState<String>,
    selectedModel: MutableState<String>,
    providerKey: MutableState<String>,
    testResult: MutableState<String>,
    testContent: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    OutlinedButton(
        ComposeActivityAddProviderPageClosure1x16x1(activity, url, selectedModel, providerKey, testing, testResult, this, testContent),
        Modifier.fillMaxWidth().height(46.dp),
        enabled = !testing.value
    ) {
        // A small 19dp spinner with a 2dp stroke replaces the network icon during a test, so the
        // button keeps its size.
        if (testing.value) CircularProgressIndicator(Modifier.size(19.dp), strokeWidth = 2.dp) else Icon(Icons.Outlined.NetworkCheck, null)
        // The label is kept to one unwrapped line so the 46dp-high button does not grow.
        Spacer(Modifier.width(7.dp)); Text(if (testing.value) "正在测试" else "测试模型连接", softWrap = false, maxLines = 1)
    }
}
