/*
 * Gives the digital flow graph the ContentResolver of the injected Context, read on each
 * injection.
 */
package com.lanmezo.digitalflow.di

import android.content.ContentResolver
import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class DigitalFlowLibModule {

    @Provides
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver
}
