/*
 * Uploads files to the upload API as a single multipart part named "file" with an octet-stream
 * body, then turns each reply into dispatch events. Every method builds that part the same way,
 * adds the token from the stored context and subscribes an HttpCallback. A reply counts as success
 * only when its code is "0" and, for all methods but uploadLog, when it also carries data.
 * uploadFile chooses its event pair from its type argument, while the other methods use fixed
 * pairs. Only uploadLog deletes its file afterwards.
 */
package app.account;

import com.alibaba.fastjson.JSON;
import com.selrilia.baselib.bean.BaseResponse;
import com.selrilia.customer.bean.BankCardFileUpload;
import com.selrilia.customer.bean.BankCardFileUploadRsp;
import com.selrilia.customer.bean.FileUpload;
import com.selrilia.customer.bean.FileUploadRsp;
import com.selrilia.customer.bean.IdCardFileUpload;
import com.selrilia.customer.bean.IdCardFileUploadRsp;

import java.io.File;
import java.util.List;

import app.core.api.ApiProvider;
import app.ui.BaseAuthPresenter;
import app.ui.DownloadCallback;
import app.client.common.network.http.callback.HttpCallback;
import app.util.AppLog;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadLogic extends BaseAuthPresenter implements DownloadCallback {

    @Override
    public void uploadLog(final File file) {
        // A null file fails here with a NullPointerException, before any request is built.
        AppLog.info("FileLogic", LogUtil.builder("uploadLog: ").append(file.getName()).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A file-backed RequestBody reads the file only when the request is written, so the file
        // has to stay on disk until a callback runs. That is why deletion happens inside the
        // callbacks below.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // Only the parts list goes to the API call; the built MultipartBody itself is dropped.
        List<MultipartBody.Part> parts = builder.build().parts();
        // uploadLog is the only method here that also sends the user id from the context.
        ApiProvider.getUploadApi().uploadLog(FileUtils.getToken(context), FileUtils.getUserId(context), parts)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("uploadLog onError: ", error, "FileLogic");

                if (!handleAuthError(error)) {
                    dispatch(501012);
                }
                // The log file is deleted whether the upload failed or succeeded. The boolean from
                // delete() is only written to the log and is never acted on.
                AppLog.info("FileLogic", LogUtil.builder("file.delete():").append(file.delete()).toString());
            }

            @Override
            public void onSuccess(String response) {
                AppLog.info("FileLogic", "uploadLog onSuccess: " + response);
                BaseResponse rsp = JSON.parseObject(response, BaseResponse.class);
                // Success needs only the code "0"; the reply carries no data for this call, so
                // none is checked or dispatched.
                if ("0".equals(rsp.getCode())) {
                    dispatch(501011);
                } else {
                    dispatch(501012);
                }
                AppLog.info("FileLogic", LogUtil.builder("uploadLog file.delete():").append(file.delete()).toString());
            }
        });
    }

    @Override
    public void uploadIdentityCard(final String type, final File file) {
        AppLog.info("FileLogic", LogUtil.builder("uploadIdentityCard(): ").append(file.getName()).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        List<MultipartBody.Part> parts = builder.build().parts();
        // The type string is passed to the API unchanged; nothing here checks its value.
        ApiProvider.getUploadApi().uploadIdentityCard(FileUtils.getToken(context), type, parts)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("uploadIdentityCard onError: ", error, "FileLogic");

                if (!handleAuthError(error)) {
                    dispatch(501006);
                }
            }

            @Override
            public void onSuccess(String response) {
                AppLog.info("FileLogic", "uploadIdentityCard onSuccess: " + response);
                IdCardFileUploadRsp rsp = JSON.parseObject(response, IdCardFileUploadRsp.class);
                // Both a non-"0" code and a "0" reply without data end in 501006, so listeners
                // cannot tell these two cases apart. This pair is also the one uploadFile uses for
                // type 501005.
                if ("0".equals(rsp.getCode())) {
                    IdCardFileUpload data = rsp.getData();
                    if (data != null) {
                        dispatch(501005, data);
                    } else {
                        dispatch(501006);
                    }
                } else {
                    dispatch(501006);
                }
            }
        });
    }

    @Override
    public void uploadFile(final File file, int type) {
        AppLog.info("FileLogic", LogUtil.builder("uploadFile(): ").append(file.getName()).append(",").append(type).toString());
        // These are final so that the anonymous callback below can capture them.
        final int success;
        final int failure;

        // each upload type reports its own success and failure events
        switch (type) {
            // Each listed type uses its own number as the success event and that number plus one
            // as the failure event. For example, type 501007 gives 501007 and 501008.
            case 501003:
                success = 501003;
                failure = 501004;
                break;
            case 501005:
                success = 501005;
                failure = 501006;
                break;
            case 501007:
                success = 501007;
                failure = 501008;
                break;
            case 501009:
                success = 501009;
                failure = 501010;
                break;
            // Any unlisted type falls through to here. For example, type 0 reports 501001 on
            // success and 501002 on failure.
            default:
                success = 501001;
                failure = 501002;
                break;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        List<MultipartBody.Part> parts = builder.build().parts();

        // The type is never sent to the server. It only decides which events the callback raises.
        ApiProvider.getUploadApi().uploadFile(FileUtils.getToken(context), parts)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("uploadFile onError: ", error, "FileLogic");

                if (!handleAuthError(error)) {
                    // If handleAuthError claims the error, no failure event for the chosen type is
                    // sent.
                    dispatch(failure);
                }
            }

            @Override
            public void onSuccess(String response) {
                AppLog.info("FileLogic", "uploadFile onSuccess: " + response);
                FileUploadRsp rsp = JSON.parseObject(response, FileUploadRsp.class);
                if ("0".equals(rsp.getCode())) {
                    FileUpload[] fileUploads = rsp.getData();
                    // Only the first element is dispatched, and any further ones are ignored. For
                    // example, two results dispatch success with fileUploads[0]. A null or empty
                    // array counts as a failure even when the code is "0".
                    if (fileUploads != null && fileUploads.length > 0) {
                        dispatch(success, fileUploads[0]);
                    } else {
                        dispatch(failure);
                    }
                } else {
                    dispatch(failure);
                }
            }
        });
    }

    /**
     * Emits the same 501009/501010 pair as uploadFile with type 501009, so listeners
     * cannot tell the two uploads apart by event. Unlike uploadLog, the file stays on disk after
     * either outcome.
     */
    @Override
    public void uploadBankCard(File file) {
        AppLog.info("FileLogic", LogUtil.builder("uploadBankCard(): ").append(file.getName()).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        List<MultipartBody.Part> parts = builder.build().parts();
        // The request sends only the token and the parts, with no type or user id.
        ApiProvider.getUploadApi().uploadBankCard(FileUtils.getToken(context), parts)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("uploadFile onError: ", error, "FileLogic");

                if (!handleAuthError(error)) {
                    dispatch(501010);
                }
            }

            @Override
            public void onSuccess(String response) {
                AppLog.info("FileLogic", "uploadFile onSuccess: " + response);
                BankCardFileUploadRsp rsp = JSON.parseObject(response, BankCardFileUploadRsp.class);
                // As in uploadIdentityCard, a "0" reply without data is reported with the same
                // 501010 as a server error.
                if ("0".equals(rsp.getCode())) {
                    BankCardFileUpload data = rsp.getData();
                    if (data != null) {
                        dispatch(501009, data);
                    } else {
                        dispatch(501010);
                    }
                } else {
                    dispatch(501010);
                }

            }
        });
    }
}
