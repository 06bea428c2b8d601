/*
 * Function object that ignores its argument and always returns null.
 */
package com.lorsalix.shiyu

object ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
