/*
 * Builds a real QR code picture and feeds it to the scanner screen through the gallery result
 * path. It then checks that the decoded address opens in MultipleWebActivity. The code is rendered
 * into a bitmap and saved as a PNG temp file. MainActivity's My tab is loaded from MEMBER so the
 * scan button can be reached. The gallery button's started intent is answered with a LocalMedia
 * selection pointing at that file. Native graphics mode lets the bitmap hold and compress real
 * pixels, which the decode needs.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.ScannerActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The QR scanner from the My tab: a picture picked from the gallery is decoded and its address opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void galleryQrCodeOpensItsAddress() throws Exception {
        HomeTest.login();
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER);
        BitMatrix code = new QRCodeWriter().encode("www.example.org/page", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the 200 by 200 matrix pixel by pixel: set modules become black, the rest white.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect and the saved pixels match the matrix
            // exactly.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.four_btn).performClick();
        // The scan entry is on the My tab, which is waited on until the member reply shows "Mia".
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
        main.findViewById(R.id.ll_scan).performClick();
        Activity scanner = next(main);
        assertTrue(scanner instanceof ScannerActivity);
        scanner.findViewById(R.id.tv_gallery).performClick();
        // The picker intent itself is not checked; it is only needed to answer the request with
        // receiveResult.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        picked.add(media);
        // Answers the picker with a selection list under PictureConfig.EXTRA_RESULT_SELECTION that
        // holds one item whose path is the temp file.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MultipleWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.example.org/page", opened.getStringExtra("keyword"));
        // The scanner closes itself after opening the address.
        assertTrue(scanner.isFinishing());
    }
}
