package com.lorsalix.shiyu

/** Maps an item index to the key of the item at that index. */
class ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
