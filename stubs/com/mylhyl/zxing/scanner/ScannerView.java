// Stand-in for the mylhyl zxing scanner's com.mylhyl.zxing.scanner.ScannerView (library not
// served): a plain camera view. It keeps its options and listener; its stand-in camera sees the
// image file named by the system property "scanner.camera.image" (set by a run or test): on
// onResume it decodes that picture's QR code (QRDecode, zxing core) and hands the result to the
// listener on the main thread. Without that property the camera sees nothing.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.decode.QRDecode;

public class ScannerView extends FrameLayout {
    /** System property naming the image file the stand-in camera sees. */
    public static final String CAMERA_IMAGE_PROPERTY = "scanner.camera.image";

    private ScannerOptions scannerOptions;
    private OnScannerCompletionListener listener;
    private boolean previewing;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScannerOptions(ScannerOptions scannerOptions) {
        this.scannerOptions = scannerOptions;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        previewing = true;
        String path = System.getProperty(CAMERA_IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!previewing || listener == null) return;
                QRDecode.decodeQR(path, new OnScannerCompletionListener() {
                    @Override
                    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                        previewing = false;
                        listener.onScannerCompletion(rawResult, parsedResult, barcode);
                    }
                });
            }
        });
    }

    public void onPause() {
        previewing = false;
    }
}
