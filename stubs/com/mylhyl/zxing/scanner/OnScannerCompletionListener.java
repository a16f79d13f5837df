// Stand-in for the mylhyl zxing scanner's com.mylhyl.zxing.scanner.OnScannerCompletionListener
// (library not served): receives a decoded code (zxing core's Result and its parsed form) and the
// picture it was read from.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
