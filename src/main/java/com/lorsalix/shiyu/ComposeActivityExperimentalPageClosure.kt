/*
 * Builds the experimental settings page by appending items to a LazyListScope in a fixed order,
 * with most items delegated to numbered closure classes that receive the activity and any shared
 * state they need. The crash section branches on whether crashRecords is empty. The three
 * MutableState<Boolean> visual flags and the glass opacity float are shared with the 1x11 item.
 * Each inline switch writes its flag and then persists all four values together.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityExperimentalPageClosure(
    private val crashRecords: ArrayList<CrashProtection.Record>,
    private val activity: ComposeActivity,
    private val crashProtection: MutableState<Boolean>,
    private val inputGlass: MutableState<Boolean>,
    private val transparentTop: MutableState<Boolean>,
    private val globalGlass: MutableState<Boolean>,
    private val glassOpacity: MutableFloatState
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Classes called with this are run inside a new item lambda with that item's
        // LazyItemScope, while classes passed as content= are themselves the item content
        // function.
        scope.item { ComposeActivityExperimentalPageClosure1x1(activity)(this) }
        scope.item { ComposeActivityExperimentalPageClosure1x2(activity)(this) }
        scope.item(content = ComposeActivityExperimentalPageClosure1x3(activity, crashProtection))
        // An empty list gives one item. Otherwise there is one item before the records, one item
        // per shown record, and a closing item, so five records produce 1 + 3 + 1 = 5 items.
        if (crashRecords.isEmpty()) {
            scope.item(content = ComposeActivityExperimentalPageClosure1x4(activity))
        } else {
            scope.item(content = ComposeActivityExperimentalPageClosure1x5(activity))
            // Show at most three crash records
            crashRecords.take(3).forEach { record ->
                scope.item(content = ComposeActivityExperimentalPageClosure1x6x1(record))
            }
            // This item receives the full list, not the three-record slice.
            scope.item(content = ComposeActivityExperimentalPageClosure1x7(activity, crashRecords))
        }
        scope.item(content = ComposeActivityExperimentalPageClosure1x8(activity))
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    // The arguments are a title, a subtitle, the current checked value and a
                    // change callback.
                    activity.ChatSettingSwitch(
                        "底部输入栏美化",
                        "使用克制的半透明层次与细描边",
                        inputGlass.value
                    ) {
                        // The flag is set before persisting so persistVisuals stores the new value
                        // together with the other three current settings.
                        inputGlass.value = it
                        ComposeActivity.persistVisuals(activity, inputGlass, transparentTop, globalGlass, glassOpacity)
                    }
                    activity.ChatSettingSwitch(
                        "聊天顶部栏透明",
                        "背景图延伸到角色名称和模型区域",
                        transparentTop.value
                    ) {
                        transparentTop.value = it
                        ComposeActivity.persistVisuals(activity, inputGlass, transparentTop, globalGlass, glassOpacity)
                    }
                }
            }
        }
        scope.item { ComposeActivityExperimentalPageClosure1x10(activity)(this) }
        // Passes the same state objects that the switches above write to, so changes made in
        // either place are visible in the other.
        scope.item {
            ComposeActivityExperimentalPageClosure1x11(
                activity,
                globalGlass,
                inputGlass,
                transparentTop,
                glassOpacity
            )(this)
        }
        scope.item { ComposeActivityExperimentalPageClosure1x12(activity)(this) }
        scope.item { ComposeActivityExperimentalPageClosure1x13(activity)(this) }
        scope.item { ComposeActivityExperimentalPageClosure1x14(activity)(this) }
        scope.item { ComposeActivityExperimentalPageClosure1x15(activity)(this) }
    }
}
