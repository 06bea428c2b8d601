package com.lorsalix.shiyu

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class CharacterCardExporterTest {
    private fun card(name: String) = MainActivity.Card().apply {
        this.name = name; desc = "简介"; greeting = "你好"; tags = """["温柔"]"""; worldBook = """{"entries":[]}"""
    }

    /** keyword -> decoded JSON of every tEXt chunk */
    private fun textChunks(png: ByteArray): List<Pair<String, JSONObject>> {
        val out = mutableListOf<Pair<String, JSONObject>>()
        var offset = 8
        while (offset + 12 <= png.size) {
            val length = ByteBuffer.wrap(png, offset, 4).int
            val type = String(png, offset + 4, 4, Charsets.US_ASCII)
            if (type == "tEXt") {
                val data = png.copyOfRange(offset + 8, offset + 8 + length)
                val nul = data.indexOf(0)
                out += String(data, 0, nul, Charsets.ISO_8859_1) to
                    JSONObject(String(Base64.decode(data.copyOfRange(nul + 1, data.size), Base64.DEFAULT)))
            }
            offset += 12 + length
        }
        return out
    }

    @Test
    fun pngCardCarriesTheCardAndReExportReplacesOldMetadata() {
        val first = CharacterCardExporter.export(card("旧名"), CharacterCardExporter.Format.PNG_V3)
        val second = CharacterCardExporter.export(card("新名"), CharacterCardExporter.Format.PNG_V3, first.bytes, "image/png")
        val chunks = textChunks(second.bytes)
        assertEquals(listOf("chara", "ccv3"), chunks.map { it.first })
        val v3 = chunks[1].second
        assertEquals("chara_card_v3", v3.getString("spec"))
        assertEquals("新名", v3.getJSONObject("data").getString("name"))
        assertEquals("你好", chunks[0].second.getJSONObject("data").getString("first_mes"))
        assertEquals("新名.ccv3.png", second.suggestedFileName)
    }

    @Test
    fun jsonCardKeepsFieldsAndWorldBook() {
        val file = CharacterCardExporter.export(card("林"), CharacterCardExporter.Format.JSON_V2)
        val data = JSONObject(String(file.bytes)).getJSONObject("data")
        assertEquals("简介", data.getString("description"))
        assertEquals("温柔", data.getJSONArray("tags").getString(0))
        assertEquals(0, data.getJSONObject("character_book").getJSONArray("entries").length())
    }
}
