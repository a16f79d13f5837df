// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel (library not
// served): collects the picker settings and, in forResult, starts the picker for a result: the
// system gallery (ACTION_GET_CONTENT for image/* or video/*) or camera (MediaStore capture), with
// the settings and the already selected media as extras. The result comes back to the caller's
// onActivityResult, where PictureSelector.obtainMultipleResult reads it.
package com.luck.picture.lib;

import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        boolean video = mimeType == PictureMimeType.ofVideo();
        if (camera) {
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : "image/*");
        }
        intent.putExtra("mimeType", mimeType);
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        intent.putExtra("maxSelectNum", maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra("minSelectNum", minSelectNum);
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra("isCamera", isCamera);
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra("isGif", isGif);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        intent.putExtra("enableCrop", enableCrop);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra("compress", compress);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        intent.putExtra("aspectRatioX", aspectRatioX);
        intent.putExtra("aspectRatioY", aspectRatioY);
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        intent.putExtra("showCropGrid", showCropGrid);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        intent.putExtra("videoMaxSecond", videoMaxSecond);
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        intent.putExtra("videoMinSecond", videoMinSecond);
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        intent.putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST,
                selectionMedia == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedia));
        return this;
    }

    /**
     * The library starts its own picker activity, which applies these settings and returns the
     * picks as LocalMedia under EXTRA_RESULT_SELECTION. This stub starts the system gallery or
     * camera instead, and the setting extras are not standard ones those apps read.
     */
    public void forResult(int requestCode) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        selector.getActivity().startActivityForResult(intent, requestCode);
    }
}
