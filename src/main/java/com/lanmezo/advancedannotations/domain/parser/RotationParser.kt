/*
 * Reads an 'R' instruction followed by decimal digits and stores them as an AnnotationRotation.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation

class RotationParser : InstructionParser<AnnotationRotation>(RotationInstruction) {

    /**
     * Definition of rotation command instruction
     */
    companion object {
        const val RotationInstruction = 'R'
    }

    override fun parseComponent(string: String): Int {
        // Parse Rotation information
        val valueStr = string.substring(1).getNextDigits()
        value = AnnotationRotation(valueStr.toInt(10))
        // The result is the delimiter plus the digit count, so "R90" gives 3 and parse cuts those
        // characters off.
        return 1 + valueStr.length
    }
}
