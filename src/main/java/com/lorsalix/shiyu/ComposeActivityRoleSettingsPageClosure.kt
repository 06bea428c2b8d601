/*
 * Suspending callback that pauses 650 ms and then passes the card, the activity, the draft key and
 * all eleven field states to roleSettingsPagePersistDraft. It hands over the MutableState holders
 * themselves, so the save reads whatever they contain when it runs, not their values when this
 * object was built.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits briefly after an edit, then stores the current fields as a local draft.
internal class ComposeActivityRoleSettingsPageClosure(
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
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so if the running coroutine is cancelled within these 650 ms, the
        // persist call below is never reached.
        delay(650)
        roleSettingsPagePersistDraft(
            card,
            activity,
            draftKey,
            name,
            desc,
            persona,
            greeting,
            frontend,
            worldBook,
            regex,
            preset,
            avatarSource,
            patSelf,
            patUser,
        )
    }
}
