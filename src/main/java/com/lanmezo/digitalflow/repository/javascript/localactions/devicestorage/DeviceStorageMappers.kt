/*
 * Maps between the device storage request and result entities and the repository's
 * LocalActionRequest and LocalActionResponse types. Request entities become ExpectedResponse
 * requests, with the callback string copied unchanged and the key and value taken from the nested
 * parameters. Success responses become result entities. Remove is the one mapping that reshapes
 * data: it turns its key into a Regex.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * The stored value is passed through untouched, wrapped in a nested Success inside the result
 * entity.
 */
internal fun LocalActionResponse.Success.DeviceStorageGet.toDeviceStorageGetResultEntity(): DeviceStorageGetResultEntity {
    val success = DeviceStorageGetResultEntity.Success(value = value)
    return DeviceStorageGetResultEntity(success)
}

internal fun LocalActionResponse.Success.DeviceStorageHas.toDeviceStorageHasResultEntity(): DeviceStorageHasResultEntity {
    val success = DeviceStorageHasResultEntity.Success(has)
    return DeviceStorageHasResultEntity(success)
}

/**
 * Remove and set responses carry no data into the result, so these return the same result instance
 * on every call.
 */
internal fun LocalActionResponse.Success.DeviceStorageRemove.toDeviceStorageRemoveResultEntity(): DeviceStorageRemoveResultEntity {
    return DeviceStorageRemoveResultEntity
}

internal fun LocalActionResponse.Success.DeviceStorageSet.toDeviceStorageSetResultEntity(): DeviceStorageSetResultEntity {
    return DeviceStorageSetResultEntity
}

internal fun DeviceStorageGetRequestEntity.toLocalActionRequestDeviceStorageGet(): LocalActionRequest.ExpectedResponse.DeviceStorageGet {
    return LocalActionRequest.ExpectedResponse.DeviceStorageGet(
        callback = callback,
        key = parameters.key
    )
}

internal fun DeviceStorageHasRequestEntity.toLocalActionRequestDeviceStorageHas(): LocalActionRequest.ExpectedResponse.DeviceStorageHas {
    return LocalActionRequest.ExpectedResponse.DeviceStorageHas(
        callback = callback,
        key = parameters.key
    )
}

/**
 * Regex(parameters.key) throws PatternSyntaxException for an invalid pattern such as "[".
 * Characters like '.' also match more than themselves, so the key "a.b" would match "axb" as well.
 */
internal fun DeviceStorageRemoveRequestEntity.toLocalActionRequestDeviceStorageRemove(): LocalActionRequest.ExpectedResponse.DeviceStorageRemove {
    // The key is interpreted as a pattern, so a single request can remove several entries
    return LocalActionRequest.ExpectedResponse.DeviceStorageRemove(
        callback = callback,
        key = Regex(parameters.key)
    )
}

/**
 * Unlike remove, set forwards both key and value as plain strings, with no interpretation.
 */
internal fun DeviceStorageSetRequestEntity.toLocalActionRequestDeviceStorageSet(): LocalActionRequest.ExpectedResponse.DeviceStorageSet {
    return LocalActionRequest.ExpectedResponse.DeviceStorageSet(
        callback = callback,
        key = parameters.key,
        value = parameters.value,
    )
}
