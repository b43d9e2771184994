package flipboard.service;

import flipboard.model.SectionInfo;
import flipboard.model.UserSections;
import flipboard.model.flapresponse.SearchResponse;
import flipboard.model.flapresponse.ServerTopicPickerResponse;

import java.util.List;

import retrofit.http.Body;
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

    // First run: a new user with the picked sections, sections added later, topics.
    @POST("/v1/users")
    UserSections createUser(@Body List<SectionInfo> sections);

    @POST("/v1/users/{uid}/sections")
    UserSections addSections(@Path("uid") String uid, @Body List<SectionInfo> sections);

    @GET("/v1/topics/recommended")
    Observable<ServerTopicPickerResponse> getRecommendedTopics(@Query("children") boolean withChildren, @Query("limit") int limit);

    @GET("/v1/search/topics")
    SearchResponse searchTopics(@Query("q") String query);
}
