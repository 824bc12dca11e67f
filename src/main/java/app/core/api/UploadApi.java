/*
 * Multipart upload endpoints for images and log files; each takes a list of MultipartBody.Part
 * that the caller builds, and sends the token in Authorization.
 */
package app.core.api;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadApi {
    /**
     * 上传身份证
     */
    @Multipart
    @POST("/api/qhzy-app/file/uploadIdentityCard")
    Observable<String> uploadIdentityCard(@Header("Authorization") String authorization,
                                   @Query("type") String type,
                                   @Part List<MultipartBody.Part> imgs);

    /**
     * 上传银行卡
     */
    @Multipart
    @POST("/api/qhzy-app/file/uploadBankCard")
    Observable<String> uploadBankCard(@Header("Authorization") String authorization,
                               @Part List<MultipartBody.Part> imgs);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/api/qhzy-app/file/uploadFile")
    Observable<String> uploadFile(@Header("Authorization") String authorization,
                           @Part List<MultipartBody.Part> imgs);

    /**
     * Unlike the image uploads, the log upload also sends the tenant id in a YZS-TENANT-ID header,
     * and its parts list may hold several files.
     */
    @Multipart
    @POST("/api/qhzy-app/file/upload/log")
    Observable<String> uploadLog(@Header("Authorization") String authorization,
                          @Header("YZS-TENANT-ID") String tenantId,
                          @Part List<MultipartBody.Part> files);
}
