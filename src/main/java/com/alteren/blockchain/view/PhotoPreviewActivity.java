package com.alteren.blockchain.view;

import com.previewlibrary.GPreviewActivity;

/**
 * The app's picture preview screen, started by GPreviewBuilder.to(PhotoPreviewActivity.class):
 * pages through the pictures it is given, from the tapped one.
 */
public class PhotoPreviewActivity extends GPreviewActivity {
}
