/** Stand-in for Umeng share's SHARE_MEDIA (not served): the platforms this app shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, QZONE
}
