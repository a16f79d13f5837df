// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (SDK not served): a shared
// web page (actionUrl, title, description, thumbnail from BaseMediaObject) and its default text.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
