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
import kotlin.jvm.functions.Function1

internal class ComposeActivityLanguagePageClosure(
    private val options: List<Triple<String, String, String>>,
    private val activity: ComposeActivity,
    private val selected: String,
) : Function1<LazyListScope, Unit> {
  override fun invoke(`$this$DetailScaffold`: LazyListScope) {
    `$this$DetailScaffold`.item(
        null,
        null,
        composableLambdaInstance(
            -2059332054,
            true,
            ComposeActivityLanguagePageClosure1x1(activity),
        ),
    )
    `$this$DetailScaffold`.items(
        options.size,
        ComposeActivityLanguagePageClosure1x2?.let {
          ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x2(it, options)
        },
        ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x3(
            ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x1,
            options,
        ),
        composableLambdaInstance(
            -632812321,
            true,
            { scope: LazyItemScope, index: Int, composer: Composer, changed: Int ->
              sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
              var dirty = changed
              if ((changed and 14) == 0) {
                dirty = changed or if (composer.changed(scope)) 4 else 2
              }
              if ((changed and 112) == 0) {
                dirty = dirty or if (composer.changed(index)) 32 else 16
              }
              // Nothing to redraw when the inputs are unchanged
              if ((dirty and 731) == 146 && composer.skipping) {
                composer.skipToGroupEnd()
              } else {
                if (isTraceInProgress()) {
                  traceEventStart(
                      -632812321,
                      dirty,
                      -1,
                      "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
                  )
                }
                val item = options[index]
                composer.startReplaceableGroup(1956518018)
                val select = ComposeActivityLanguagePageClosure1x3x1(selected, item, activity)
                val shape = RoundedCornerShape(14.dp)
                // The selected language is highlighted
                val containerColor =
                    if (selected == item.first) {
                      composer.startReplaceableGroup(755857476)
                      MaterialTheme.colorScheme.primaryContainer
                    } else {
                      composer.startReplaceableGroup(755859003)
                      MaterialTheme.colorScheme.surface
                    }
                composer.endReplaceableGroup()
                Surface(
                    select,
                    null,
                    false,
                    shape,
                    containerColor,
                    Color(0UL),
                    0.dp,
                    0.dp,
                    null,
                    null,
                    composableLambda(
                        composer,
                        1231261999,
                        true,
                        ComposeActivityLanguagePageClosure1x3x2(selected, item),
                    ),
                    composer,
                    0,
                    6,
                    998,
                )
                composer.endReplaceableGroup()
                if (isTraceInProgress()) {
                  traceEventEnd()
                }
              }
            },
        ),
    )
  }
}
