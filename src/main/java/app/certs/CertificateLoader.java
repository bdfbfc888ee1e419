/*
 * Static helpers that read security material through Jetty resources. loadKeyStore builds a
 * KeyStore of the given type, from a named provider when one is given, and reads it from the
 * caller's stream or else from a resource path. loadCrls parses revocation lists from a resource
 * with the X.509 CertificateFactory. Both return null when given nothing to read, and both close
 * their stream even when parsing throws.
 */
package app.certs;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import org.eclipse.jetty.util.resource.Resource;

public abstract class CertificateLoader {
    public static KeyStore loadKeyStore(InputStream is, String path, String keyStoreType,
                                        String provider, String password)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException {

        KeyStore keyStore = null;
        // A stream takes precedence over the path; with neither, the method returns null without
        // creating a KeyStore.
        if (is != null || path != null) {
            try {
                if (is == null) {
                    is = Resource.newResource(path).getInputStream();
                }
                if (provider != null) {
                    keyStore = KeyStore.getInstance(keyStoreType, provider);
                } else {
                    keyStore = KeyStore.getInstance(keyStoreType);
                }
                // A null password still loads the store, but KeyStore.load then skips the
                // integrity check.
                keyStore.load(is, (password != null) ? password.toCharArray() : null);
            } finally {
                // The stream is closed even when the caller supplied it, so callers must not reuse
                // it.
                if (is != null) {
                    is.close();
                }
            }
        }
        return keyStore;
    }

    public static Collection loadCrls(String crl)
            throws IOException, CRLException, CertificateException {
        Collection crlList = null;
        InputStream is = null;

        if (crl != null) {
            try {
                is = Resource.newResource(crl).getInputStream();
                CertificateFactory fact = CertificateFactory.getInstance("X.509");
                crlList = fact.generateCRLs(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return crlList;
    }
}
