/*
 * Predicate that reports whether a name is in the set fixed at construction.
 */
package com.lorsalix.shiyu

internal class StickerRepositoryOrderedStoredClosure(
    private val availableSet: Set<String>
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        return name in availableSet
    }

}
