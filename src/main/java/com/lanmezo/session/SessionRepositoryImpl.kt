/*
 * Passes each SessionRepository call straight to the injected ReferenceDataSource, and returns the
 * data source's Result unchanged, without caching.
 */
package com.lanmezo.session

import android.net.Uri

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result
import com.lanmezo.session.datasource.reference.ReferenceDataSource

import javax.inject.Inject

internal class SessionRepositoryImpl @Inject
constructor(private val referenceDataSource: ReferenceDataSource) : SessionRepository {

    override suspend fun getReference(uri: Uri): Result<Reference, Unit> = referenceDataSource.getReference(uri)

    // Whatever getReference is in flight is stopped, or not, by the data source alone.
    override fun interruptGetReference() = referenceDataSource.interruptGetReference()

    override suspend fun switchToAttendee(token: AuthorizationToken): Result<ReferenceUpdate, Unit> =
        referenceDataSource.switchToAttendee(token)

    override suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit> =
        referenceDataSource.switchToGuest(token)
}
