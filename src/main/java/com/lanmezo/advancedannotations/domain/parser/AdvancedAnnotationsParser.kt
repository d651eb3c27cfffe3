/*
 * Converts between in-band annotation messages and annotation data. In takes peers' messages, and
 * Out emits the parameters parsed from them and the messages to send for local annotations.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InbandMessageAnnotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import io.reactivex.rxjava3.core.Observable

internal interface AdvancedAnnotationsParser {

    fun clear()

    /**
     * The module binds In, Out and the whole parser to one AdvancedAnnotationsParserImpl.
     */
    interface In {
        fun parseMessage(message: InbandMessageAnnotation)
    }

    interface Out {
        /**
         * Parameters parsed from the peers' messages.
         */
        val annotationParameters: Observable<AnnotationParameters>

        /**
         * Messages to send for the local annotations.
         */
        val messageCommands: Observable<InbandMessageAnnotation>
    }
}
