/*
 * Binds the session repository and reference data source interfaces to their implementations, and
 * creates the reference API from the graph's Retrofit instance, so dependents inject only the
 * interfaces.
 */
package com.lanmezo.session.di

import com.lanmezo.session.SessionRepository
import com.lanmezo.session.SessionRepositoryImpl
import com.lanmezo.session.datasource.reference.ReferenceDataSource
import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3
import com.lanmezo.session.datasource.reference.v3.ReferenceDataSourceV3Impl

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module
abstract class SessionModule {

    @Binds
    internal abstract fun provideSessionRepository(sessionRepositoryImpl: SessionRepositoryImpl): SessionRepository

    @Binds
    internal abstract fun provideReferenceDataSource(referenceDataSource: ReferenceDataSourceV3Impl): ReferenceDataSource

    companion object {

        @Provides
        @JvmName("provideReferenceApiV3\$session_release")
        internal fun provideReferenceApiV3(retrofit: Retrofit): ReferenceApiV3 {
            // The API's base URL and converters come from whichever Retrofit instance the graph
            // supplies.
            return retrofit.create(ReferenceApiV3::class.java)
        }
    }
}
