/*
 * Immutable value carrying a pack's id, name, description, source URL and size text.
 */
package com.lorsalix.shiyu

data class StickerPack(
    val id: String,
    val name: String,
    val description: String,
    val sourceUrl: String,
    val estimatedSize: String
)
