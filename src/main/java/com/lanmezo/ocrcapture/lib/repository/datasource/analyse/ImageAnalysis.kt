/*
 * Holds the outcome of text recognition on one image: the cropped focus area's size, the full
 * recognized text, and its block, line and element hierarchy.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse

import android.graphics.Rect

/**
 * Analyse result for a given image.
 */
internal data class ImageAnalysis(val focus: Rect, val text: String, val blocks: List<Block>) {
    data class Element(val text: String, val boundingBox: Rect?)
    data class Line(val text: String, val boundingBox: Rect?, val elements: List<Element>)
    data class Block(val text: String, val boundingBox: Rect?, val lines: List<Line>)
}
