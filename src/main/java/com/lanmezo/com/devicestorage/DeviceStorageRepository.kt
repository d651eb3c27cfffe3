/*
 * Contract for string key-value storage with lookup, pattern removal and a clean-up operation.
 */
package com.lanmezo.com.devicestorage

interface DeviceStorageRepository {

	fun clean()
	fun contains(key: String): Boolean

	@Throws(UnknownKeyException::class)
	operator fun get(key: String): String
	fun remove(regex: Regex)
	fun save(key: String, value: String)
}
