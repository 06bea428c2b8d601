package com.lorsalix.shiyu

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.FileServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class DesktopPetTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)

    @Test
    fun coreDownloadServiceStoresTheRuntimeFromItsHost() {
        FileServer().use { server ->
            val core = "var Live2DCubismCore;(function(){/* stand-in core */})();\n".repeat(3000).toByteArray()
            prefs.edit().putString(Live2DRepository.KEY_CORE_URL,
                server.put("/sdk-web/cubismcore/live2dcubismcore.min.js", core))
                .putBoolean("live2d_core_download_running", true).commit() // left by a download whose process was killed
            Robolectric.buildService(Live2DCoreDownloadService::class.java).create().startCommand(0, 1)
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            val deadline = System.currentTimeMillis() + 15_000
            fun done() = notifications.getNotification(7057)?.extras?.getString("android.text")?.startsWith("Core 下载") == true
            while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals("", prefs.getString("live2d_core_download_error", ""))
            assertEquals(100, prefs.getInt("live2d_core_download_progress", 0))
            assertTrue(Live2DRepository.hasRuntime(context))
            assertArrayEquals(core, Live2DRepository.runtimeFile(context).readBytes())
        }
    }

    @Test
    fun syncStartsThePetWhenEnabledAndItShowsTheRole() {
        val card = MainActivity.Card().apply { id = "c1"; name = "林" }
        AppDb(context).use { it.saveState(JSONObject().put("cards", JSONArray().put(card.json())).toString()) }
        ShadowSettings.setCanDrawOverlays(true)
        prefs.edit().putBoolean("experimental_desktop_pet_enabled", true)
            .putString("experimental_desktop_pet_card_id", "c1").commit()
        DesktopPetService.sync(context)
        val intent = shadowOf(context as Application).nextStartedService
        assertEquals(DesktopPetService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(DesktopPetService::class.java, intent).create().startCommand(0, 1).get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(windows.flatMap(::texts).toString(), windows.flatMap(::texts).contains("林"))
    }
}
