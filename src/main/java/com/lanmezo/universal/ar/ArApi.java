package com.lanmezo.universal.ar;

import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The platform's AR measure picture upload, authorized by the session hash.
 */
interface ArApi {

    @POST("guest/ar-pictures")
    Call<JsonApi.Wrapper<ArPictureUpload>> upload(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                                  @Body JsonApi.Wrapper<ArPictureUpload> body);
}
