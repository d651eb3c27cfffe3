package com.lanmezo.universal.media.offline;

import com.lanmezo.universal.api.Headers;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The platform's offline media endpoints: a session for a batch of files (its answer, read as raw
 * JSON, gives the session id and the URL to upload to), then one multipart upload per file to
 * that URL.
 */
interface OfflineMediaApi {

    @POST("agent/offline-media-sessions")
    Call<ResponseBody> createOfflineMediaSession(@Header(Headers.Authorization.AuthV3) String token,
                                                 @Body OfflineMediaSession.Request body);

    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String url,
                                  @Header(Headers.Authorization.AuthV3) String sessionId,
                                  @Part MultipartBody.Part name,
                                  @Part MultipartBody.Part file);
}
