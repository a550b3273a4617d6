// Stand-in for Umeng social share (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four of the many platforms Umeng's SHARE_MEDIA lists.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
