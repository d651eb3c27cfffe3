/*
 * Reads an 'S' instruction followed by decimal digits and stores them as an AnnotationScale.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale

class ScaleParser : InstructionParser<AnnotationScale>(ScaleInstruction) {

    /**
     * Definition of scale command instruction
     */
    companion object {
        const val ScaleInstruction = 'S'
    }

    override fun parseComponent(string: String): Int {
        // Parse Scale information
        val valueStr = string.substring(1).getNextDigits()
        // toInt(10) throws NumberFormatException if the digit string is empty.
        value = AnnotationScale(valueStr.toInt(10))
        return 1 + valueStr.length
    }
}
