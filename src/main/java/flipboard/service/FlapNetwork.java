package flipboard.service;

import flipboard.model.UserSections;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The calls the app makes to its API server.
 */
public interface FlapNetwork {
    @GET("/v1/users/{uid}/sections")
    UserSections userSections(@Path("uid") String uid);
}
