package app.core.api;

import h.a.e_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FeedbackApi {

    @POST("/api/qhzy-app/feedback/addFeedback")
    e_2<String> addFeedback(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/feedback/queryFeedbackDetail")
    e_2<String> getFeedbackDetail(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/notice/detail")
    e_2<String> getNoticeDetail(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/notice/list")
    e_2<String> getNoticeList(@Header("Authorization") String authorization, @Body Map parameterMap);
}
