// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (SDK not served): shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
