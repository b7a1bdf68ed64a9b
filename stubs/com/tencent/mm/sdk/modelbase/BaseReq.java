// Stand-in for the WeChat SDK's BaseReq: a request sent to or received from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

    public String openId;

    /** The kind of request; 0 when not known. */
    public int getType() {
        return 0;
    }
}
