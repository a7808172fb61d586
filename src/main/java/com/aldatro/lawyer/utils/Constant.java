package com.aldatro.lawyer.utils;

import com.aldatro.lawyer.retrofit.http.Api;

import okhttp3.HttpUrl;

public class Constant {
    /**
     * The privacy page on the server that Api talks to
     */
    public static final String APP_PRIVACY_URL = HttpUrl.get(Api.baseUrl()).resolve("/privacy.html").toString();

    /**
     * Action-sheet entries, in the order CommonApi's switches read them
     */
    public static final String[] picItems = {"拍照", "从相册选择"};
    public static final String[] picFileItems = {"拍照", "从相册选择", "本地文件"};
}
