package com.alteren.blockchain.utils;

import com.alteren.blockchain.R;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options shared by the lists: round avatars and logos, and pictures with a loading
 * placeholder.
 */
public class ImageOptions {

    /** A round avatar with the default head while loading and on error. */
    public static RequestOptions circleHeadRequestOptions() {
        return new RequestOptions().circleCrop().placeholder(R.drawable.ic_head).error(R.drawable.ic_head).dontAnimate();
    }

    /** A round avatar or source logo without a placeholder. */
    public static RequestOptions circleHeadNotRequestOptions() {
        return new RequestOptions().circleCrop().dontAnimate();
    }

    /** A round logo with the loading picture while loading and on error. */
    public static RequestOptions circleLogoRequestOptions() {
        return new RequestOptions().circleCrop().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();
    }

    /** A picture with the loading picture while loading and on error. */
    public static RequestOptions loadingRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();
    }

    /** A news or video cover with the home loading picture while loading and on error. */
    public static RequestOptions logoRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.home_loading_img).error(R.drawable.home_loading_img).dontAnimate();
    }
}
