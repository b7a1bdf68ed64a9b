// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, with its result code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public String openId;

    public int errCode;

    /** The kind of answer; 0 when not known. */
    public int getType() {
        return 0;
    }
}
