// Stand-in for CameraView's flash modes (the camera is a device, and this library is not served).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
