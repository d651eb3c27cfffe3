package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId

class AnnotationParser : InstructionParser<Pair<AnnotationSenderId, AnnotationId>>(AnnotationInstruction) {

    /**
     * Definition of annotation command instruction
     */
    companion object {
        const val AnnotationInstruction = '@'
    }

    override fun parseComponent(string: String): Int {
        // Parse Annotation info
        val senderCode = string.substring(1, 2)
        val senderId = if (senderCode == "L") {
            AnnotationSenderId.Local
        } else {
            AnnotationSenderId.Remote(senderCode.toInt(16))
        }
        // Get annotation id: '*' selects all annotations, otherwise a decimal id follows
        val (annotationId, idLength) = if (string[2] == '*') {
            Pair(AnnotationId.All, 1)
        } else {
            val idStr = string.substring(2).getNextDigits()
            Pair(AnnotationId.Specific(idStr.toInt(10)), idStr.length)
        }
        // Store and return the value
        value = Pair(senderId, annotationId)
        return 2 + idLength
    }
}
