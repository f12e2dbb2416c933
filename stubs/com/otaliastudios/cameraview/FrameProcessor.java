// Stand-in for CameraView's frame callback (the camera is a device, and this library is not served).
package com.otaliastudios.cameraview;

public interface FrameProcessor {
    void process(Frame frame);
}
