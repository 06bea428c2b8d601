/*
 * Composes one entry of the provider list for a given index. It looks up the config, builds a
 * click handler and a body from that config plus the shared form states, and wraps the body in a
 * clickable rounded Surface. All the MutableState objects are owned by the page and only forwarded
 * here. The row itself reads only the editing id, so changing that state recomposes every visible
 * row to move the highlight. The body also receives the providers list state, which the click
 * handler does not.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Item content for each image provider: a clickable surface, highlighted while that provider is being edited
internal class ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4(
    private val imageProviderConfig: List<ComposeActivity.ImageProviderConfig>,
    private val activity: ComposeActivity,
    private val editingIdDelegateInlined: MutableState<String?>,
    private val nameDelegateInlined: MutableState<String>,
    private val protocolDelegateInlined: MutableState<String>,
    private val endpointDelegateInlined: MutableState<String>,
    private val modelDelegateInlined: MutableState<String>,
    private val sizeDelegateInlined: MutableState<String>,
    private val negativeDelegateInlined: MutableState<String>,
    private val stepsDelegateInlined: MutableFloatState,
    private val scaleDelegateInlined: MutableFloatState,
    private val runtimeDelegateInlined: MutableState<String>,
    private val imageKeyDelegateInlined: MutableState<String>,
    private val providersDelegateInlined: MutableState<List<ComposeActivity.ImageProviderConfig>>
) : @Composable (LazyItemScope, Int) -> Unit {
  /**
   * index is a position in the lazy list. It must be below imageProviderConfig.size, so the item
   * count given to the list has to come from this same list.
   */
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // get throws IndexOutOfBoundsException for an out-of-range index. There is no fallback row.
    val config = this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.imageProviderConfig.get(index)
    // The handler receives the state objects and not their current values, so anything it writes
    // to them updates the shared form state that the rest of the page reads.
    val onClick = ComposeActivityImageGenerationPageClosure1x7x1(
      config,
      activity,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.editingIdDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.nameDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.protocolDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.endpointDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.modelDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.sizeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.negativeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.stepsDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.scaleDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.runtimeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.imageKeyDelegateInlined
    )
    // Surface clips its background and content to this shape, giving each entry 10 dp rounded
    // corners.
    val shape = RoundedCornerShape(10.dp)
    val color: Color
    // Example: configs with ids a, b and c while the editing id is b. Only the b entry gets
    // primaryContainer, and a and c use surface. The check runs on every composition, so the
    // highlight follows the editing id.
    if (config.id == this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.editingIdDelegateInlined.value) {
      color = MaterialTheme.colorScheme.primaryContainer
    } else {
      color = MaterialTheme.colorScheme.surface
    }
    // This takes activity in a different argument position than the click handler and adds the
    // providers state at the end. Arguments are positional, so they must stay aligned with the
    // body's constructor.
    val content = ComposeActivityImageGenerationPageClosure1x7x2(
      config,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.editingIdDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.nameDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.protocolDelegateInlined,
      activity,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.endpointDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.modelDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.sizeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.negativeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.stepsDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.scaleDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.runtimeDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.imageKeyDelegateInlined,
      this@ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x4.providersDelegateInlined
    )
    // Passing onClick selects the clickable Material 3 Surface overload. The lambda only runs the
    // prebuilt body inside the Surface's content slot.
    Surface(
      onClick = onClick,
      shape = shape,
      color = color,
      content = { content() }
    )
  }
}
