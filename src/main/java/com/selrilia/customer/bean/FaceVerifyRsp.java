/*
 * Holds the face verification start reply, its certifyId nested in Data; both getters return the
 * raw fields, which may be null.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 人脸核验初始化回复，data 带 certifyId。
 */
public class FaceVerifyRsp extends BaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String certifyId;

        public String getCertifyId() {
            return certifyId;
        }
    }
}
