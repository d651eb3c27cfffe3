/*
 * Converts between annotation parameters and in-band text messages. Outgoing: transmittable
 * commands from the event interpreter are serialized into a compact delimiter-tagged string.
 * Incoming: parseMessage pushes messages into a subject, unSerialize decodes them, and messages
 * that cannot be decoded are dropped. autoConnect(0) connects the incoming chain as soon as the
 * object is built, and the connection is held in `disposables`. After clear() disposes it,
 * messages passed to parseMessage are no longer parsed.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InbandMessageAnnotation
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.SenderIdGetter
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class AdvancedAnnotationsParserImpl(
    eventInterpreter: EventInterpreter.Out,
    private val senderIdGetter: SenderIdGetter
) : AdvancedAnnotationsParser, AdvancedAnnotationsParser.In, AdvancedAnnotationsParser.Out {
    private val inBandMessages = PublishSubject.create<InbandMessageAnnotation>()

    private val disposables = CompositeDisposable()

    /**
     * Because of autoConnect(0), messages are parsed even before anyone subscribes; the most
     * recent one is kept for the next subscriber.
     */
    override val annotationParameters: Observable<AnnotationParameters> =
        inBandMessages
            .map { Optional.ofNullable(unSerialize(it)) }
            .filterIfPresent()
            .replay(1) // Late subscribers receive the last parsed parameters
            .autoConnect(0) { disposables.add(it) }

    /**
     * Drops non-transmittable commands, such as in-progress drops and local deletes, so only
     * shareable state is serialized.
     */
    override val messageCommands: Observable<InbandMessageAnnotation> =
        eventInterpreter.annotationCommands
            .filter(AnnotationCommand::transmittable)
            .map { InbandMessageAnnotation(serialize(it.parameters)) }

    override fun clear() {
        disposables.clear()
    }

    override fun parseMessage(message: InbandMessageAnnotation) {
        inBandMessages.onNext(message)
    }

    private fun serialize(parameters: AnnotationParameters): String = with(parameters) {
        // Header is "@", the sender id in hex, then the annotation id in decimal or '*'. Example:
        // remote id 26 with annotation 3 and delete gives "@1a3D". A Local sender is replaced by
        // the id from senderIdGetter at the time of serialization.
        var serialized = "@" + senderId.let {
            when (it) {
                AnnotationSenderId.Local -> localSenderId
                is AnnotationSenderId.Remote -> it.id
            }
        }.toString(16) + annotationId.let {
            when (it) {
                AnnotationId.All -> '*'
                is AnnotationId.Specific -> it.id
            }
        }
        // A delete message carries no other fields.
        if (delete) {
            serialized += "D"
        } else {
            resourceId?.let {
                serialized += "N" + it.value
            }
            line?.let {
                serialized += "L" + it.serialize()
            }
            position?.let {
                serialized += "P" + it.serialize()
            }
            // A scale of exactly 100 percent is not written.
            scale?.takeIf { !it.isHundred }?.let {
                serialized += "S" + it.percentString
            }
            rotation?.takeIf { it.value != 0 }?.let {
                // Example: -90 is sent as "R270".
                val positiveValue = if (it.value < 0) it.value + 360 else it.value // Negative angles are sent as positive ones
                serialized += "R" + positiveValue
            }
            color?.let {
                serialized += "C" + it.value
            }
            text?.let {
                // Text is the only field with an explicit terminator, written after its position
                // and separator.
                serialized += "T" + it.position.serialize() + ValueSeparator + it.message + TextTerminator
            }
        }
        serialized
    }

    /**
     * Each matching parser consumes its section and returns the rest of the string. The loop stops
     * when the rest is blank or when no parser's delimiter matches its first character, leaving
     * any remainder unread. Any exception discards the whole message.
     */
    private fun unSerialize(annotation: InbandMessageAnnotation): AnnotationParameters? {
        var serialized = if (!annotation.message.startsWith('@')) {
            "@${annotation.message}" // Add the sender delimiter when it is missing
        } else {
            annotation.message
        }
        val annotationParser = AnnotationParser()
        val resourceParser = ResourceParser()
        val deleteParser = DeleteParser()
        val positionParser = PositionParser()
        val lineParser = LineParser()
        val scaleParser = ScaleParser()
        val rotationParser = RotationParser()
        val colorParser = ColorParser()
        val textParser = TextParser()
        val parsers = mutableListOf<InstructionParser<*>>().apply {
            add(annotationParser)
            add(resourceParser)
            add(deleteParser)
            add(positionParser)
            add(lineParser)
            add(scaleParser)
            add(rotationParser)
            add(colorParser)
            add(textParser)
        }
        try {
            while (serialized.isNotBlank()) {
                // firstOrNull means the first parser in list order wins if two parsers share a
                // delimiter.
                serialized = parsers.firstOrNull { serialized[0] == it.delimiter }?.parse(serialized)
                    ?: break
            }
        } catch (ex: Exception) {
            // Skip messages that cannot be parsed
            return null
        }

        // A message without both a sender and an annotation id yields null; a missing delete flag
        // defaults to false.
        val (senderId, annotationId) = annotationParser.parsedValue ?: return null
        return AnnotationParameters(
            senderId = senderId ?: return null,
            annotationId = annotationId ?: return null,
            delete = deleteParser.parsedValue ?: false,
            resourceId = resourceParser.parsedValue,
            line = lineParser.parsedValue,
            position = positionParser.parsedValue,
            scale = scaleParser.parsedValue,
            rotation = rotationParser.parsedValue,
            color = colorParser.parsedValue,
            text = textParser.parsedValue
        )
    }

    private val localSenderId: Int
        get() = senderIdGetter.get()
}
