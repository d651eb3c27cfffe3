/*
 * Fetches a Reference and switches user roles through a Retrofit API, turning each HTTP response
 * into a Result. getReference enqueues its call asynchronously and bridges the callback into a
 * coroutine with suspendCoroutine. It keeps that call in a field so interruptGetReference can
 * cancel it. The role switches run their call synchronously instead. Both paths follow one
 * pattern: an unsuccessful status or a mapping failure is logged and returned as
 * Result.Error(Unit).
 */
package com.lanmezo.session.datasource.reference.v3

import android.net.Uri

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.session.Reference
import com.lanmezo.session.ReferenceUpdate
import com.lanmezo.session.datasource.reference.ReferenceDataSource
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupRequestEntity
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupResponseEntity
import com.lanmezo.session.datasource.reference.v3.startup.toReference
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchRequestEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchResponseEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.toReferenceUpdate

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReferenceDataSourceV3Impl @Inject
constructor(private val referenceApi: ReferenceApiV3) : ReferenceDataSource {

    // Holds only the most recent getReference call, so a second concurrent getReference overwrites
    // it and interruptGetReference then cancels only the latest one.
    private var ongoingGetReferenceCall: Call<ReferenceStartupResponseEntity>? = null

    private fun onGetReferenceResponse(response: Response<ReferenceStartupResponseEntity>): Result<Reference, Unit> {

        if (!response.isSuccessful) {

            Logger.e(message = "Failed to get Reference. Server response code=${response.code()}, body=${response.errorBody()}")

            return Result.Error(Unit)
        }

        return try {

            // A successful response with a null body makes the !! throw. The catch below turns
            // that into Result.Error, just as it does for any exception thrown by toReference,
            // such as an unparsable hex acdMask.
            with(response.body()!!) {

                Result.Success(this.toReference())
            }
        } catch (e: Exception) {

            Logger.e(throwable = e, message = "Failed to parse Reference sent by server: ${response.body()}")

            Result.Error(Unit)
        }
    }

    // Same shape as onGetReferenceResponse but maps with toReferenceUpdate, so a null body or a
    // mapping exception also ends as Result.Error(Unit).
    private fun onSwitchResponse(response: Response<ReferenceSwitchResponseEntity>): Result<ReferenceUpdate, Unit> {

        if (!response.isSuccessful) {

            Logger.e(message = "Failed to get reference update. Server response code=${response.code()}, body=${response.errorBody()}")

            return Result.Error(Unit)
        }

        return try {

            with(response.body()!!) {

                Result.Success(this.toReferenceUpdate())
            }
        } catch (e: Exception) {

            Logger.e(throwable = e, message = "Failed to parse reference update sent by server: ${response.body()}")

            Result.Error(Unit)
        }
    }

    override suspend fun getReference(uri: Uri): Result<Reference, Unit> {

        return suspendCoroutine { continuation ->

            ongoingGetReferenceCall =
                referenceApi.getReference(ReferenceStartupRequestEntity.create(uri = uri))
                    .apply {
                        enqueue(object : Callback<ReferenceStartupResponseEntity> {
                            override fun onFailure(
                                call: Call<ReferenceStartupResponseEntity>,
                                t: Throwable
                            ) {
                                Logger.e(throwable = t, message = "Failed to get Reference")

                                // Resuming with an error instead of throwing means getReference
                                // reports network failures as a Result rather than raising them.
                                continuation.resume(Result.Error(Unit))
                            }

                            override fun onResponse(
                                call: Call<ReferenceStartupResponseEntity>,
                                response: Response<ReferenceStartupResponseEntity>
                            ) {
                                continuation.resume(onGetReferenceResponse(response))
                            }
                        })
                    }
        }
    }

    // Retrofit reports cancellation of an enqueued call through onFailure, so a suspended
    // getReference resumes with Result.Error. If no call has been started, this does nothing.
    override fun interruptGetReference() {
        ongoingGetReferenceCall?.cancel()
    }

    // execute runs the request synchronously on the calling thread, and only a received response
    // reaches onSwitchResponse.
    override suspend fun switchToAttendee(token: AuthorizationToken): Result<ReferenceUpdate, Unit> =
        onSwitchResponse(
            referenceApi.switchRole(
                authorization = LanmeZoHeaders.Authorization.External(token),
                entity = ReferenceSwitchRequestEntity.create(UserRole.Attendee),
            ).execute()
        )

    // Identical to switchToAttendee except that the requested role is UserRole.Guest.
    override suspend fun switchToGuest(token: AuthorizationToken): Result<ReferenceUpdate, Unit> =
        onSwitchResponse(
            referenceApi.switchRole(
                authorization = LanmeZoHeaders.Authorization.External(token),
                entity = ReferenceSwitchRequestEntity.create(UserRole.Guest),
            ).execute()
        )
}
