/*
 * Returns null for any item, ignoring the value passed in.
 */
package com.lorsalix.shiyu

object ComposeActivityTogetherListenPageInvokeInlinedItemsDefaultClosure5x3x2x2x1x1x2x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
