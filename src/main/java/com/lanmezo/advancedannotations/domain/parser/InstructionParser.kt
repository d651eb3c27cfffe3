package com.lanmezo.advancedannotations.domain.parser

/**
 * Definition of an instruction parser.
 *
 * @param delimiter is the value of the instruction delimiter (drawing annotation instructions comes
 * with a delimiter)
 */
abstract class InstructionParser<T>(val delimiter: Char) {

    /**
     * Instruction parser info
     */
    val parsedValue: T?
        get() = value

    /**
     * Instruction parsing result
     */
    var value: T? = null

    /**
     * Parser method.
     *
     * @param string is the instruction superset
     * @return The remaining (not parsed) instruction superset
     */
    fun parse(string: String): String = string.substring(parseComponent(string))


    /**
     * Parser function.
     *
     * @param string is the instruction to parse
     *
     * @return the size of instruction superset that was parsed
     */
    abstract fun parseComponent(string: String): Int
}
