package flipboard.service;

import flipboard.flipchat.FLConversation;
import flipboard.model.AccountResult;
import flipboard.model.FLObject;
import flipboard.model.FlapResult;
import flipboard.model.Magazine;
import flipboard.model.SectionFeed;
import flipboard.model.SectionInfo;
import flipboard.model.SectionUrls;
import flipboard.model.UserInfo;
import flipboard.model.UserSections;
import flipboard.model.flapresponse.SearchResponse;
import flipboard.model.flapresponse.ServerTopicPickerResponse;
import flipboard.model.flapresponse.ShortenURLResponse;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

import rx.Observable;

/**
 * The calls the app makes to its API server.
 */
public interface FlapNetwork {
    /**
     * Methods that return a plain type run the request on the calling thread and throw
     * RetrofitError, a RuntimeException, on failure. Methods that return Observable send nothing
     * until subscribed.
     */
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

    /**
     * Pass either a token or a userid, with null for the other. Retrofit leaves null fields out of
     * the form. FlipboardManager sends a token with a null userid, or "facebook" with a userid and
     * a null token.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/sso")
    AccountResult createSsoAccount(@Field("service") String service, @Field("token") String token, @Field("apiServer") String apiServer,
                                   @Field("userid") String userid, @Field("uid") String uid, @Field("from") String from);

    /**
     * Unlike the create calls, this sends no uid. The server picks the account from the e-mail and
     * password alone.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/login")
    AccountResult login(@Field("email") String email, @Field("password") String password);

    /**
     * FlipboardManager calls this after the user has already been signed out locally, so the uid
     * must be the one saved before signOut.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/logout")
    AccountResult logout(@Field("uid") String uid);

    /**
     * Saves the name and description of the user's account.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/update")
    FlapResult updateAccount(@Field("uid") String uid, @Field("realName") String realName, @Field("description") String description);

    /**
     * Approves, for the user, the web sign-in whose page shows this code.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/authorizeWeb")
    FlapResult authorizeWebLogin(@Field("uid") String uid, @Field("code") String code);

    /**
     * Replaces the user's push notification settings; the answer is what the server now holds.
     */
    @POST("/v1/users/{uid}/pushNotificationSettings")
    FLObject setPushNotificationSettings(@Path("uid") String uid, @Body FLObject settings);

    /**
     * The user's chat conversations with all their messages.
     */
    @GET("/v1/users/{uid}/conversations")
    List<FLConversation> conversations(@Path("uid") String uid);

    // First run: a new user with the picked sections, sections added later, topics.
    @POST("/v1/users")
    UserSections createUser(@Body List<SectionInfo> sections);

    /**
     * Adds to the sections the user already has. createUser is the call that starts a new user.
     */
    @POST("/v1/users/{uid}/sections")
    UserSections addSections(@Path("uid") String uid, @Body List<SectionInfo> sections);

    /**
     * withChildren and limit go into the query string as "true"/"false" and a decimal number.
     */
    @GET("/v1/topics/recommended")
    Observable<ServerTopicPickerResponse> getRecommendedTopics(@Query("children") boolean withChildren, @Query("limit") int limit);

    @GET("/v1/search/topics")
    SearchResponse searchTopics(@Query("q") String query);

    /**
     * A page of the section's feed: the first without a pageKey, else the one after it.
     */
    @GET("/v1/sections/feed")
    SectionFeed sectionFeed(@Query("sid") String sectionId, @Query("pageKey") String pageKey);

    /**
     * A List field sends one ids pair per element, so three items give ids=a&ids=b&ids=c. An empty
     * list sends no ids at all.
     */
    @FormUrlEncoded
    @POST("/v1/sections/read")
    FlapResult markRead(@Field("sid") String sectionId, @Field("ids") List<String> itemIds);

    /**
     * target names the magazine, and userid the contributor to remove.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/contributors/remove")
    FlapResult removeContributor(@Field("target") String magazineTarget, @Field("userid") String userId);

    /**
     * The token is the one from the invite made by createInvite.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/invites/accept")
    FlapResult acceptInvite(@Field("target") String magazineTarget, @Field("token") String inviteToken, @Field("userid") String userId);

    /**
     * Takes a section id, not a magazine target like the other magazine calls.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/cover/reset")
    FlapResult resetCover(@Field("sid") String sectionId);

    /**
     * The users the user blocked on the service.
     */
    @GET("/v1/users/blocked")
    Observable<List<UserInfo>> blockedUsers(@Query("service") String service);

