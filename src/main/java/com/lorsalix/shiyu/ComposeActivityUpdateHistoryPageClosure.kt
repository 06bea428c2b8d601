/*
 * Fetches the release history only when the cached list is empty. It sets the refreshing flag and
 * asks the activity to check for updates, and the completion callback clears the flag and bumps
 * the revision counter.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Fetches the release history once when nothing is cached yet.
internal class ComposeActivityUpdateHistoryPageClosure(
    private val cachedReleases: List<ReleaseHistory.Entry>,
    private val activity: ComposeActivity,
    private val refreshing: MutableState<Boolean>,
    private val revision: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (cachedReleases.isEmpty()) {
            refreshing.value = true
            activity.checkForUpdates {
                refreshing.value = false
                // Readers of the revision counter see a new value after each finished check.
                revision.intValue += 1
            }
        }
    }
}
