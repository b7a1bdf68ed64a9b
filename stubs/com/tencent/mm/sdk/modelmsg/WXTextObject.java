// Stand-in for the WeChat SDK's WXTextObject: a text to share through WeChat (never sent here).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {

    public WXTextObject() {
    }
}
