/*
 * Implements the preview library's IThumbViewInfo and is Parcelable. writeToParcel writes url and
 * then bounds, the protected Parcel constructor reads them back in that same order, and CREATOR
 * calls that constructor to rebuild instances from a Parcel.
 */
package com.alteren.blockchain.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture handed to the preview screen: its URL and the bounds of its thumbnail on screen.
 */
public class UserViewInfo implements IThumbViewInfo {
    private String url;
    /**
     * Null until setBounds is called, and getBounds returns it as stored.
     */
    private Rect mBounds;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, string first and Rect second, or the values
        // read back would be misaligned.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
    }

    protected UserViewInfo(Parcel in) {
        this.url = in.readString();
        // Rect's class loader lets readParcelable create the Rect; a null bounds that was written
        // reads back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserViewInfo> CREATOR = new Parcelable.Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };
}
