// Stand-in for CameraView's preview frame (the camera is a device, and this library is not served).
package com.otaliastudios.cameraview;

public class Frame {

    private final byte[] data;
    private final Size size;
    private final int rotation;

    Frame(byte[] data, Size size, int rotation) {
        this.data = data;
        this.size = size;
        this.rotation = rotation;
    }

    public byte[] getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }

    public int getRotation() {
        return rotation;
    }
}
