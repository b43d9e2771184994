package flipboard.service;

import flipboard.flipchat.FLConversation;
import flipboard.model.AccountResult;
import flipboard.model.Magazine;
import flipboard.model.UserSections;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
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

    // Accounts: the user with this uid signs up, signs in or signs out.
    @FormUrlEncoded
    @POST("/v1/accounts/create")
    AccountResult createAccount(@Field("email") String email, @Field("password") String password, @Field("realName") String realName,
                                @Field("image") String image, @Field("uid") String uid, @Field("from") String from);

    @FormUrlEncoded
    @POST("/v1/accounts/sso")
    AccountResult createSsoAccount(@Field("service") String service, @Field("token") String token, @Field("apiServer") String apiServer,
                                   @Field("userid") String userid, @Field("uid") String uid, @Field("from") String from);

    @FormUrlEncoded
    @POST("/v1/accounts/login")
    AccountResult login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("/v1/accounts/logout")
    AccountResult logout(@Field("uid") String uid);

    /**
     * The user's chat conversations with all their messages.
     */
    @GET("/v1/users/{uid}/conversations")
    List<FLConversation> conversations(@Path("uid") String uid);

    /**
     * The magazines the user made.
     */
    @GET("/v1/users/{uid}/magazines")
    List<Magazine> magazines(@Path("uid") String uid);
}
