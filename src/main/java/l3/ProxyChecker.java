package l3;

import com.pellarex.baselib.utils.HttpClientManager;

/**
 * Tells whether the device routes HTTP through a proxy.
 */
public class ProxyChecker {

    public boolean isProxy() {
        return HttpClientManager.isProxyConfigured();
    }
}
