/*
 * Turns a config-based key function into an index-based one. The index selects a config from the
 * list, then fKey is applied to it.
 */
package com.lorsalix.shiyu


internal class ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x2(
    private val fKey: Function1<ComposeActivity.ImageProviderConfig, Any>,
    private val imageProviderConfig: List<ComposeActivity.ImageProviderConfig>
) : Function1<Int, Any> {
  /**
   * List.get throws for an index outside the captured list.
   */
  override fun invoke(p1: Int): Any = fKey(imageProviderConfig.get(p1))
}
