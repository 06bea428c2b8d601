package com.lorsalix.shiyu

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDbTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun stateDiaryAndMemorySurviveReopening() {
        AppDb(context).use { db ->
            db.saveState("""{"cards":[{"id":"c1","name":"林"}]}""")
            db.addDiary("role", "c1", "第一天", "今天很好")
            db.addDiary("role", "c2", "别人的", "不该出现")
            db.addMemory("c1", "喜欢猫")
        }
        AppDb(context).use { db ->
            assertEquals("""{"cards":[{"id":"c1","name":"林"}]}""", db.loadState())
            val diaries = db.diaries("c1")
            assertEquals(listOf("第一天"), diaries.map { it.title })
            assertEquals("- 喜欢猫", db.memoryContext("c1"))
            db.deleteDiary(diaries[0].id)
            db.deleteMemoryNode(db.memoryNodes("c1")[0].id)
            assertTrue(db.diaries("c1").isEmpty())
            assertEquals("", db.memoryContext("c1"))
        }
    }
}
