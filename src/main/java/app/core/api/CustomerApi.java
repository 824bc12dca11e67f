/*
 * Declares the account, verification-code, supplier profile, bank card and face verification
 * endpoints as Retrofit methods that return RxJava Observables; ApiProvider supplies the
 * implementation. Calls made before a session exists send only a Map body, and every later call
 * passes the session token in the Authorization header.
 */
package app.core.api;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CustomerApi {

    /**
     * Returns the whole Response rather than a String, so the caller can read the status code and
     * headers as well as the body; the two app-code login calls below do the same.
     */
    @POST("/api/plat/app/register")
    Observable<Response<ResponseBody>> register(@Body Map parameterMap);

    @POST("/api/plat/app/login")
    Observable<Response<ResponseBody>> login(@Body Map parameterMap);

    /**
     * A GET with no body, so only the token identifies the caller; UpdatePresenter.checkVersion
     * subscribes CheckVersionCallback to the result.
     */
    @GET("/api/plat/app-customer/version")
    Observable<String> getAppVersion(@Header("Authorization") String authorization);

    @POST("/api/plat/app/weChat/appCodeLogin")
    Observable<Response<ResponseBody>> loginWithAppCode(@Body Map parameterMap);

    @POST("/api/plat/app/weChat/bindAndLogin")
    Observable<Response<ResponseBody>> bindWeChatAndLogin(@Body Map parameterMap);

    /**
     * Only the Authorization header is sent; unbind and logout carry no body.
     */
    @POST("/api/plat/app/weChat/unbind")
    Observable<String> unbindWeChat(@Header("Authorization") String authorization);

    @POST("/api/plat/app/logout")
    Observable<String> logout(@Header("Authorization") String authorization);

    /**
     * The first of the paired verify steps: CustomerView takes a phone, type and timestamp for
     * this one, and a phone, type, codeId and isDat for getMsgCode; the caller chooses the keys in
     * each map.
     */
    @POST("/api/plat/verify/beforeGetMsgV2")
    Observable<String> getMsgBeforeSend(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/verify/getMsgCodeV2")
    Observable<String> getMsgCode(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/verify/verifyMsgCode")
    Observable<String> verifyMsgCode(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/plat/app/findPwdBack")
    Observable<String> findPassword(@Header("Authorization") String authorization, @Body Map parameterMap);

    @GET("/api/qhzy-app/supplier/info")
    Observable<String> getSupplierInfo(@Header("Authorization") String authorization);

    /**
     * JSONObject is fastjson's Map implementation, so these bodies differ from the Map-bodied
     * calls only in the type the caller builds.
     */
    @POST("/api/qhzy-app/supplier/complete-info")
    Observable<String> completeSupplierInfo(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier/editLocation")
    Observable<String> editLocation(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier/editPersonalImg")
    Observable<String> editPersonalImg(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/bank-card/add")
    Observable<String> addBankCard(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/bank-card/list")
    Observable<String> listBankCards(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/bank-card/remove")
    Observable<String> removeBankCard(@Header("Authorization") String authorization, @Body Map parameterMap);

    @POST("/api/qhzy-app/face-verify/init")
    Observable<String> initFaceVerify(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    /**
     * certifyId goes in the query string, URL-encoded by Retrofit, because a GET carries no body.
     */
    @GET("/api/qhzy-app/face-verify/describe")
    Observable<String> describeFaceVerify(@Header("Authorization") String authorization, @Query("certifyId") String certifyId);

    @POST("/api/qhzy-app/supplier/editIdInfo")
    Observable<String> editIdInfo(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/qhzy-app/supplier//modify-rejected")
    Observable<String> modifyRejected(@Header("Authorization") String authorization, @Body JSONObject parameterObject);

    @POST("/api/plat/app/report")
    Observable<String> report(@Header("Authorization") String authorization, @Body Map parameterMap);

    @GET("/api/plat/share/bank-info/subbranch")
    Observable<String> querySubbranch(@Header("Authorization") String authorization,
                               @Query("bankName") String bankName,
                               @Query("provinceName") String provinceName,
                               @Query("cityName") String cityName);

    @POST("/api/plat/app/change/phone")
    Observable<String> changePhone(@Header("Authorization") String authorization, @Body Map parameterMap);
}
