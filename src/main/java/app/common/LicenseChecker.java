package app.common;

/**
 * Licence check that CommandBuilder.validateLicense runs when the app's data path is not where the
 * installed app keeps it. No licence can be confirmed here, so it always refuses.
 */
public class LicenseChecker {

    public void check() {
        throw new SecurityException("licence check refused");
    }
}
