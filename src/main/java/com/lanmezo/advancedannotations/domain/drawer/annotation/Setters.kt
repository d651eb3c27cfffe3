/*
 * Single-method interfaces, each letting a receiver accept one kind of value: a colour, position,
 * rotation, scale, resource setting or text. AddPosition is the only one whose method is add
 * rather than set.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.TextParameters
import com.lanmezo.advancedannotations.domain.settings.Setting

interface AddPosition {
    fun add(position: AnnotationPosition)
}

interface SetColor {
    fun set(color: AnnotationColor)
}

interface SetPosition {
    fun set(position: AnnotationPosition)
}

interface SetRotation {
    fun set(rotation: AnnotationRotation)
}

interface SetScale {
    fun set(scale: AnnotationScale)
}

interface SetSetting {
    fun set(setting: Setting)
}

interface SetText {
    fun set(text: TextParameters)
}
