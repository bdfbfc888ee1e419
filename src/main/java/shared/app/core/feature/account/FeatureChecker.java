package shared.app.core.feature.account;

import app.util.ConfigStore;

/** Member-only features: open while a valid membership session is stored. */
public class FeatureChecker {

    public boolean isAvailable() {
        return !ConfigStore.isExpired();
    }

}
