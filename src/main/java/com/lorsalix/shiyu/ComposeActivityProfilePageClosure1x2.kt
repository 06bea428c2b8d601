/*
 * Renders one lazy-list item of the profile page by calling the activity's ProfileCard.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityProfilePageClosure1x2(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        run {
            // ProfileCard gets a ComposeActivityProfilePageClosure1x2x1 callback, built anew over
            // this activity on each invocation.
            activity.ProfileCard(ComposeActivityProfilePageClosure1x2x1(activity))
        }
    }

}
