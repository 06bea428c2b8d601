/*
 * Stateless function object that maps a File to its absolute path string.
 */
package com.lorsalix.shiyu

import java.io.File

internal object StickerRepositoryImagesClosure2 : (File) -> String {
    override fun invoke(file: File): String {
        return file.absolutePath
    }
}
