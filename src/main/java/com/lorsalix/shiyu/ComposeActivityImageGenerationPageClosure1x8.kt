/*
 * Lays out a full-width row with one text button pushed to its end. The click handler is built
 * from the editing id, every provider form field state, both float states and the activity.
 * Because the handler receives the state objects and not their values, it sees whatever the form
 * holds at the moment of the click. The button label comes from a separately defined composable.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// ComposeActivity.kt:3100 — right-aligned text button row in the image provider list
internal class ComposeActivityImageGenerationPageClosure1x8(
    private val editingIdDelegate: MutableState<String?>,
    private val nameDelegate: MutableState<String>,
    private val protocolDelegate: MutableState<String>,
    private val activity: ComposeActivity,
    private val endpointDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val sizeDelegate: MutableState<String>,
    private val negativeDelegate: MutableState<String>,
    private val stepsDelegate: MutableFloatState,
    private val scaleDelegate: MutableFloatState,
    private val runtimeDelegate: MutableState<String>,
    private val imageKeyDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // fillMaxWidth is what lets Arrangement.End act: a row that only wraps its child has no spare
    // width, so the button would not move to the right edge.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
      // A fresh handler object is made on each recomposition. It holds the same MutableState
      // references every time, so the reads it makes when clicked are never stale.
      TextButton(
        onClick = ComposeActivityImageGenerationPageClosure1x8x1x1(
          editingIdDelegate,
          nameDelegate,
          protocolDelegate,
          activity,
          endpointDelegate,
          modelDelegate,
          sizeDelegate,
          negativeDelegate,
          stepsDelegate,
          scaleDelegate,
          runtimeDelegate,
          imageKeyDelegate
        )
      ) {
        // this is the TextButton content's RowScope, passed on to the label composable.
        ComposableSingletonsComposeActivityKtClosure98(this)
      }
    }
  }
}
