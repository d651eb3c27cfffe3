/*
 * Declares the contract for choosing an annotation drawing mode. Callers pick an UpdateCapability,
 * then a mode through the Driven or the Standalone selector, and read the resulting Mode from the
 * state stream. The actions Observer accepts Action values, and clear takes no arguments.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.libraries.archi.nucleus.Action
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

interface DrawingModeSelector {

  fun clear()

  val state: Observable<Mode>

  val actions: Observer<Action>

  enum class UpdateCapability {
    Driven,
    Standalone
  }

  enum class DrivenMode {
    None,
    Pointer,
    Draw,
    Drop,
  }

  enum class StandaloneMode {
    Pointer,
    DrawDrop,
  }

  fun selectUpdateCapability(capability: UpdateCapability)

  fun selectDrivenMode(request: AdvancedAnnotationsAPI.AnnotationRequest)

  fun selectStandaloneMode(mode: StandaloneMode)

  /**
   * The writeMode field holds the capability, and mode is nullable, so a Mode can carry a
   * capability with no configuration.
   */
  data class Mode(val writeMode: UpdateCapability, val mode: ModeConfiguration?)

  /**
   * Sealed, so a when over it must cover all five subclasses: three Driven and two Standalone.
   */
  sealed class ModeConfiguration {

    data class DrivenPointer(val color: AnnotationColor, val resourceId: ResourceId, val scale: AnnotationScale) : ModeConfiguration()

    data class DrivenDraw(val color: AnnotationColor) : ModeConfiguration()

    data class DrivenDrop(val color: AnnotationColor, val resourceId: ResourceId) : ModeConfiguration()

    data class StandalonePointer(val color: AnnotationColor) : ModeConfiguration()

    data class StandaloneDrawDrop(val color: AnnotationColor) : ModeConfiguration()
  }
}
