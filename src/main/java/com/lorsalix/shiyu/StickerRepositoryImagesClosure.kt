package com.lorsalix.shiyu

import java.io.File

// Accepts regular files whose extension is a known image type.
internal object StickerRepositoryImagesClosure : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile && file.extension.lowercase() in StickerRepository.imageExtensions
    }

}
