/*
 * Builds one lazy-list item holding the form's action buttons and passes the form's MutableState
 * holders on to separate click-handler objects, so each handler reads and writes the same state
 * the form fields use. Reading editingId.value during composition makes the row recompose when
 * editing starts or ends. Both buttons use weight 1f, so with cancel present each takes half the
 * row less the 8 dp gap; otherwise save fills the full width.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Action row under the identity form: cancel editing (only while editing) and save.
internal class ComposeActivityIdentitiesPageClosure1x11(
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val description: MutableState<String>,
    private val birthday: MutableState<String>,
    private val pronouns: MutableState<String>,
    private val location: MutableState<String>,
    private val occupation: MutableState<String>,
    private val interests: MutableState<String>,
    private val bio: MutableState<String>,
    private val activity: ComposeActivity,
    private val activeId: String,
    private val values: MutableState<List<ComposeActivity.IdentityConfig>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (editingId.value != null) {
                // A remember with no keys keeps the first handler built here for as long as this
                // branch stays composed, so later recompositions reuse it with the state objects
                // it captured then.
                val onCancel = remember {
                    ComposeActivityIdentitiesPageClosure1x11x1x1x1(
                        editingId, name, description, birthday, pronouns,
                        location, occupation, interests, bio,
                    )
                }
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f).height(48.dp),
                ) {
                    Text("取消")
                }
            }
            // This handler, unlike the cancel handler, is built anew on every recomposition and
            // also receives activity, activeId and values; its label composable gets editingId, so
            // the text can depend on whether an identity is being edited.
            Button(
                onClick = ComposeActivityIdentitiesPageClosure1x11x1x2(
                    activity, activeId, name, description, editingId, birthday,
                    pronouns, location, occupation, interests, bio, values,
                ),
                modifier = Modifier.weight(1f).height(48.dp),
                content = { ComposeActivityIdentitiesPageClosure1x11x1x3(editingId)(this) },
            )
        }
    }
}
