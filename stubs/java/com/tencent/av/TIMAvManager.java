// Stand-in for Tencent AV's TIMAvManager: the service that records a room's video and pushes it
// as a live stream, for the user logged in with TIMManager. Nothing is recorded or streamed here:
// what a user starts in a room runs until he stops it, and the answers are made from the parameters
// given (file names from the record's file name, stream addresses from the channel name and
// encoding). Answers come on the main thread.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMAvManager {
    private static final TIMAvManager instance = new TIMAvManager();
    private static final String STREAM_HOST = "live.example";

    /** By room and user. */
    private final Map<String, RecordParam> records = new HashMap<String, RecordParam>();
    private final Map<String, StreamParam> streams = new HashMap<String, StreamParam>();

    public static TIMAvManager getInstance() {
        return instance;
    }

    public class RecordParam {
        private String filename;
        private int classId;
        private boolean transCode;
        private boolean screenShot;
        private boolean waterMark;

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setTransCode(boolean transCode) {
            this.transCode = transCode;
        }

        public void setSreenShot(boolean screenShot) {
            this.screenShot = screenShot;
        }

        public void setWaterMark(boolean waterMark) {
            this.waterMark = waterMark;
        }
    }

    public class StreamParam {
        private String channelName;
        private StreamEncode encode = StreamEncode.RTMP;

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setEncode(StreamEncode encode) {
            this.encode = encode;
        }
    }

    public enum StreamEncode {
        HLS,
        RTMP
    }

    public static class StreamRes {
        private final List<LiveUrl> urls;

        StreamRes(List<LiveUrl> urls) {
            this.urls = urls;
        }

        public List<LiveUrl> getUrls() {
            return urls;
        }
    }

    public static class LiveUrl {
        private final String url;

        LiveUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Fails while the room already records. */
    public void requestRecordStart(int roomId, RecordParam param, TIMValueCallBack<RecordParam> cb) {
        RecordParam started = records.containsKey(key(roomId)) ? null : param;
        if (started != null) {
            records.put(key(roomId), started);
        }
        answer(cb, started, "already recording");
    }

    /** Gives the recorded file's name. */
    public void requestRecordStop(int roomId, TIMValueCallBack<List<String>> cb) {
        RecordParam param = records.remove(key(roomId));
        answer(cb, param == null ? null : Collections.singletonList(param.filename + ".mp4"), "not recording");
    }

    /** Gives the stream's address for the channel: an HLS playlist or an RTMP stream. */
    public void requestStreamStart(int roomId, StreamParam param, TIMValueCallBack<StreamRes> cb) {
        StreamRes res = null;
        if (!streams.containsKey(key(roomId))) {
            streams.put(key(roomId), param);
            String url = param.encode == StreamEncode.HLS
                    ? "http://" + STREAM_HOST + "/live/" + param.channelName + ".m3u8"
                    : "rtmp://" + STREAM_HOST + "/live/" + param.channelName;
            res = new StreamRes(Collections.singletonList(new LiveUrl(url)));
        }
        answer(cb, res, "already pushing");
    }

    public void requestStreamStop(int roomId, TIMValueCallBack<StreamParam> cb) {
        answer(cb, streams.remove(key(roomId)), "not pushing");
    }

    private static String key(int roomId) {
        return roomId + "/" + TIMManager.getInstance().getLoginUser();
    }

    /** Answers on the main thread: a null value is a refusal. */
    private static <T> void answer(final TIMValueCallBack<T> cb, final T value, final String refusal) {
        post(new Runnable() {
            public void run() {
                if (value != null) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(1, refusal);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
