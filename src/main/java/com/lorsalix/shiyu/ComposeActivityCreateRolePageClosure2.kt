/*
 * Builds the dispose side of a DisposableEffect for the role-creation page. Nothing runs when the
 * effect starts. Only when it leaves composition does the callback read the shared draftResolved
 * flag. If the flag is still false, it passes the draft key and the eleven field state holders to
 * ComposeActivity.persistDraft. The holders are passed rather than their values, so persistDraft
 * sees whatever text they hold at disposal.
 */
package com.lorsalix.shiyu

internal class ComposeActivityCreateRolePageClosure2(
    private val draftResolved: androidx.compose.runtime.MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val draftKey: String,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val desc: androidx.compose.runtime.MutableState<String>,
    private val persona: androidx.compose.runtime.MutableState<String>,
    private val greeting: androidx.compose.runtime.MutableState<String>,
    private val frontend: androidx.compose.runtime.MutableState<String>,
    private val worldBook: androidx.compose.runtime.MutableState<String>,
    private val regex: androidx.compose.runtime.MutableState<String>,
    private val preset: androidx.compose.runtime.MutableState<String>,
    private val avatarUri: androidx.compose.runtime.MutableState<String>,
    private val patSelf: androidx.compose.runtime.MutableState<String>,
    private val patUser: androidx.compose.runtime.MutableState<String>
) : (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {
    override fun invoke(p1: androidx.compose.runtime.DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
        // Save the unfinished input as a draft when leaving, unless the draft was already resolved
        return p1.onDispose {
                        // The flag is read at disposal time, not when this object is built, so any
                        // code that sets it to true before the page goes away prevents the save.
                        if (!draftResolved.value) {
                                activity.persistDraft(
                                        draftKey = draftKey,
                                        name = name,
                                        desc = desc,
                                        persona = persona,
                                        greeting = greeting,
                                        frontend = frontend,
                                        worldBook = worldBook,
                                        regex = regex,
                                        preset = preset,
                                        avatarUri = avatarUri,
                                        patSelf = patSelf,
                                        patUser = patUser
                                )
                        }
                }
    }
}
