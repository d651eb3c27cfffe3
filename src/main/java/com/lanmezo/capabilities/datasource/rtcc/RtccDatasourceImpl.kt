package com.lanmezo.capabilities.datasource.rtcc

import com.google.gson.Gson
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesResponseEntity
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesUpdateEntity
import com.lanmezo.common.DataChannelAction

import javax.inject.Inject

class RtccDatasourceImpl @Inject constructor() : RtccDatasource {

    override fun response(id: String, capabilities: List<RtccCapability>) {
        DataChannelAction.CAPABILITIES_RESPONSE.send(
            Gson().toJson(CapabilitiesResponseEntity(id, capabilities.map { it.code }))
        )
    }

    override fun update(id: String, add: List<RtccCapability>, remove: List<RtccCapability>) {
        DataChannelAction.CAPABILITIES_UPDATE.send(
            Gson().toJson(CapabilitiesUpdateEntity(id, add.map { it.code }, remove.map { it.code }))
        )
    }
}
