// Stand-in for Tencent AV's AVRoomMulti: a video room of this process, keeping who is in it and
// whose camera is on. Members hear, on the main thread, of others entering and leaving and of every
// camera opening or closing (their own too); one who enters hears of the cameras already on.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVRoomMulti {
    public static final int EVENT_ID_ENDPOINT_ENTER = 1;
    public static final int EVENT_ID_ENDPOINT_EXIT = 2;
    public static final int EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO = 3;
    public static final int EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO = 4;

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();

        void onEndpointsUpdateInfo(int eventId, String[] identifiers);
    }

    public interface RequestViewListCompleteCallback {
        void onComplete(String[] identifiers, int result);
    }

    private static final Map<Integer, AVRoomMulti> rooms = new HashMap<Integer, AVRoomMulti>();

    private final int roomId;
    private final List<AVContext> members = new ArrayList<AVContext>();

    private AVRoomMulti(int roomId) {
        this.roomId = roomId;
    }

    static AVRoomMulti enter(int roomId, AVContext who) {
        AVRoomMulti room = rooms.get(roomId);
        if (room == null) {
            room = new AVRoomMulti(roomId);
            rooms.put(roomId, room);
        }
        tell(who.listener, 0, null);
        room.tellAll(EVENT_ID_ENDPOINT_ENTER, who);
        String[] cameras = room.getVideoEndpoints();
        if (cameras.length > 0) {
            tell(who.listener, EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO, cameras);
        }
        room.members.add(who);
        return room;
    }

    void leave(AVContext who) {
        members.remove(who);
        if (members.isEmpty()) {
            rooms.remove(roomId);
        }
        tellAll(EVENT_ID_ENDPOINT_EXIT, who);
        final EventListener listener = who.listener;
        post(new Runnable() {
            public void run() {
                listener.onExitRoomComplete();
            }
        });
    }

    void cameraChanged(AVContext who) {
        tellAll(who.getVideoCtrl().isCameraOn() ? EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO
                : EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO, who);
    }

    public int getRoomId() {
        return roomId;
    }

    /** The members whose camera is on. */
    public String[] getVideoEndpoints() {
        List<String> ids = new ArrayList<String>();
        for (AVContext member : members) {
            if (member.getVideoCtrl().isCameraOn()) {
                ids.add(member.getIdentifier());
            }
        }
        return ids.toArray(new String[0]);
    }

    /** Result 0 when every one asked for is in the room with the camera on, else 1. */
    public void requestViewList(final String[] identifiers, final RequestViewListCompleteCallback cb) {
        List<String> cameras = Arrays.asList(getVideoEndpoints());
        final int result = cameras.containsAll(Arrays.asList(identifiers)) ? 0 : 1;
        post(new Runnable() {
            public void run() {
                cb.onComplete(identifiers, result);
            }
        });
    }

    public String getQualityTips() {
        return "roomId:" + roomId + "\nendpoints:" + members.size()
                + "\ncameras:" + getVideoEndpoints().length + "\n";
    }

    /** Tells every member (for a camera change, the one who changed too) about who. */
    private void tellAll(int eventId, AVContext who) {
        String[] ids = {who.getIdentifier()};
        for (AVContext member : members) {
            if (member != who || eventId >= EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO) {
                tell(member.listener, eventId, ids);
            }
        }
    }

    /** An event, or with no identifiers the result of entering. */
    static void tell(final EventListener listener, final int event, final String[] ids) {
        post(new Runnable() {
            public void run() {
                if (ids == null) {
                    listener.onEnterRoomComplete(event);
                } else {
                    listener.onEndpointsUpdateInfo(event, ids);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
