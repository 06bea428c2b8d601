/*
 * Ignores its argument and returns null for every input.
 */
package com.lorsalix.shiyu

object ComposeActivitySettingsSearchPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {

    override fun invoke(it: Any?): Nothing? = null
}
