/*
 * Source contract for session references: fetching one for a link, interrupting that fetch, and
 * switching role with an authorization token. Each call returns a Result whose failure carries
 * Unit.
 */
package com.lanmezo.session.datasource.reference

import android.net.Uri

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.Result
import com.lanmezo.session.Reference
import com.lanmezo.session.ReferenceUpdate

internal interface ReferenceDataSource {

    suspend fun getReference(uri: Uri): Result<Reference, Unit>

    fun interruptGetReference()

    suspend fun switchToAttendee(token: AuthorizationToken): Result<ReferenceUpdate, Unit>

    suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit>
}
