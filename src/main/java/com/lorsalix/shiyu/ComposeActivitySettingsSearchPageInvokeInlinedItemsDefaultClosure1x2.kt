/*
 * Applies the key function to the list item at the given index; an index outside the list throws.
 */
package com.lorsalix.shiyu

class ComposeActivitySettingsSearchPageInvokeInlinedItemsDefaultClosure1x2<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(items[index])
}
