package com.lorsalix.shiyu

import android.content.SharedPreferences
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * A backup of the whole local state: AppDb's tables (the saved state with cards and chats, diaries, memories,
 * the realtime library) and the settings. With a password the document is encrypted (PBKDF2 + AES-GCM) and also
 * carries the secrets (API keys, tokens); without one the secrets stay out of it.
 */
object AppBackup {
    const val FORMAT = "shiyu-backup"

    class WrongPasswordException : Exception("备份密码错误或文件已损坏")

    /** The backup document for [db], [prefs] and (encrypted backups only) [secrets]. */
    fun build(db: AppDb, prefs: SharedPreferences, secrets: SharedPreferences, password: String): String {
        val payload = JSONObject().put("tables", db.exportTables()).put("prefs", dumpPrefs(prefs))
        val document = JSONObject().put("format", FORMAT).put("version", 1)
            .put("appVersion", BuildConfig.VERSION_NAME).put("createdAt", System.currentTimeMillis())
        if (password.isEmpty()) return document.put("encrypted", false).put("payload", payload).toString()
        payload.put("secrets", dumpPrefs(secrets))
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), GCMParameterSpec(128, iv))
        val sealed = cipher.doFinal(payload.toString().toByteArray(Charsets.UTF_8))
        return document.put("encrypted", true).put("salt", b64(salt)).put("iv", b64(iv)).put("data", b64(sealed)).toString()
    }

    fun isEncrypted(text: String): Boolean = runCatching { JSONObject(text).optBoolean("encrypted") }.getOrDefault(false)

    /** Replaces the local state with the backup's; throws on a foreign file or a wrong password. */
    fun restore(text: String, password: String, db: AppDb, prefs: SharedPreferences, secrets: SharedPreferences) {
        val document = JSONObject(text)
        require(document.optString("format") == FORMAT) { "不是时遇备份文件" }
        val payload = if (document.optBoolean("encrypted")) {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val plain = runCatching {
                cipher.init(Cipher.DECRYPT_MODE, key(password, unb64(document.getString("salt"))), GCMParameterSpec(128, unb64(document.getString("iv"))))
                cipher.doFinal(unb64(document.getString("data")))
            }.getOrElse { throw WrongPasswordException() }
            JSONObject(String(plain, Charsets.UTF_8))
        } else document.getJSONObject("payload")
        db.importTables(payload.getJSONObject("tables"))
        loadPrefs(prefs, payload.optJSONObject("prefs") ?: JSONObject())
        payload.optJSONObject("secrets")?.let { loadPrefs(secrets, it) }
    }

    private fun key(password: String, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(password.toCharArray(), salt, 120_000, 256)
        return SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
    }

    private fun dumpPrefs(prefs: SharedPreferences): JSONObject {
        val out = JSONObject()
        prefs.all.forEach { (name, value) ->
            val entry = when (value) {
                is Boolean -> JSONObject().put("t", "b").put("v", value)
                is Int -> JSONObject().put("t", "i").put("v", value)
                is Long -> JSONObject().put("t", "l").put("v", value)
                is Float -> JSONObject().put("t", "f").put("v", value.toDouble())
                is Set<*> -> JSONObject().put("t", "set").put("v", JSONArray(value.map { it.toString() }))
                null -> null
                else -> JSONObject().put("t", "s").put("v", value.toString())
            }
            if (entry != null) out.put(name, entry)
        }
        return out
    }

    private fun loadPrefs(prefs: SharedPreferences, values: JSONObject) {
        val editor = prefs.edit().clear()
        values.keys().forEach { name ->
            val entry = values.optJSONObject(name) ?: return@forEach
            when (entry.optString("t")) {
                "b" -> editor.putBoolean(name, entry.optBoolean("v"))
                "i" -> editor.putInt(name, entry.optInt("v"))
                "l" -> editor.putLong(name, entry.optLong("v"))
                "f" -> editor.putFloat(name, entry.optDouble("v").toFloat())
                "set" -> editor.putStringSet(name, entry.optJSONArray("v")?.let { rows -> (0 until rows.length()).map { rows.optString(it) }.toSet() } ?: emptySet())
                else -> editor.putString(name, entry.optString("v"))
            }
        }
        editor.commit()
    }

    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
    private fun unb64(text: String) = Base64.decode(text, Base64.NO_WRAP)
}
