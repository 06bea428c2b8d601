/*
 * Maps every provider config to null, whatever its fields hold, since Nothing? allows no other
 * value.
 */
package com.lorsalix.shiyu


internal object ComposeActivityImageGenerationPageInvokeInlinedItemsDefaultClosure1x1 : Function1<ComposeActivity.ImageProviderConfig, Nothing?> {
  override fun invoke(p0: ComposeActivity.ImageProviderConfig): Nothing? {
    return null
  }
}
