/*
 * Supplies the list content for the newbie guide page. It adds an item built by
 * ComposeActivityGuidePageClosure1x1, a card for the selected step, an optional jump button, back
 * and next buttons, and bottom spacing. The shared indexState holds the current position: the back
 * and next buttons change it. On the last step the next button instead records completion and
 * returns to Page.MAIN.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Builds the guide page list content from [steps], the selected [step], and guide callbacks.
 */
internal class ComposeActivityGuidePageClosure(
    private val step: ComposeActivity.NewbieGuideStep,
    private val steps: List<ComposeActivity.NewbieGuideStep>,
    private val indexState: MutableIntState,
    private val activity: ComposeActivity
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // ComposeActivityGuidePageClosure1x1 receives the whole step list and the same index state
        // that the buttons below change.
        scope.item { ComposeActivityGuidePageClosure1x1(steps, indexState)(this) }
        scope.item {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = MaterialTheme.colorScheme.surface,
                content = { ComposeActivityGuidePageClosure1x2x1(step)() }
            )
        }
        // The action item is added only when the step has a target page. Clicking it switches the
        // activity's page and leaves the index unchanged.
        step.page?.let { target ->
            scope.item {
                Button(
                    onClick = { activity.setComposePage(target) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                ) {
                    // A null actionLabel shows an empty label. maxLines and no wrapping keep the
                    // text on one line.
                    Text(text = step.actionLabel ?: "", softWrap = false, maxLines = 1)
                }
            }
        }
        scope.item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Back lowers the index but clamps it at 0, so 0 stays 0. The button is also
                // disabled on the first step.
                OutlinedButton(
                    onClick = { indexState.intValue = (indexState.intValue - 1).coerceAtLeast(0) },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    enabled = indexState.intValue > 0
                ) {
                    Text("上一步")
                }
                Button(
                    onClick = {
                        // On the last step, mark the guide as completed and go back to the main page
                        if (indexState.intValue == steps.lastIndex) {
                            // The completion flag is saved with apply(), which writes
                            // asynchronously, before the toast and the navigation run.
                            activity.prefs.edit().putBoolean("guide_completed", true).apply()
                            activity.toast("新手指南已完成")
                            activity.setComposePage(Page.MAIN)
                        } else {
                            // With 5 steps (lastIndex 4), index 3 becomes 4. The next press then
                            // takes the finish branch instead.
                            indexState.intValue = indexState.intValue + 1
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp)
                ) {
                    // The label uses the same lastIndex test as onClick, so the finish label shows
                    // exactly when a press would finish the guide.
                    Text(
                        text = if (indexState.intValue == steps.lastIndex) "完成" else "下一步",
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
        scope.item {
            // This trailing item leaves 24dp of empty space below the navigation row.
            Spacer(Modifier.height(24.dp))
        }
        return Unit
    }
}
