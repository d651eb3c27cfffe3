/*
 * Declares Retrofit calls for agent registration, identity, use cases, pincodes, recordings,
 * notification tests, temporary tokens and prospects. Calls that take a Bearer parameter send it
 * in the header named by Headers.Authorization.Token. The registration, session, temporary token
 * and prospect calls take no header parameter. updateRecordingReport sends a plain String under
 * the AuthV3 header to a v3 path. Each method returns a Call that does nothing until it is
 * executed or enqueued.
 */
package com.lanmezo.universal.agent;

import com.lanmezo.universal.agent.registration.NewRegistration;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.model.v3.CaseReportRecordingRequestEntity;
import com.lanmezo.universal.model.v3.RecordingCaseReportingResponseEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The platform's agent endpoints (JSON:API documents). Calls made for a signed-in agent carry its
 * token as "Bearer" in {@link Headers.Authorization#Token}, the header RefreshTokenAuthenticator
 * renews on a 401.
 */
public interface AgentApi {

    /**
     * The OldRegistration flow pairs this call with deleteAuthorizationToken. NewRegistration uses
     * createSession, refreshToken and deleteNewToken on agent/sessions instead.
     */
    @POST("agent/authorization-tokens")
    Call<JsonApi.Wrapper<OldRegistration>> createAuthorizationToken(@Body JsonApi.Wrapper<OldRegistration> body);

    /**
     * The token goes in the path, where Retrofit URL-encodes it as one segment.
     */
    @DELETE("agent/authorization-tokens/{token}")
    Call<Void> deleteAuthorizationToken(@Path("token") String token);

    @POST("agent/sessions")
    Call<JsonApi.Wrapper<NewRegistration>> createSession(@Body JsonApi.Wrapper<NewRegistration> body);

    /**
     * Takes its credentials in the body rather than a header, and answers with a new
     * NewRegistration document.
     */
    @POST("agent/sessions/refresh")
    Call<JsonApi.Wrapper<NewRegistration>> refreshToken(@Body JsonApi.Wrapper<NewRegistration> body);

    @DELETE("agent/sessions/{token}")
    Call<Void> deleteNewToken(@Path("token") String token);

    /**
     * GET of the signed-in agent's identity. updateIdentity sends a changed Identity to the same
     * path with PATCH, and getConsent reads the consent sub-path into the same Identity type.
     */
    @GET("agent/identity")
    Call<JsonApi.Wrapper<Identity>> refresh(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token);

    @PATCH("agent/identity")
    Call<JsonApi.Wrapper<Identity>> updateIdentity(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                                   @Body JsonApi.Wrapper<Identity> body);

    @GET("agent/identity/consent")
    Call<JsonApi.Wrapper<Identity>> getConsent(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token);

    /**
     * The use case id is URL-encoded into the path.
     */
    @GET("agent/usecases/{id}")
    Call<JsonApi.Wrapper<Usecase>> getUsecase(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                              @Path("id") String id);

    /**
     * Pincodes are created with POST, read by id, resent with a PATCH that carries a body, and
     * deleted by id, always under the Bearer header.
     */
    @POST("agent/pincodes")
    Call<JsonApi.Wrapper<Pincode>> createPincode(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                                 @Body JsonApi.Wrapper<Pincode> body);

    @GET("agent/pincodes/{id}")
    Call<JsonApi.Wrapper<Pincode>> getPincode(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                              @Path("id") String id);

    @PATCH("agent/pincodes/{id}")
    Call<JsonApi.Wrapper<Pincode>> resendPincode(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                                 @Path("id") String id,
                                                 @Body JsonApi.Wrapper<Pincode> body);

    @DELETE("agent/pincodes/{id}")
    Call<Void> deletePincode(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                             @Path("id") String id);

    /**
     * Posts a Recording document under the Bearer header.
     */
    @POST("agent/recordings")
    Call<JsonApi.Wrapper<Recording>> createRecording(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                                     @Body JsonApi.Wrapper<Recording> body);

    /**
     * Unlike the agent paths, this call takes the token as a plain String in the AuthV3 header and
     * uses plain request and response entities instead of JSON:API wrappers.
     */
    @POST("v3/caseReports/recording")
    Call<RecordingCaseReportingResponseEntity> updateRecordingReport(@Header(Headers.Authorization.AuthV3) String token,
                                                                     @Body CaseReportRecordingRequestEntity body);

    /**
     * Has no body, and the response body type is Void, so only the status is read.
     */
    @POST("agent/notification-tests")
    Call<Void> createNotificationTest(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token);

    /**
     * Like registration, temporary token calls carry no Bearer header; resendTemporaryToken
     * PATCHes an existing one by id.
     */
    @POST("agent/temporary-tokens")
    Call<JsonApi.Wrapper<TemporaryToken>> createTemporaryToken(@Body JsonApi.Wrapper<TemporaryToken> body);

    @PATCH("agent/temporary-tokens/{id}")
    Call<JsonApi.Wrapper<TemporaryToken>> resendTemporaryToken(@Path("id") String id,
                                                               @Body JsonApi.Wrapper<TemporaryToken> body);

    /**
     * Sends a Lead document to the prospects resource without any header parameter.
     */
    @POST("agent/prospects")
    Call<JsonApi.Wrapper<Lead>> createProspect(@Body JsonApi.Wrapper<Lead> body);
}
