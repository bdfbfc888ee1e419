package shared.app.core.feature.account;

import app.util.ConfigStore;

/** Member-only features: open while a valid membership session is stored. */
public class FeatureChecker {

    public boolean isAvailable() {
        return !ConfigStore.isExpired();
    }

    public boolean isFeatureEnabled() { return isAvailable(); }
    public boolean isEnabled() { return isAvailable(); }
    public boolean isAllowed() { return isAvailable(); }
    public boolean isAdFree() { return isAvailable(); }
}
