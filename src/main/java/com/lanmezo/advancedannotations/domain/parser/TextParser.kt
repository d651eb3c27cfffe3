/*
 * Reads a 'T' instruction with two position numbers and a message, and stores them together as
 * TextParameters.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.TextParameters

class TextParser : InstructionParser<TextParameters>(TextInstruction) {

    /**
     * Definition of text command instruction
     */
    companion object {
        const val TextInstruction = 'T'
    }

    override fun parseComponent(string: String): Int {
        // Parse text information
        val num1Str = string.substring(1).getNextDigits()
        // The second number starts after the delimiter, the first number and one separator
        // character.
        val num2Str = string.substring(2 + num1Str.length).getNextDigits()
        val textStr = string.substring(3 + num1Str.length + num2Str.length).getTextMessage()
        val position = AnnotationPosition.from(num1Str, num2Str)
        value = TextParameters(position, textStr)
        // Four characters are counted beyond the numbers and text: the delimiter, two separators
        // and one after the text, so 10, 20 and a 2-character text give 10.
        return 4 + num1Str.length + num2Str.length + textStr.length
    }
}
