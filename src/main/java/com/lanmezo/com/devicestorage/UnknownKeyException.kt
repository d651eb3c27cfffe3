package com.lanmezo.com.devicestorage

/**
 * Thrown by DeviceStorageRepository.get for a key that holds no value.
 */
class UnknownKeyException(key: String) : Exception("Unknown key: $key")