    /**
     * One userid pair per element, so several users can be blocked in one request.
     */
    @FormUrlEncoded
    @POST("/v1/users/block")
    Observable<FlapResult> block(@Field("userid") List<String> userIds, @Field("service") String service);

    /**
     * Same form as block, and the service must match the one used to block.
     */
    @FormUrlEncoded
    @POST("/v1/users/unblock")
    Observable<FlapResult> unblock(@Field("userid") List<String> userIds, @Field("service") String service);

    /**
     * The magazines the user made.
     */
    @GET("/v1/users/{uid}/magazines")
    List<Magazine> magazines(@Path("uid") String uid);

    // Items: what a user does with an item (like, unlike, flag, share, readLater, mute), short
    // URLs, the home feed's tuning and the items of a magazine.
    @FormUrlEncoded
    @POST("/v1/social/{action}")
    FlapResult social(@Path("action") String action, @Field("uid") String uid, @Field("sid") String sectionId,
                      @Field("oid") String itemId, @Field("value") String value);

    /**
     * Retrofit query-encodes the url, so it can be passed unescaped.
     */
    @GET("/v1/social/shorten")
    Observable<ShortenURLResponse> shortenURL(@Query("url") String url);

    /**
     * More (positive) or less (negative) of what the key and value name; undo takes it back.
     */
    @FormUrlEncoded
    @POST("/v1/preferences/positive")
    Observable<FlapResult> positivePreferences(@Field("key") String key, @Field("value") String value, @Field("sid") String sectionId,
                                               @Field("time") long time, @Field("undo") boolean undo);

    /**
     * Same fields as positivePreferences. Sending undo true with the same key, value and section
     * takes back an earlier call.
     */
    @FormUrlEncoded
    @POST("/v1/preferences/negative")
    Observable<FlapResult> negativePreferences(@Field("key") String key, @Field("value") String value, @Field("sid") String sectionId,
                                               @Field("time") long time, @Field("undo") boolean undo);

    /**
     * Adds the item to the magazine, removes it, or makes it the cover (action add, remove, promote).
     */
    @FormUrlEncoded
    @POST("/v1/magazines/items/{action}")
    FlapResult magazineItem(@Path("action") String action, @Field("target") String magazineId, @Field("oid") String itemId);

    /**
     * remoteid is the section's remote id, not its local position.
     */
    @FormUrlEncoded
    @POST("/v1/users/{uid}/sections/remove")
    FlapResult removeSection(@Path("uid") String uid, @Field("remoteid") String remoteId);

    // Section menu: sharing a section, magazine editing and deleting, invitations.
    @FormUrlEncoded
    @POST("/v1/sections/share")
    Observable<SectionUrls> shareSection(@Field("sid") String sectionId, @Field("title") String title, @Field("imageURL") String imageUrl,
                                         @Field("private") boolean isPrivate);

    /**
     * Every field is sent on each edit, so pass the current title and description for the values
     * that stay the same. canInvite goes out as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/v1/magazines/edit")
    FlapResult editMagazine(@Field("target") String magazineTarget, @Field("userid") String userId, @Field("visibility") String visibility,
                            @Field("title") String title, @Field("description") String description, @Field("category") String category,
                            @Field("canInvite") boolean contributorsCanInvite);

    /**
     * Deletes the magazine on the server. Sections that still show it are not touched here.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/delete")
    FlapResult deleteMagazine(@Field("target") String magazineTarget, @Field("userid") String userId);

    /**
     * The SectionUrls answer holds the links to send to the invitee.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/invites/create")
    SectionUrls createInvite(@Field("target") String magazineTarget, @Field("userid") String userId);

    /**
     * A post to a magazine by its owner or a contributor, with an optional link.
     */
    @FormUrlEncoded
    @POST("/v1/magazines/compose")
    FlapResult compose(@Field("target") String magazineTarget, @Field("userid") String userId, @Field("text") String text,
                       @Field("link") String link);
}
