package app.core.api;

import com.alibaba.fastjson.JSONObject;

import h.a.e_2;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CustomerApi {

    @POST("/api/plat/app/register")
    e_2<Response<ResponseBody>> register(@Body Map parameterMap);

    @POST("/api/plat/app/login")
    e_2<Response<ResponseBody>> login(@Body Map parameterMap);

    @GET("/api/plat/app-customer/version")
    e_2<String> getAppVersion(@Header("Authorization") String authorization);

    @POST("/api/plat/app/weChat/appCodeLogin")
    e_2<Response<ResponseBody>> loginWithAppCode(@Body Map parameterMap);

    @POST("/api/plat/app/weChat/bindAndLogin")
    e_2<Response<ResponseBody>> bindWeChatAndLogin(@Body Map parameterMap);

    @POST("/api/plat/app/weChat/unbind")
    e_2<String> unbindWeChat(@Header("Authorization") String authorization);

    @POST("/api/plat/app/logout")
    e_2<String> logout(@Header("Authorization") String authorization);

    @POST("/api/plat/verify/beforeGetMsgV2")
    e_2<String> getMsgBeforeSend(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/verify/getMsgCodeV2")
    e_2<String> getMsgCode(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/verify/verifyMsgCode")
    e_2<String> verifyMsgCode(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/app/findPwdBack")
    e_2<String> findPassword(@Header("Authorization") String authorization, @Body Map parameterMap);

    @GET("/api/qhzy-app/supplier/info")
    e_2<String> getSupplierInfo(@Header("Authorization") String authorization);

    @POST("/api/qhzy-app/supplier/complete-info")
    e_2<String> completeSupplierInfo(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier/editLocation")
    e_2<String> editLocation(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier/editPersonalImg")
    e_2<String> editPersonalImg(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/bank-card/add")
    e_2<String> addBankCard(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/bank-card/list")
    e_2<String> listBankCards(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/bank-card/remove")
    e_2<String> removeBankCard(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/face-verify/init")
    e_2<String> initFaceVerify(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @GET("/api/qhzy-app/face-verify/describe")
    e_2<String> describeFaceVerify(@Header("Authorization") String authorization, @Query("certifyId") String certifyId);

    @POST("/api/qhzy-app/supplier/editIdInfo")
    e_2<String> editIdInfo(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier//modify-rejected")
    e_2<String> modifyRejected(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/plat/app/report")
    e_2<String> report(@Header("Authorization") String authorization, @Body Map parameterMap);

    @GET("/api/plat/share/bank-info/subbranch")
    e_2<String> querySubbranch(@Header("Authorization") String authorization,
                               @Query("bankName") String bankName,
                               @Query("provinceName") String provinceName,
                               @Query("cityName") String cityName);

    @POST("/api/plat/app/change/phone")
    e_2<String> changePhone(@Header("Authorization") String authorization, @Body Map parameterMap);
}
