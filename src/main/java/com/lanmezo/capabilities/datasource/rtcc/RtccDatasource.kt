package com.lanmezo.capabilities.datasource.rtcc

/**
 * Sends the capability answers to the console over the call's data channel.
 */
interface RtccDatasource {

    /** The answer to request [id]: every capability the device has now. */
    fun response(id: String, capabilities: List<RtccCapability>)

    /** A change since the answer to request [id]. */
    fun update(id: String, add: List<RtccCapability>, remove: List<RtccCapability>)
}
