package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * Serializes to {}: the reply itself confirms the value was stored.
 */
internal object DeviceStorageSetResultEntity : ResultEntity
