package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import s1.j_2;

import w0.b_2;

public final class NightModeSignature implements b_2 {

  public final int uiMode;
  public final b_2 wrappedKey;

  public NightModeSignature(int uiMode, b_2 wrappedKey) {
    this.uiMode = uiMode;
    this.wrappedKey = wrappedKey;
  }

  public static b_2 create(Context context) {
    b_2 appVersionSignature = AppVersionSignature.getSignature(context);
    int currentUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new NightModeSignature(currentUiMode, appVersionSignature);
  }

  @Override
  public void b(MessageDigest messageDigest) {
    wrappedKey.b(messageDigest);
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
    return j_2.o(wrappedKey, uiMode);
  }
}
