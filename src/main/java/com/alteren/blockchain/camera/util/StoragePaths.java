package com.alteren.blockchain.camera.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /** The folder recordings are written to (Alteren/video on external storage), made when missing. */
    public static String getVideoDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Alteren/video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
