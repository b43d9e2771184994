package flipboard.service;

import flipboard.model.FlapResult;
import flipboard.model.SectionFeed;
import flipboard.model.UserSections;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The calls the app makes to its API server.
 */
public interface FlapNetwork {
    @GET("/v1/users/{uid}/sections")
    UserSections userSections(@Path("uid") String uid);

    /**
     * A page of the section's feed: the first without a pageKey, else the one after it.
     */
    @GET("/v1/sections/feed")
    SectionFeed sectionFeed(@Query("sid") String sectionId, @Query("pageKey") String pageKey);

    @FormUrlEncoded
    @POST("/v1/sections/read")
    FlapResult markRead(@Field("sid") String sectionId, @Field("ids") List<String> itemIds);

    @FormUrlEncoded
    @POST("/v1/magazines/contributors/remove")
    FlapResult removeContributor(@Field("target") String magazineTarget, @Field("userid") String userId);

    @FormUrlEncoded
    @POST("/v1/magazines/invites/accept")
    FlapResult acceptInvite(@Field("target") String magazineTarget, @Field("token") String inviteToken, @Field("userid") String userId);

    @FormUrlEncoded
    @POST("/v1/magazines/cover/reset")
    FlapResult resetCover(@Field("sid") String sectionId);

    @FormUrlEncoded
    @POST("/v1/users/block")
    Observable<FlapResult> block(@Field("userid") List<String> userIds, @Field("service") String service);

    @FormUrlEncoded
    @POST("/v1/users/unblock")
    Observable<FlapResult> unblock(@Field("userid") List<String> userIds, @Field("service") String service);
}
