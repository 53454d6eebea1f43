// Stand-in for Tencent AV's AVContext: one client of the audio/video service, with its camera,
// microphone and the room it is in. There is no media: devices open at once.
package com.tencent.av.sdk;

import android.text.TextUtils;

public class AVContext {
    private final String identifier;
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl(this);
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private AVRoomMulti room;
    AVRoomMulti.EventListener listener;

    private AVContext(String identifier) {
        this.identifier = identifier;
    }

    /** A started context for the account, or null when its identifier or signature is empty. */
    public static AVContext createInstance(String identifier, String userSig) {
        return TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig) ? null : new AVContext(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    /** The room this client is in, or null. */
    public AVRoomMulti getRoom() {
        return room;
    }

    /** The listener hears onEnterRoomComplete (0, or 1 when already in a room), then the room's events. */
    public void enterRoom(int roomId, AVRoomMulti.EventListener eventListener) {
        if (room != null) {
            AVRoomMulti.tell(eventListener, 1, null);
            return;
        }
        listener = eventListener;
        room = AVRoomMulti.enter(roomId, this);
    }

    /** Closes the camera and microphone, leaves the room and tells the listener. */
    public void exitRoom() {
        if (room == null) {
            return;
        }
        videoCtrl.enableCamera(false);
        audioCtrl.enableMic(false);
        room.leave(this);
        room = null;
    }

    public void destroy() {
        exitRoom();
    }
}
