/*
 * Holds one process-wide flag, which throws if read before it is assigned.
 */
package com.lanmezo.common

import kotlin.properties.Delegates

object IgnoreAndFilterInBandDataChannel {
    var value by Delegates.notNull<Boolean>()
}
