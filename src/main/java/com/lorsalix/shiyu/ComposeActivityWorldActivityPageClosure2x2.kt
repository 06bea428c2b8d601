/*
 * Builds one lazy-list item that puts the activity's progress and session card inside a rounded
 * Surface with 14dp corners, painted in the theme's surface color.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal fun ComposeActivityWorldActivityPageClosure2x2(progress: Float, session: JSONObject, remaining: Long, activity: ComposeActivity, generating: MutableState<Boolean>, sessionRaw: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface, content = { ComposeActivityWorldActivityPageClosure2x2x1(progress, session, remaining, activity, generating, sessionRaw)() })
}
