package flipboard.service;

import flipboard.flipchat.FLConversation;
import flipboard.model.UserSections;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

/**
 * The calls the app makes to its API server.
 */
public interface FlapNetwork {
    @GET("/v1/users/{uid}/sections")
    UserSections userSections(@Path("uid") String uid);

    /**
     * A batch of usage events: a JSON array of them.
     */
    @POST("/v1/usage")
    Response usage(@Body TypedOutput events);

    /**
     * The user's chat conversations with all their messages.
     */
    @GET("/v1/users/{uid}/conversations")
    List<FLConversation> conversations(@Path("uid") String uid);
}
