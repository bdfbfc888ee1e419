// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK is never ready and loads no ad.
// TTAdLoadType: whether a request is a real-time load or a preload.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
