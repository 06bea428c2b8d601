/*
 * Builds the items of a role card's settings list. Invoking an instance with a LazyListScope adds
 * items in a fixed order, each rendered by a roleSettingsItem helper or an inline
 * OutlinedTextField. Field values live in MutableState objects supplied by the caller, so an edit
 * made in one item is seen by every item holding the same state. The last item receives most of
 * these states along with draftKey and draftResolved.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** Fills the lazy list of the role settings page with its sections and edit fields. */
internal class RoleSettingsPageItems(
    private val draft: JSONObject,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val avatarSource: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val name: MutableState<String>,
    private val desc: MutableState<String>,
    private val persona: MutableState<String>,
    private val greeting: MutableState<String>,
    private val frontend: MutableState<String>,
    private val worldBook: MutableState<String>,
    private val regex: MutableState<String>,
    private val preset: MutableState<String>,
    private val patSelf: MutableState<String>,
    private val patUser: MutableState<String>,
    private val memoryCount: Int,
    private val draftKey: String,
    private val draftResolved: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * Because it implements Function1, an instance can be passed where a LazyListScope content
     * lambda is expected. with(scope) makes each item call add to that scope.
     */
    override fun invoke(scope: LazyListScope) = with(scope) {
        // This item is added only when the draft JSON has at least one key. An empty draft skips
        // it, which shifts every later item's index down by one.
        if (draft.length() > 0) item { roleSettingsItem1(activity)() }
        // Each helper returns a composable lambda, and the trailing () runs it inside item.
        item { roleSettingsItem2(card, activity, avatarSource, picker)() }
        item { roleSettingsItem3(activity, name)() }
        item { roleSettingsItem4(desc)() }
        item { roleSettingsItem5(persona)() }
        item { roleSettingsItem6(greeting)() }
        item {
            // Each keystroke goes straight into frontend, so later readers see the latest text.
            // Height is bounded to 120–260 dp and 5–11 lines.
            OutlinedTextField(
                value = frontend.value,
                onValueChange = { frontend.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 260.dp),
                label = { Text(text = "前端输出预设") },
                maxLines = 11,
                minLines = 5,
                shape = RoundedCornerShape(14.dp)
            )
        }
        item { activity.SectionTitle("\u89d2\u8272\u5361\u6269\u5c55") }
        // Uses the same write-through pattern as the previous field, with bounds of 110–210 dp and
        // 4–9 lines.
        item {
            OutlinedTextField(
                value = worldBook.value,
                onValueChange = { worldBook.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 110.dp, max = 210.dp),
                label = { Text(text = "私密世界书（偶遇时按需激活）") },
                maxLines = 9,
                minLines = 4,
                shape = RoundedCornerShape(14.dp)
            )
        }
        item { roleSettingsItem10(regex)() }
        item { roleSettingsItem11(preset)() }
        item { roleSettingsItem12(activity)() }
        item { roleSettingsItem13(activity, patSelf, patUser)() }
        item { roleSettingsItem14(activity)() }
        // memoryCount is a plain Int fixed at construction, so the item sees a new value only when
        // a new instance is built.
        item { roleSettingsItem15(activity, memoryCount)() }
        // This is the only item given draftKey and draftResolved.
        item { roleSettingsItem16(card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser, draftResolved)() }
    }
}
