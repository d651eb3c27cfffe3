/*
 * Scope annotation that ties upload bindings to one component's lifetime.
 */
package com.lanmezo.fileupload.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@Scope
annotation class FileUploadResultScope
