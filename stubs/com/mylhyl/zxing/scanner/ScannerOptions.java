// Stand-in for the mylhyl zxing scanner's com.mylhyl.zxing.scanner.ScannerOptions (library not
// served): the look of the scan frame and laser, kept as given (the stand-in camera view draws no
// viewfinder).
package com.mylhyl.zxing.scanner;

/**
 * Holds the scan-frame, corner, laser and thumbnail settings written through Builder; this stub
 * has no getter, so the stored values are never read back or drawn.
 */
public final class ScannerOptions {
    private boolean frameCornerInside;
    private int frameCornerColor;
    private int laserLineColor;
    private int frameCornerLength;
    private int frameCornerWidth;
    private boolean frameHide;
    private boolean createQrThumbnail;

    private ScannerOptions() {
    }

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameCornerInside(boolean value) {
            options.frameCornerInside = value;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setLaserLineColor(int color) {
            options.laserLineColor = color;
            return this;
        }

        public Builder setFrameCornerLength(int length) {
            options.frameCornerLength = length;
            return this;
        }

        public Builder setFrameCornerWidth(int width) {
            options.frameCornerWidth = width;
            return this;
        }

        public Builder setFrameHide(boolean hide) {
            options.frameHide = hide;
            return this;
        }

        public Builder setCreateQrThumbnail(boolean create) {
            options.createQrThumbnail = create;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
