package com.alteren.blockchain.camera.config;

/**
 * The sizes the camera screen works with, set while it opens the camera: the screen (max), the
 * chosen preview size and the recording size.
 */
public class VideoResolution {
    public static int maxWidth;
    public static int maxHeight;
    public static int previewWidth;
    public static int previewHeight;
    public static int videoWidth;
    public static int videoHeight;
}
