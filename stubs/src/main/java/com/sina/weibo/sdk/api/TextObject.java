// Stand-in for the Weibo share text part.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
