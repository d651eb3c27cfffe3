/*
 * Wraps an integer that identifies a resource used by an annotation.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class ResourceId(val value: Int)
