package com.lorsalix.shiyu

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CrashProtectionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)

    @Test
    fun crashInsideAFeatureIsRecordedAndPausesThatFeature() {
        prefs.edit().putString("qqbot_accounts", """[{"id":"a","enabled":true}]""").commit()
        val passedOn = mutableListOf<Throwable>()
        val original = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        try {
            // Another test in this sandbox may have started the activity, which installs the handler once per process.
            for (flag in listOf("INSTALLED", "HANDLING"))
                ReflectionHelpers.getStaticField<java.util.concurrent.atomic.AtomicBoolean>(CrashProtection::class.java, flag).set(false)
            CrashProtection.install(context)
            val error = IllegalStateException("boom").apply {
                stackTrace = arrayOf(StackTraceElement("com.lorsalix.shiyu.QqBotService\$BotSession", "connect", "QqBotService.java", 180))
            }
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
            assertEquals(listOf<Throwable>(error), passedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
        val record = CrashProtection.records(context).single()
        assertEquals("qqbot", record.featureId)
        assertEquals("IllegalStateException: boom", record.reason)
        assertFalse(JSONArray(prefs.getString("qqbot_accounts", "")).getJSONObject(0).getBoolean("enabled"))
        assertTrue(CrashProtection.consumeNotice(context).startsWith("闪退保护已暂停"))
        assertEquals("", CrashProtection.consumeNotice(context))
    }
}
