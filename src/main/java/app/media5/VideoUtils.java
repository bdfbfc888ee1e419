/*
 * Edits video files in place so their bytes change: mvhd timestamps are rewritten, one byte past
 * the middle is bumped, or zero bytes are appended. The last two record their parameters through
 * Md5Calculator, which gives unalterFileMiddle and truncateFile what they need to reverse them. It
 * also probes ffmpeg for MediaCodec support and stores the result in preferences. Finally it posts
 * device forms to the configured host for session info and fetches ad settings. These network
 * checks run on background threads and are throttled by the lastCheckTime and isNeedCheck
 * preferences.
 */
package app.media5;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import app.App;

import app.common.AppInfoUtil;
import app.common.FileNameUtils;
import app.common.PrefsHelper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.util.Path;
import com.cyrovia.md5.util.Utils;

import app.data.ConfigFetcher;
import app.data.LocalSessionStore;

import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.DesCipher;
import app.util.HttpUtils;
import app.util.MetaDataUtils;
import app.util.PrefsUtils;
import app.util.SignatureUtils;

import md5.Md5Calculator;

import command.CacheCleaner;
import com.arthenica.ffmpegkit.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class VideoUtils {


  public static String getDeviceName() {
    return Build.BRAND + "_" + Build.MODEL;
  }

  /**
   * Runs ffmpeg with "-hwaccels" through CacheCleaner and scans its log lines. Only lines after
   * the "Hardware acceleration methods" header can set the decoder flag. The "-encoders" probe
   * runs only when the decoder was found, so the encoder preference is false whenever the decoder
   * one is.
   */
  public static void checkMediaCodecSupport() {
    List<Log> hardwareOutput = CacheCleaner.execute(new String[]{
        "-hwaccels"
    }).getLogs();
    boolean afterLabel = false;
    boolean hwDecoderAvailable = false;
    for (Log logLine : hardwareOutput) {
      String entry = logLine.getMessage();
      // Tested before the header check so the header line itself is never taken as a method name.
      if (afterLabel) {
        SignatureUtils.logWarning("hwaccels", entry);
        if (entry.contains("mediacodec")) {
          hwDecoderAvailable = true;
          break;
        }
      }
      if (entry.contains("Hardware acceleration methods")) {
        SignatureUtils.logWarning("hwaccels", entry);
        afterLabel = true;
      }
    }
    PrefsHelper.put("isSupportMediacodec", hwDecoderAvailable);

    boolean hwEncoderAvailable = false;
    if (hwDecoderAvailable) {
      List<Log> encoderOutput = CacheCleaner.execute(new String[]{
          "-encoders"
      }).getLogs();
      for (Log logLine : encoderOutput) {
        String entry = logLine.getMessage();
        if (entry.contains("h264_mediacodec")) {
          hwEncoderAvailable = true;
          break;
        }
        // Placed after the match test, so only lines before the first "h264_mediacodec" line are
        // logged.
        SignatureUtils.logWarning("encoders", entry);
      }
    }
    PrefsHelper.put("isSupportMediacodec_encoder", hwEncoderAvailable);
  }

  /**
   * A response whose endTime in milliseconds is still ahead is saved through a new store.
   * Otherwise the passed store is cleared, including when endTime is missing, since optLong then
   * gives 0. lastCheckTime is stamped either way.
   */
  public static void loadCachedConfig(LocalSessionStore store) {
    ConfigFetcher factory = new ConfigFetcher();
    JSONObject p = factory.requestInfo();
    long endTime = p.optLong("endTime");
    if (endTime > System.currentTimeMillis()) {
      new LocalSessionStore().saveSession("", p);
    } else {
      store.clearCache();
    }
    PrefsHelper.put("lastCheckTime", System.currentTimeMillis());
  }

  /**
   * The reply is decrypted and parsed only if the plain text starts with "{"; parse errors are
   * printed and dropped. lastCheckTime is stamped even on an empty reply, so the next try waits
   * the full interval.
   */
  private void fetchConfigFromJson() {
    String res = requestInfo();
    if (!TextUtils.isEmpty(res)) {
      String json = new DesCipher("DES_KEY_PLACEHOLDER").decrypt(res);
      if (json.startsWith("{")) {
        try {
          JSONObject jsonObject = new JSONObject(json);
          LocalSessionStore store = new LocalSessionStore();
          store.saveSession("", jsonObject);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    PrefsHelper.put("lastCheckTime", System.currentTimeMillis());
  }

  /**
   * Keeps only the low 32 bits, big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, and higher
   * bits are dropped. Four bytes match the time slots setMp4Times overwrites.
   */
  public static byte[] longToBytes(long x) {
    byte[] buffer = new byte[4];

    for (int i = 0; i < 4; i++) {
      int offset = (4 - i - 1) * 8;
      buffer[i] = (byte) ((x >> offset) & 0xff);
    }
    return buffer;
  }

  public static class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream() {
    }

    /**
     * Returns the backing array without copying; it can be longer than size(), so callers must
     * bound reads by size().
     */
    public byte[] getBuffer() {
      return this.buf;
    }
  }

  /**
   * Requires the file to start with an ftyp box sized at most 100 and not 1, a size that would
   * mean a 64-bit size field follows. It then parses the file with IsoFile and sets mvhd creation
   * and modification time to now. moov is serialised to memory and written back at its old byte
   * offset. Any exception, including a file with no moov box, returns false.
   */
  public static boolean updateMp4CreationTime(File mp4File) {
    DataInputStream dis = null;
    IsoFile isoFile = null;
    RandomAccessFile file = null;
    try {
      dis = new DataInputStream(new FileInputStream(mp4File));
      int len = dis.readInt();
      if (len == 1 || len > 100) {
        return false;
      } else if (dis.readInt() != 1718909296) {
        // 1718909296 is the box type "ftyp"
        return false;
      }
      isoFile = new IsoFile(mp4File.getAbsolutePath());
      List<Box> boxes = isoFile.getBoxes();

      // Sums the sizes of the top-level boxes before moov to find its file offset, e.g. ftyp 32
      // plus free 8 gives 40.
      long offset = 0;
      for (Box b : boxes) {
        if ("moov".equals(b.getType())) {
          break;
        } else {
          offset += b.getSize();
        }
      }
      MovieBox moov = isoFile.getBoxes(MovieBox.class).get(0);

      MovieHeaderBox header = (MovieHeaderBox) Path.getPath(moov, "mvhd");

      Date leagcyTime = new Date(System.currentTimeMillis());
      header.setCreationTime(leagcyTime);
      header.setModificationTime(leagcyTime);

      ExposedByteArrayOutputStream boxesOs = new ExposedByteArrayOutputStream();
      WritableByteChannel channel = Channels.newChannel(boxesOs);
      moov.getBox(channel);

      // Closed before the file is reopened for writing; the finally block closes it again and
      // ignores any error.
      isoFile.close();

      file = new RandomAccessFile(mp4File, "rw");
      FileChannel fileChannel = file.getChannel();
      fileChannel.position(offset);

      // Bounded by size() because getBuffer may expose unused trailing capacity.
      ByteBuffer byteBuffer = ByteBuffer.wrap(boxesOs.getBuffer(), 0, boxesOs.size());
      fileChannel.write(byteBuffer);
      fileChannel.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      if (dis != null) {
        try {
          dis.close();
        } catch (IOException ignored) {
        }
      }
      if (isoFile != null) {
        try {
          isoFile.close();
        } catch (IOException ignored) {
        }
      }
      if (file != null) {
        try {
          file.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Picks fkey in 3..90 and increments the byte at length/2 + length/fkey. For length 1000 and
   * fkey 4 that is 500+250 = 750. Even at fkey 3 the spot is about 5/6 of the length, inside the
   * file. The byte cast wraps 127 to -128. An empty file throws EOFException at readByte and
   * returns false without recording anything.
   */
  public static boolean alterFileMiddle(File targetFile) {
    boolean b = false;
    long filelength = targetFile.length();
    RandomAccessFile rf = null;
    try {
      rf = new RandomAccessFile(targetFile, "rw");
      Random random = new Random();
      int fkey = random.nextInt(88) + 3;
      long p3 = (filelength / 2l) + filelength / fkey;
      rf.seek(p3);
      byte fval = rf.readByte();
      rf.seek(p3);
      byte[] value = {(byte) (fval + 1)};
      rf.write(value);
      rf.close();
      // Records path, type 2 and fkey so the change can be reversed later with unalterFileMiddle.
      ContentValues values = new ContentValues();
      values.put("path", targetFile.getAbsolutePath());
      values.put("type", 2);
      values.put("value1", fkey + "");
      Md5Calculator calculator = new Md5Calculator();
      calculator.insert(values);
      b = true;
      return b;
    } catch (Exception e2) {
      e2.printStackTrace();
    } finally {
      if (rf != null) {
        try {
          rf.close();
        } catch (IOException ignored) {
        }
      }
    }
    return false;
  }

  public static boolean appendRandomBytes(File targetFile) {
    boolean b = false;
    long filelength = targetFile.length();
    RandomAccessFile rf = null;
    try {
      rf = new RandomAccessFile(targetFile, "rw");

      rf.seek(filelength);
      // Milliseconds mod 10 plus 1 gives 1..10, times 4 gives 4 to 40 zero bytes; a clock ending
      // in 7 appends 32.
      int length = (int) (System.currentTimeMillis() % 10) + 1;
      for (int i = 0; i < length * 4; i++) {
        rf.writeByte(0);
      }
      rf.close();
      // Records type 3 with the length before appending, which truncateFile can use to cut the
      // zeros off again.
      ContentValues values = new ContentValues();
      values.put("path", targetFile.getAbsolutePath());
      values.put("type", 3);
      values.put("value1", filelength + "");
      Md5Calculator calculator = new Md5Calculator();
      calculator.insert(values);
      b = true;
      return b;
    } catch (Exception e2) {
      e2.printStackTrace();
    } finally {
      if (rf != null) {
        try {
          rf.close();
        } catch (IOException ignored) {
        }
      }
    }
    return false;
  }

  /**
   * Walks boxes by hand: it checks ftyp, seeks past it, then reads each box's 4-byte size and
   * 4-byte type. It descends into moov until it finds mvhd. Returns true only when mvhd was
   * written; any Throwable or a missing mvhd returns false.
   */
  public static boolean setMp4Times(final File temPath, final long createMp4Time,
      final long startMp4Time) {
    int i = 0;
    long startBoxLong = 0;
    boolean b = false;
    RandomAccessFile temPathAf = null;
    try {
      temPathAf = new RandomAccessFile(temPath, "rw");

      i = temPathAf.readInt();
      if (i == 1 || i > 100) {
        return false;
      } else {
        long ftypSize = i;
        i = temPathAf.readInt();
        // 1718909296 is the box type "ftyp"
        if (i != 1718909296) {
          return b;
        }
        temPathAf.seek(ftypSize);
        // The label lets the mvhd branch leave both the inner and outer loops at once.
        s:
        do {
          i = temPathAf.readInt();
          byte[] temp = new byte[4];
          temPathAf.read(temp);
          startBoxLong = temPathAf.getFilePointer();
          String boxTitle = new String(temp);
          if ("moov".equalsIgnoreCase(boxTitle)) {
            do {
              i = temPathAf.readInt();
              temPathAf.read(temp);
              boxTitle = new String(temp);
              SignatureUtils.logInfo("HW", "moov的box:" + boxTitle + ",lenth:" + i);
              if ("mvhd".equalsIgnoreCase(boxTitle)) {
                // Skips the 4-byte version and flags; the next two 4-byte fields are creation and
                // modification time in the version-0 mvhd layout.
                temPathAf.skipBytes(4);
                byte[] temByte = longToBytes(createMp4Time);
                temPathAf.write(temByte);
                temByte = longToBytes(startMp4Time);
                temPathAf.write(temByte);
                b = true;
                break s;
              } else {
                // Subtracts 8 because the size and type header has already been read.
                temPathAf.skipBytes(i - 8);
              }
            } while (temPathAf.getFilePointer() + i < temPathAf.length());
            // Reached when moov was scanned without finding mvhd; stops the outer loop so false is
            // returned.
            break;
          } else {
            temPathAf.skipBytes(i - 8);
          }
        } while (startBoxLong + i < temPathAf.length());
      }
      return b;
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (temPathAf != null) {
        try {
          temPathAf.close();
        } catch (IOException ignored) {
        }
      }
    }
    return false;
  }

  /**
   * Reverses alterFileMiddle by decrementing the byte at the same position. It needs the recorded
   * fkey and an unchanged file length, since both set the position. An fkey of 0 throws
   * ArithmeticException, which is caught and returns false.
   */
  public static boolean unalterFileMiddle(File targetFile, int fkey) {
    boolean b = false;
    long filelength = targetFile.length();
    RandomAccessFile rf = null;
    try {
      rf = new RandomAccessFile(targetFile, "rw");
      long p3 = (filelength / 2l) + filelength / fkey;
      rf.seek(p3);
      byte fval = rf.readByte();
      rf.seek(p3);
      byte[] value = {(byte) (fval - 1)};
      rf.write(value);
      rf.close();

      b = true;
      return b;
    } catch (Exception e2) {
      e2.printStackTrace();
    } finally {
      if (rf != null) {
        try {
          rf.close();
        } catch (IOException ignored) {
        }
      }
    }
    return false;
  }

  /**
   * Passing the length recorded by appendRandomBytes removes exactly the appended zeros;
   * FileChannel.truncate leaves a file unchanged when the size is not smaller.
   */
  public static boolean truncateFile(File targetFile, long truncateLength) {
    boolean b = false;

    RandomAccessFile rf = null;
    try {
      rf = new RandomAccessFile(targetFile, "rw");
      FileChannel fc = rf.getChannel();
      fc.truncate(truncateLength);
      b = true;
      return b;
    } catch (Exception e2) {
      e2.printStackTrace();
    } finally {
      if (rf != null) {
        try {
          rf.close();
        } catch (IOException ignored) {
        }
      }
    }
    return false;
  }

  /**
   * Runs the probe on a new thread because it launches ffmpeg twice and blocks until both finish.
   */
  public void startHardwareCheck() {
    new Thread(() -> {
      checkMediaCodecSupport();
    }).start();
  }

  public void startConfigCheck() {
    // Defaults to true, so the network fetch runs until fetchAdConfig has stored false.
    boolean needCheck = (boolean) PrefsHelper.get("isNeedCheck", true);
    if (!needCheck) {
      AppConfig.adsEnabled = ConfigStore.isExpired();
    } else {
      new Thread(this::fetchAdConfig).start();
    }
  }

  /**
   * Posts the form to host + "sv/ymt/check". The form carries the app version code, the item as
   * "kami", device id, stored token, model and channel metadata. A fresh UUID is also sent each
   * call with FileNameUtils.sign of it as "take", so no two requests share a uuid/take pair.
   */
  public String postCheck(String item) {
    Map<String, String> form = new HashMap<>();
    form.put("version", Utils.getVersionCode(App.context) + "");
    form.put("kami", item);
    form.put("devId", FileNameUtils.getDeviceId(App.context));
    String wxid = PrefsUtils.getStoredToken();
    form.put("wxid", wxid);
    form.put("model", getDeviceName());
    String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL");
    form.put("channel", channel);
    String trace = UUID.randomUUID().toString();
    form.put("uuid", trace + "");
    int v = FileNameUtils.sign(trace);
    form.put("take", v + "");
    String host = AppConfig.primaryHost;
    return HttpUtils.postForm(host + "sv/" + "ymt/check", form);
  }

  /**
   * Same form as postCheck minus "kami", posted to "sv/ymt/getInfo".
   */
  public String requestInfo() {
    Map<String, String> form = new HashMap<>();
    form.put("version", Utils.getVersionCode(App.context) + "");
    form.put("devId", FileNameUtils.getDeviceId(App.context));
    String wxid = PrefsUtils.getStoredToken();
    form.put("wxid", wxid);
    form.put("model", getDeviceName());
    String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL");
    form.put("channel", channel);
    String trace = UUID.randomUUID().toString();
    form.put("uuid", trace + "");
    int v = FileNameUtils.sign(trace);
    form.put("take", v + "");
    String host = AppConfig.primaryHost;
    return HttpUtils.postForm(host + "sv/" + "ymt/getInfo", form);
  }

  /**
   * Same form as requestInfo, posted to "sv/ymt/login".
   */
  public String requestLogin() {
    Map<String, String> form = new HashMap<>();
    form.put("version", Utils.getVersionCode(App.context) + "");
    form.put("devId", FileNameUtils.getDeviceId(App.context));
    String wxid = PrefsUtils.getStoredToken();
    form.put("wxid", wxid);
    form.put("model", getDeviceName());
    String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL");
    form.put("channel", channel);
    String trace = UUID.randomUUID().toString();
    form.put("uuid", trace + "");
    int v = FileNameUtils.sign(trace);
    form.put("take", v + "");
    String host = AppConfig.primaryHost;
    return HttpUtils.postForm(host + "sv/" + "ymt/login", form);
  }

  public void checkInfoIfDue() {
    long lastCheckTime = (long) PrefsHelper.get("lastCheckTime", 0L);
    // 36*60*60*1000 = 129,600,000 ms fits in an int. A stored time of 0, the default, always
    // passes, so the first call always checks.
    if (System.currentTimeMillis() - lastCheckTime > 36 * 60 * 60 * 1000) {
      LocalSessionStore store = new LocalSessionStore();
      // A locked store takes the ConfigFetcher path; otherwise the encrypted getInfo path runs.
      // Both stamp lastCheckTime when done.
      if (store.isLocked()) {
        new Thread(() -> {
          loadCachedConfig(store);
        }).start();
      } else {
        new Thread(() -> {
          fetchConfigFromJson();
        }).start();
      }
    }
  }

  public void fetchAdConfig() {
    String responseData = null;
    try {
      String url = AppConfig.apiBaseUrl;
      responseData = HttpUtils.fetchString(url, true);
      if (!TextUtils.isEmpty(responseData)) {
        boolean mayShowAd = true;
        boolean mayShowHomeBtmAd = true;
        int version = Utils.getVersionCode(App.context);
        String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL");
        JSONObject json = new JSONObject(responseData);
        JSONObject adHideCfg = json.optJSONObject("adHideCfg");
        // Ads are hidden only when adHideCfg exists, the app version is at least its "version" and
        // its adMarket string contains the channel. For example, version 202410010 with adMarket
        // "a,b" and channel "b" hides them. The contains test matches substrings, not list
        // entries.
        if (adHideCfg == null) {
          mayShowAd = true;
        } else {
          String channels = adHideCfg.optString("adMarket", "");
          int hideVer = adHideCfg.optInt("version", 202409120);
          if (version >= hideVer && channels.contains(channel)) {
            mayShowAd = false;
          } else {
            mayShowAd = true;
          }
        }

        AppConfig.adsEnabled = mayShowAd;
        PrefsHelper.put("isShowAd", mayShowAd);

        final int allver = json.optInt("version");
        int loadVer = json.optInt(channel);
        // The home bottom ad is off only when the version equals the top-level "version" and the
        // channel key is missing or not positive; a missing key reads as 0.
        if (version == allver && loadVer <= 0) {
          mayShowHomeBtmAd = false;
        } else {
          mayShowHomeBtmAd = true;
        }
        PrefsHelper.put("isShowHomeBtmAd", mayShowHomeBtmAd);
        // isNeedCheck becomes false only when both ad flags are true, which makes startConfigCheck
        // skip the network next time.
        if (mayShowHomeBtmAd && mayShowAd) {
          PrefsHelper.put("isNeedCheck", false);
        } else {
          PrefsHelper.put("isNeedCheck", true);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
