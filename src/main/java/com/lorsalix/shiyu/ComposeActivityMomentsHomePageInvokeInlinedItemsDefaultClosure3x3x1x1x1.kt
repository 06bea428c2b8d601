/*
 * Ignores its argument and returns null for every item passed in.
 */
package com.lorsalix.shiyu

object ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
