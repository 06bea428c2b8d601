/*
 * Builds the language choice list inside a lazy list: one leading item drawn by
 * ComposeActivityLanguagePageClosure1x1 for the activity, then one row per entry of options. Each
 * row is a clickable rounded Surface. Its colour marks every entry whose first component equals
 * selected. Its click runs a handler built from selected, that entry and activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.Triple
import kotlin.Unit

/**
 * Only the first component of each Triple is compared with selected, so two entries sharing it
 * would both be highlighted.
 */
internal class ComposeActivityLanguagePageClosure(
    private val options: List<Triple<String, String, String>>,
    private val activity: ComposeActivity,
    private val selected: String,
) : Function1<LazyListScope, Unit> {
  /**
   * Items are added in call order, so the leading item always sits at index 0, ahead of the option
   * rows.
   */
  override fun invoke(`$this$DetailScaffold`: LazyListScope) {
    `$this$DetailScaffold`.item { ComposeActivityLanguagePageClosure1x1(activity)(this) }
    // The row count is options.size, so every index handed to the row lambda is a valid position
    // in options.
    `$this$DetailScaffold`.items(
        options.size,
        ComposeActivityLanguagePageClosure1x2?.let {
          // When ComposeActivityLanguagePageClosure1x2 is null, the key argument becomes null and
          // the list keys rows by position.
          ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x2(it, options)
        },
        ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x3(
            ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x1,
            options,
        ),
        { index ->
                val item = options[index]
                // A new click handler is built for each row on every composition, capturing that
                // row's Triple.
                val select = ComposeActivityLanguagePageClosure1x3x1(selected, item, activity)
                val shape = RoundedCornerShape(14.dp)
                // The selected language is highlighted
                val containerColor =
                    if (selected == item.first) {
                      MaterialTheme.colorScheme.primaryContainer
                    } else {
                      MaterialTheme.colorScheme.surface
                    }
                // The onClick overload of Surface makes the whole rounded row the touch target.
                Surface(
                    onClick = select,
                    shape = shape,
                    color = containerColor,
                    content = { ComposeActivityLanguagePageClosure1x3x2(selected, item)() },
                )
        },
    )
  }
}
