/*
 * Feedback and notice endpoints; every call is a POST with the session token in Authorization and
 * a Map body, including the detail and list reads, and it delivers the response body as a String
 * through an Observable.
 */
package app.core.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FeedbackApi {

    @POST("/api/qhzy-app/feedback/addFeedback")
    Observable<String> addFeedback(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/feedback/queryFeedbackDetail")
    Observable<String> getFeedbackDetail(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/notice/detail")
    Observable<String> getNoticeDetail(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/notice/list")
    Observable<String> getNoticeList(@Header("Authorization") String authorization, @Body Map parameterMap);
}
