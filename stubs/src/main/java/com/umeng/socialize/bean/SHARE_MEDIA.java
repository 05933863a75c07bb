// Stand-in for the UMeng share platform list (only the platforms the project names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM,
    GOOGLEPLUS, YNOTE, EVERNOTE
}
