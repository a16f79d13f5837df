// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (SDK not served): the
// text, picture and media object of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
