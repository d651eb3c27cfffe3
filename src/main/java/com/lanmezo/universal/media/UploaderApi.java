package com.lanmezo.universal.media;

import com.lanmezo.universal.api.Headers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The platform's picture upload endpoints: a picture group, then its pictures, either for the
 * signed-in agent or for a guest session (authorized by its hash or reference).
 */
interface UploaderApi {

    @POST("agent/upload-picture-groups")
    Call<GroupClient.GroupResponse> createPictureGroupAgent(@Header(Headers.Authorization.Token) String token,
                                                            @Body PictureGroup.Request body);

    @POST("guest/upload-picture-groups")
    Call<GroupClient.GroupResponse> createPictureGroup(@Header(Headers.Authorization.Token) String token,
                                                       @Body PictureGroup.Request body);

    @POST("agent/upload-pictures")
    Call<Void> uploadPicturesAgent(@Header(Headers.Authorization.Token) String token,
                                   @Body UploadPicture.Request body);

    @POST("guest/upload-pictures")
    Call<Void> uploadPicturesGuest(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer token,
                                   @Body UploadPicture.Request body);
}
