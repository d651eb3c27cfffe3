package com.lanmezo.capabilities.datasource.rtcc

import com.google.gson.Gson
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesResponseEntity
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesUpdateEntity
import com.lanmezo.common.DataChannelAction

import javax.inject.Inject

import net.midanex.sdk.Rtcc

/**
 * Sends in band on the current call, written as the DataChannelAction messages are: the message's
 * name, the separator, then the JSON entity.
 */
class RtccDatasourceImpl @Inject constructor() : RtccDatasource {

    override fun response(id: String, capabilities: List<RtccCapability>) =
        send(RESPONSE, Gson().toJson(CapabilitiesResponseEntity(id, capabilities.map { it.code })))

    override fun update(id: String, add: List<RtccCapability>, remove: List<RtccCapability>) =
        send(UPDATE, Gson().toJson(CapabilitiesUpdateEntity(id, add.map { it.code }, remove.map { it.code })))

    private fun send(name: String, json: String) {
        Rtcc.instance().dataChannel().sendInBand(name + DataChannelAction.SEPARATOR + json)
    }

    companion object {
        /** The console's request, answered by CapabilitiesRepository.register. */
        const val REQUEST = "CAPABILITIES_REQUEST"
        const val RESPONSE = "CAPABILITIES_RESPONSE"
        const val UPDATE = "CAPABILITIES_UPDATE"
    }
}
