package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition

class PositionParser : InstructionParser<AnnotationPosition>(PositionInstruction) {

    /**
     * Definition of Position command instruction
     */
    companion object {
        const val PositionInstruction = 'P'
    }

    override fun parseComponent(string: String): Int {
        // Parse the two numbers of the position, separated by one character
        val num1Str = string.substring(1).getNextDigits()
        val num2Str = string.substring(2 + num1Str.length).getNextDigits()
        value = AnnotationPosition.from(num1Str, num2Str)
        return 2 + num1Str.length + num2Str.length
    }
}
