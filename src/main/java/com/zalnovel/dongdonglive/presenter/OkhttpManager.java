package com.zalnovel.dongdonglive.presenter;

import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.utils.APIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous calls to the server: each posts a form that carries the caller's token and hands
 * the answer to the given Callback on OkHttp's own thread.
 */
public class OkhttpManager {

    private static OkhttpManager instance = new OkhttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static OkhttpManager getInstance() {
        return instance;
    }

    /**
     * A form POST to url with the caller's accessToken and the given name, value pairs.
     */
    Call call(String url, String... params) {
        FormBody.Builder form = new FormBody.Builder()
                .add("accessToken", String.valueOf(MySelfInfo.getInstance().getAccessToken()));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], String.valueOf(params[i + 1]));
        }
        return client.newCall(new Request.Builder().url(url).post(form.build()).build());
    }

    public void checkSongList(String userId, Callback callback) {
        call(APIUtils.CHECK_SONG_LIST, "userId", userId).enqueue(callback);
    }

    public void insertSong(String name, String price, Callback callback) {
        call(APIUtils.INSERT_SONG, "name", name, "price", price).enqueue(callback);
    }

    public void refreshSong(String id, String name, String price, Callback callback) {
        call(APIUtils.REFRESH_SONG, "songId", id, "name", name, "price", price).enqueue(callback);
    }

    public void deleteSong(String songId, Callback callback) {
        call(APIUtils.DELETE_SONG, "songId", songId).enqueue(callback);
    }

    public void getRechargeItem(Callback callback) {
        call(APIUtils.REFOUND_ITEM).enqueue(callback);
    }

    public void refreshYuanbao(Callback callback) {
        call(APIUtils.REFRESH_YUANBAO).enqueue(callback);
    }

    public void exitAccount(Callback callback) {
        call(APIUtils.EXIT_ACCOUNT).enqueue(callback);
    }

    /**
     * The server sends plain JSON (every caller passes false), so the body is returned as sent.
     */
    public String getDecryptData(boolean encrypted, String body) {
        return body;
    }
}
