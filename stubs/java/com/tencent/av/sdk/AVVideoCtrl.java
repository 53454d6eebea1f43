// Stand-in for Tencent AV's AVVideoCtrl: a client's camera. It opens at once and films nothing;
// its room members are told when it opens or closes. Switching tells the preview callback which
// camera is in use.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    private final AVContext context;
    private boolean cameraOn;
    private int cameraId = FRONT_CAMERA;
    private boolean flashOn;
    private float beautyParam;
    private int rotation;
    private CameraPreviewChangeCallback previewCallback;

    AVVideoCtrl(AVContext context) {
        this.context = context;
    }

    public void enableCamera(boolean enable) {
        if (cameraOn != enable) {
            cameraOn = enable;
            if (context.getRoom() != null) {
                context.getRoom().cameraChanged(context);
            }
        }
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void switchCamera() {
        cameraId = cameraId == FRONT_CAMERA ? BACK_CAMERA : FRONT_CAMERA;
        flashOn = false;
        if (previewCallback != null) {
            previewCallback.onCameraPreviewChangeCallback(cameraId);
        }
    }

    /** Only the back camera has a flash: false when there is none to toggle. */
    public boolean toggleFlash() {
        if (cameraId != BACK_CAMERA) {
            return false;
        }
        flashOn = !flashOn;
        return true;
    }

    /** Smoothing level 0..9. */
    public void inputBeautyParam(float param) {
        beautyParam = param;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        previewCallback = callback;
    }
}
