/*
 * Immutable value holding a group's id, name and list of image strings.
 */
package com.lorsalix.shiyu

data class StickerGroup(
    val id: String,
    val name: String,
    val images: List<String>
)
