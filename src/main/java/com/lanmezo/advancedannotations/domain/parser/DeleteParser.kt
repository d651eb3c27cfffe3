/*
 * Parses the delete instruction, which carries no payload after its letter.
 */
package com.lanmezo.advancedannotations.domain.parser

class DeleteParser : InstructionParser<Boolean>(DeleteInstruction) {

    /**
     * Definition of delete command instruction
     */
    companion object {
        const val DeleteInstruction = 'D'
    }

    /**
     * The string is never read, so every input, even an empty one, sets value to true and returns
     * 1.
     */
    override fun parseComponent(string: String): Int {
        value = true
        return 1
    }
}
