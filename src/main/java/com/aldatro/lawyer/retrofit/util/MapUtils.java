/*
 * Builds the common request parameters that API calls carry: a millisecond timestamp, a sign
 * computed from that timestamp with SIGN appended, and, when present, the login token and local
 * app version. createMap returns them as a string map. getParamsWithFile and formSign write them
 * as form parts into a multipart builder.
 */
package com.aldatro.lawyer.retrofit.util;

import android.text.TextUtils;

import com.aldatro.lawyer.utils.MD5Utils;
import com.aldatro.lawyer.utils.SystemUtils;
import com.aldatro.lawyer.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

public class MapUtils {
    public static Map<String, String> createMap() {
        Map<String, String> params = new HashMap<>();
        long time = System.currentTimeMillis();
        // The same time value feeds both request_time and sign so the two fields always match.
        // Reading the clock twice could give two different values.
        params.put("request_time", time + "");
        params.put("sign", MD5Utils.getMD5(time + SIGN));
        // An empty or null token is left out, so anonymous requests carry no token field.
        if (!TextUtils.isEmpty(UserInfoUtils.getToken()))
            params.put("token", UserInfoUtils.getToken());
        if (!TextUtils.isEmpty(SystemUtils.getLocalVersion()))
            params.put("version_number", SystemUtils.getLocalVersion());
        return params;
    }

    public static MultipartBody.Builder getParamsWithFile() {
        // Unlike formSign, the token is added here without an emptiness check, and version_number
        // is never added.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", UserInfoUtils.getToken())
                .addFormDataPart("os_type", "2");
        long time = System.currentTimeMillis();
        multipartBuilder.addFormDataPart("request_time", time + "");
        multipartBuilder.addFormDataPart("sign", MD5Utils.getMD5(time + SIGN));
        return multipartBuilder;
    }
    /**
        接口签名：将 SIGN 放于 request_time 尾部，组成新字符串，进行 md5 编码，即为 sign。
        version_number 字段由客户端提供，加入到接口参数里面。
     */
    public static final String SIGN = "lawyer_kj";
    /**
     * Adds the signed fields to a builder the caller supplies and returns that same builder for
     * chaining. Calling it twice on one builder adds every field twice.
     */
    public static MultipartBody.Builder formSign(MultipartBody.Builder multipartBuilder) {
        long time = System.currentTimeMillis();
        multipartBuilder.addFormDataPart("request_time", time + "");
        multipartBuilder.addFormDataPart("sign", MD5Utils.getMD5(time + SIGN));
        multipartBuilder.addFormDataPart("os_type", "2");
        if (!TextUtils.isEmpty(UserInfoUtils.getToken()))
            multipartBuilder.addFormDataPart("token", UserInfoUtils.getToken());
        if (!TextUtils.isEmpty(SystemUtils.getLocalVersion()))
            multipartBuilder.addFormDataPart("version_number", SystemUtils.getLocalVersion());
        return multipartBuilder;
    }

}
