package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor

class ColorParser : InstructionParser<AnnotationColor>(ColorInstruction) {

    /**
     * Definition of color value instruction
     */
    companion object {
        const val ColorInstruction = 'C'
    }

    /**
     * Parser function.
     *
     * @param string is the instruction to parse
     *
     * @return the size of instruction superset that was parsed
     */
    override fun parseComponent(string: String): Int {
        val value = string.substring(1, 7) // color code is 6 characters
        this.value = AnnotationColor(value)
        return 1 + value.length
    }
}
