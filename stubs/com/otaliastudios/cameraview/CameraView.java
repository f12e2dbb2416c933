// Stand-in for CameraView (the camera is a device, and this library is not served): a plain
// FrameLayout that keeps its started state and flash mode. Frames come only from the device,
// through onFrame, which hands each one to every processor while the camera is started.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<FrameProcessor> processors = new ArrayList<>();
    private Flash flash = Flash.OFF;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        processors.clear();
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void addFrameProcessor(FrameProcessor processor) {
        processors.add(processor);
    }

    /**
     * The device's entry: one preview frame (NV21 bytes) of the given size and rotation.
     */
    public void onFrame(byte[] data, Size size, int rotation) {
        if (!started) {
            return;
        }
        Frame frame = new Frame(data, size, rotation);
        // Runs on the caller's thread; CameraView calls processors on its own background thread.
        for (FrameProcessor processor : processors) {
            processor.process(frame);
        }
    }
}
