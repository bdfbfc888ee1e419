/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in service that is not rebuilt: no WeChat app is reached. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXOpenBusinessWebview {
    public static class Resp extends BaseResp {
        public int businessType;
        public String resultInfo;
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW;
        }
    }
}
