/*
 * Reads an 'N' instruction followed by a decimal resource id and stores it as a ResourceId.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.ResourceId

class ResourceParser : InstructionParser<ResourceId>(ResourceInstruction) {

    /**
     * Definition of resource command instruction
     */
    companion object {
        const val ResourceInstruction = 'N'
    }

    override fun parseComponent(string: String): Int {
        // Parse Resource information
        val idValue = string.substring(1).getNextDigits()
        value = ResourceId(idValue.toInt(10))
        // The consumed length is the delimiter plus the digit string, so parse drops exactly that
        // prefix.
        return 1 + idValue.length
    }
}
