/*
 * Combines the shared app-version key with the night-mode bits of the current UI configuration, so
 * an image cached in light mode is not reused in dark mode or the other way round. create fetches
 * the key from AppVersionSignature and masks the configuration's uiMode before wrapping both.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class NightModeSignature implements Key {

  public final int uiMode;
  public final Key wrappedKey;

  public NightModeSignature(int uiMode, Key wrappedKey) {
    this.uiMode = uiMode;
    this.wrappedKey = wrappedKey;
  }

  public static Key create(Context context) {
    Key appVersionSignature = AppVersionSignature.getSignature(context);
    // The mask keeps only the night bits, so other uiMode changes, such as the device type bits,
    // leave the key unchanged.
    int currentUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new NightModeSignature(currentUiMode, appVersionSignature);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    wrappedKey.updateDiskCacheKey(messageDigest);
    // The wrapped key's bytes come first and the 4-byte mode last, so two keys that are equal
    // under equals give the same digest.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;

    if (o instanceof NightModeSignature) {
      NightModeSignature other = (NightModeSignature) o;

      result = uiMode == other.uiMode && wrappedKey.equals(other.wrappedKey);
    }

    return result;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(wrappedKey, uiMode);
  }
}
