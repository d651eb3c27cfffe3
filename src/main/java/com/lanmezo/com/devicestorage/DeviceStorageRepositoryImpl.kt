/*
 * Stores strings in a private SharedPreferences file and, on clean(), drops sessions whose expiry
 * has passed. Session entries are keyed as a prefix ending in :session, and the matching :context
 * and :taskQueue keys are removed with them. Entries that fail to decode or parse are logged and
 * left in place.
 */
package com.lanmezo.com.devicestorage

import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import androidx.core.content.edit
import com.lanmezo.com.devicestorage.di.DeviceStoragePreferences
import com.lanmezo.pratik.logs.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class DeviceStorageRepositoryImpl @Inject constructor(
	@DeviceStoragePreferences
	private val preferences: SharedPreferences
) : DeviceStorageRepository {

	override fun clean() {
		// Only keys that end in :session are checked; each value is Base64 text of a JSON object
		// whose data.attributes.expiresAt holds the expiry.
		preferences.all.keys
			.filter { Regex("^(.*):session\$").matches(it) }
			.forEach { sessionKey ->
				preferences.getString(sessionKey, null)?.let { value ->
					try {
						val jsonString = String(Base64.decode(value, Base64.DEFAULT))
						val jsonObject = JSONObject(jsonString).let { session ->
							session.optJSONObject("data")?.let { data ->
								data.optJSONObject("attributes")
							}
						}
						if (jsonObject != null) {
							jsonObject.optString("expiresAt")?.takeIf { it.isNotEmpty() }?.let { expiresAt ->
								val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(expiresAt)?.time ?: Long.MAX_VALUE
								val actualTime = Date().time
								if (time <= actualTime) {
									preferences.edit {
										remove(sessionKey)
										// For example, user:session also removes user:context and
										// user:taskQueue in the same edit.
										remove(sessionKey.replace(":session", ":context"))
										remove(sessionKey.replace(":session", ":taskQueue"))
									}
								}
							}
						}
					} catch (e: IllegalArgumentException) {
						val message = "unable to parse base64 file"
						// Logging is guarded so a failing Timber call cannot stop the loop over
						// the remaining keys; Log.w is the fallback.
						try {
							Timber.e(e, message, null)
						} catch (logError: Exception) {
							Log.w(Logger.tag, "Unable to log: $message", logError)
						}
					} catch (e: JSONException) {
						try {
							Timber.e(e, "unable to convert jsonString in JsonObject", null)
						} catch (logError: Exception) {
							Log.w(Logger.tag, "Unable to log: unable to convert jsonString in JsonObject", logError)
						}
					} catch (e: ParseException) {
						try {
							Timber.e(e, "unable to parse session expiry date", null)
						} catch (logError: Exception) {
							Log.w(Logger.tag, "Unable to log: unable to parse session expiry date", logError)
						}
					}
				}
			}
	}

	override fun contains(key: String) = preferences.contains(key)

	@Throws(UnknownKeyException::class)
	override fun get(key: String): String = preferences.getString(key, null)
		?: throw UnknownKeyException(key)

	/**
	 * Unlike clean(), the regex may match any part of a key, so Regex("token") removes every key
	 * containing token, each in its own edit.
	 */
	override fun remove(regex: Regex) =
		preferences.all.keys
			.filter { it.contains(regex) }
			.forEach {
				preferences.edit {
					remove(it)
				}
			}

	override fun save(key: String, value: String) {
		preferences.edit {
			putString(key, value)
		}
	}
}
