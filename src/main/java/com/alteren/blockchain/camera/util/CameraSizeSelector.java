package com.alteren.blockchain.camera.util;

import android.hardware.Camera;

import java.util.List;

/**
 * The sizes the open camera supports, and the choice of the recording size for a preview width.
 */
public class CameraSizeSelector {

    public static List<Camera.Size> previewSizes;
    public static List<Camera.Size> videoSizes;

    /**
     * The index in videoSizes of the size with the given width, or of the size whose width is
     * closest to it when none matches (the first of equals).
     */
    public static int findIndexForWidth(int width) {
        int best = 0;
        int bestDiff = Integer.MAX_VALUE;
        for (int i = 0; i < videoSizes.size(); i++) {
            int diff = Math.abs(videoSizes.get(i).width - width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }
}
