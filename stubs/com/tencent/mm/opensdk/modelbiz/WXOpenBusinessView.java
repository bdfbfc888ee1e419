/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in service that is not rebuilt: no WeChat app is reached. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXOpenBusinessView {
    public static class Resp extends BaseResp {
        public String businessType;
        public String extMsg;
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW;
        }
    }
}
