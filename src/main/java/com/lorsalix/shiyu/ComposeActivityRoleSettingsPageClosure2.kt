/*
 * Dispose handler for a disposable effect. invoke does no setup work and returns a result whose
 * dispose saves the fields through roleSettingsPagePersistDraft, the same call the delayed saver
 * makes, with the same arguments.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

// On leaving the page, keeps the edits as a draft unless the draft was already resolved.
internal class ComposeActivityRoleSettingsPageClosure2(
    private val draftResolved: MutableState<Boolean>,
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val draftKey: String,
    private val name: MutableState<String>,
    private val desc: MutableState<String>,
    private val persona: MutableState<String>,
    private val greeting: MutableState<String>,
    private val frontend: MutableState<String>,
    private val worldBook: MutableState<String>,
    private val regex: MutableState<String>,
    private val preset: MutableState<String>,
    private val avatarSource: MutableState<String>,
    private val patSelf: MutableState<String>,
    private val patUser: MutableState<String>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * All work is deferred to dispose, which Compose calls when this effect is disposed.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return object : DisposableEffectResult {
            override fun dispose() {
                // draftResolved is read inside dispose, not captured when the effect starts, so
                // setting it to true at any point before disposal skips this save.
                if (!draftResolved.value) {
                    roleSettingsPagePersistDraft(card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser)
                }
            }
        }
    }
}
