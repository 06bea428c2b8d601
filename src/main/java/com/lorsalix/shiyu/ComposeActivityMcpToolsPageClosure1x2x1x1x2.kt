/*
 * Handles the character-tools toggle: it updates the switch state, persists the value under
 * character_tools_enabled through an asynchronous SharedPreferences apply, and increments the
 * activity's UI revision.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMcpToolsPageClosure1x2x1x1x2(
    private val activity: ComposeActivity,
    private val enabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        enabledState.value = enabled
        activity.prefs.edit().putBoolean("character_tools_enabled", enabled).apply()
        activity.uiRevision = activity.uiRevision + 1
    }

}
