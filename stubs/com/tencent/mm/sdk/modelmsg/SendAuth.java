// Stand-in for the WeChat SDK's SendAuth: holds Resp, the answer to a WeChat sign-in.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        /** The sign-in code. */
        public String code;

        /** 1 is a sign-in answer (see WXEntryActivity.onResp). */
        @Override
        public int getType() {
            return 1;
        }
    }
}
