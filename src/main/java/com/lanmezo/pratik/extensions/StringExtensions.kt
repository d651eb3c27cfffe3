/*
 * Helpers that take the text before the first newline and remove every case-sensitive occurrence.
 */
package com.lanmezo.pratik.extensions

val String.firstLine: String
    get() = this.split("\n").first()

infix fun String.remove(string: String): String =
    replace(string, "", false)

infix fun String.remove(char: Char): String =
    remove("$char")
