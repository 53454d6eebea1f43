// Stand-in for Tencent AV's AVAudioCtrl: a client's microphone. It opens and closes at once and
// records nothing.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private boolean micOn;

    public void enableMic(boolean enable) {
        micOn = enable;
    }

    public boolean isMicOn() {
        return micOn;
    }
}
