/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in service that is not rebuilt: no WeChat app is reached. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}
