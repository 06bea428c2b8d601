/*
 * Turns a config-based function into an index-based one: the index selects a config, then
 * fContentType runs on it, and its result may be null.
 */
package com.lorsalix.shiyu


internal class ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x3(
    private val fContentType: Function1<ComposeActivity.ImageProviderConfig, Any?>,
    private val imageProviderConfig: List<ComposeActivity.ImageProviderConfig>
) : Function1<Int, Any?> {
  override fun invoke(p1: Int): Any? = fContentType(imageProviderConfig.get(p1))
}
