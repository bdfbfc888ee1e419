package androidx.cardview.wIdget;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import java.io.ByteArrayOutputStream;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StateTable;

public class StringDecoder {
  public static int baseValue = -427;
  
  public static int mixSeed() {
    int val = AppUtils.seed();
    // This is val ^ 0x389 written without the XOR operator. For example, a seed of 0 gives 905.
    return ~val & 0x389 | val & ~0x389;
  }
  
  // Flattened state machine: each step picks the next state from the helper counters or a state key.
  public static String decode(String input) {
    String firstKey = null;
    String secondKey = null;
    ByteArrayOutputStream stream = null;
    int length = 0;
    int keyLength = 0;
    String nextAlphabet = null;
    StringBuffer buffer = null;
    String nextKey = null;
    int round = 0;
    String key = null;
    String alphabet = null;
    int high = 0;
    int low = 0;
    byte value = 0;
    char keyChar = '\0';
    int nextIndex = 0;
    int index = 0;
    int state = StateTable.stateOf("\u06e4\u06e1\u06df");
    byte[] bytes = null;
    while (true) {
      String outerKey;
      outer: {
        String middleKey;
        middle: {
          inner: {
            innermost: {
              String lookupKey;
              String branchKey;
              String targetKey;
              switch (state) {
                case 56323:
                  break inner;
                case 56450:
                  // An empty input takes bytes from stream at this point. A non-empty one goes on
                  // through the shared tail below.
                  if (SafeCasts.length(input) <= 0) {
                    bytes = StorageHelper.toByteArray(stream);
                    if (StateTable.counter >= 0) {
                      state = StateTable.stateOf("\u06e4\u06e7\u06e7");
                      continue;
                    }
                    state = 1746935
                        + AppUtils.counter % ActionHelper.counter;
                    continue;
                  }
                  break innermost;
                case 56477:
                case 1755558:
                  state = AppUtils.counter % SafeCasts.counter + 56526;
                  continue;
                case 1746725:
                  // The constructor argument is only a starting capacity, because the stream grows
                  // as bytes are written. A negative value throws IllegalArgumentException.
                  stream = new ByteArrayOutputStream(SafeCasts.length(input)
                      / (SafeCasts.counter ^ 0xfffffd71));
                  state = 57048 + StateTable.counter % ActionHelper.counter;
                  continue;
                case 1746756:
                  if (StorageHelper.counter - AppUtils.counter * -2299 >= 0) {
                    StorageHelper.step();
                    state = SafeCasts.stateOf("\u06e4\u06e5\u06e5");
                    // The second loaded key becomes the working key and the first becomes the
                    // alphabet. Both arms make the same assignment.
                    key = secondKey;
                    alphabet = firstKey;
                    continue;
                  }
                  state = StorageHelper.stateOf("\u06e0\u06e3\u06e1");
                  key = secondKey;
                  alphabet = firstKey;
                  continue;
                case 1746874:
                  // length and keyLength are read once here. The XOR pass runs over all of bytes
                  // using this fixed key length.
                  length = bytes.length;
                  keyLength = SafeCasts.length(key);
                  if (SafeCasts.tick() >= 0) {
                    state = ObjectCasts.stateOf("\u06df\u06e1\u06e6");
                    continue;
                  }
                  state = AppUtils.stateOf("\u06e3\u06e7\u06e2");
                  continue;
                case 1747718:
                  if (ActionHelper.tick() >= 0) {
                    ObjectCasts.tick();
                    state = StateTable.stateOf("\u06e0\u06e3");
                    continue;
                  }
                  state = ActionHelper.counter % StateTable.counter + 1754372;
                  continue;
                case 1747747:
                  break;
                case 1747774:
                  round = 0;
                  state = SafeCasts.stateOf("\u06e2\u06e8\u06e4");
                  continue;
                case 1748741:
                  {
                    int randomValue = (int) (StorageHelper.random()
                        * (StateTable.counter ^ 0xfffffda0));
                    nextKey = StorageHelper.asString(SafeCasts.deleteCharAt(buffer,
                        randomValue & ~round | ~randomValue & round));
                    if (AppUtils.tick() >= 0) {
                      state = ActionHelper.stateOf("\u06e6\u06e3\u06e5");
                      continue;
                    }
                    branchKey = "\u06e6\u06e3\u06e6";
                    state = SafeCasts.stateOf(branchKey);
                    continue;
                  }
                case 1748768:
                  if ((AppUtils.counter ^ SafeCasts.counter - 275) <= 0) {
                    SafeCasts.tick();
                    state = SafeCasts.stateOf("\u06e8\u06e5\u06e4");
                    index = nextIndex;
                    continue;
                  }
                  index = nextIndex;
                  state = StateTable.stateOf("\u06e8\u06df\u06e5");
                  continue;
                case 1748888:
                  if (StateTable.counter - AppUtils.counter * 2127 <= 0) {
                    state = ObjectCasts.stateOf("\u06df\u06e5\u06e0");
                    // Both arms set key and alphabet the same way. The counter test only picks the
                    // next state, so the decoded result does not depend on which arm runs.
                    key = nextKey;
                    alphabet = nextAlphabet;
                    continue;
                  }
                  state = SafeCasts.counter - AppUtils.counter + 1747642;
                  key = nextKey;
                  alphabet = nextAlphabet;
                  continue;
                case 1749854:
                  if (round >= 15) {
                    if (SafeCasts.counter - (ObjectCasts.counter | 0x2fd) >= 0) {
                      ObjectCasts.counter = 84;
                      state = AppUtils.stateOf("\u06e8\u06e6\u06e5");
                      continue;
                    }
                    branchKey = "\u06df\u06e0\u06e6";
                    state = SafeCasts.stateOf(branchKey);
                    continue;
                  }
                  break;
                case 1750782:
                  if (ObjectCasts.counter * (ActionHelper.counter + 2333) >= 0) {
                    AppUtils.tick();
                    state = ObjectCasts.stateOf("\u06e1\u06e8\u06df");
                    index = 0;
                    continue;
                  }
                  state = (ActionHelper.counter | SafeCasts.counter) + 1755499;
                  index = 0;
                  continue;
                case 1751554:
                  // firstKey is loaded before secondKey. The later step turns them into the
                  // alphabet and the key in that order.
                  firstKey = SafeCasts.loadKey();
                  state = 1754662 + (StorageHelper.counter - StateTable.counter);
                  continue;
                case 1751656:
                  // XOR of value with the key character, written as (~a & b | ~b & a). It
                  // overwrites bytes in place, so the array returned later holds the decoded data,
                  // not the pairs read from input.
                  bytes[index] = (byte) (~value & keyChar | ~keyChar & value);
                  nextIndex = index + (StorageHelper.counter ^ 0xfffffd0f);
                  if (StateTable.tick() >= 0) {
                    targetKey = "\u06e0\u06e3\u06e1";
                    state = ActionHelper.stateOf(targetKey);
                    continue;
                  }
                  state = StateTable.counter + ActionHelper.counter ^ 0x1aaf66;
                  continue;
                case 1751684:
                  // The next alphabet is the current one with the value of round appended. The key
                  // and alphabet move to their next values together at the step that reads nextKey
                  // and nextAlphabet.
                  nextAlphabet = StorageHelper.asString(StorageHelper.append(StorageHelper.append(new StringBuffer(),
                      alphabet), StorageHelper.valueOf(round)));
                  buffer = StorageHelper.append(new StringBuffer(), key);
                  if (ObjectCasts.tick() <= 0) {
                    SafeCasts.tick();
                    state = StateTable.stateOf("\u06e5\u06e0\u06e3");
                    continue;
                  }
                  lookupKey = "\u06e1\u06e3\u06e7";
                  state = StorageHelper.stateOf(lookupKey);
                  continue;
                case 1751746:
                  // high ^ low | high & low equals high | low, so the two alphabet positions are
                  // merged by OR into one written value.
                  ActionHelper.write(stream, high ^ low | high & low);
                  if (ActionHelper.counter % (ActionHelper.counter ^ 0x1f41)
                      <= 0) {
                    SafeCasts.tick();
                    state = SafeCasts.stateOf("\u06e2\u06e8\u06e4");
                    continue;
                  }
                  targetKey = "\u06e4\u06e7\u06e7";
                  state = ActionHelper.stateOf(targetKey);
                  continue;
                case 1751748:
                  if ((SafeCasts.counter ^ SafeCasts.counter - 660) <= 0) {
                    StorageHelper.counter = 78;
                    state = ActionHelper.stateOf("\u06e8\u06e6\u06e1");
                    continue;
                  }
                  state = (StateTable.counter ^ ActionHelper.counter) + 1755760;
                  continue;
                case 1752488:
                  break innermost;
                case 1753544:
                  if (SafeCasts.counter % (ObjectCasts.counter | 0xfffff95f) >= 0) {
                    StorageHelper.counter = 56;
                    branchKey = "\u06e2\u06e8\u06e7";
                    state = SafeCasts.stateOf(branchKey);
                    continue;
                  }
                  state = AppUtils.stateOf("\u06e4\u06e1\u06df");
                  continue;
                case 1753545:
                  round += SafeCasts.counter ^ 0xfffffd72;
                  if (StorageHelper.counter >= 0) {
                    StateTable.counter = 4;
                    state = StorageHelper.stateOf("\u06e6\u06e3\u06e6");
                    continue;
                  }
                  state = ObjectCasts.counter % SafeCasts.counter ^ 0xffe5514c;
                  continue;
                case 1753695:
                case 1754414:
                  state = ObjectCasts.counter * StateTable.counter + 1576098;
                  continue;
                case 1754442:
                case 1755527:
                  if (ActionHelper.tick() >= 0) {
                    ObjectCasts.tick();
                    lookupKey = "\u06e0\u06e1\u06e4";
                    state = StorageHelper.stateOf(lookupKey);
                    continue;
                  }
                  branchKey = "\u06e2\u06e8\u06e4";
                  state = SafeCasts.stateOf(branchKey);
                  continue;
                case 1754506:
                  secondKey = SafeCasts.loadKey();
                  state = ObjectCasts.stateOf("\u06df\u06e1\u06e6");
                  continue;
                case 1755342:
                  if (ActionHelper.counter / (SafeCasts.counter % 5378) >= 0) {
                    ActionHelper.tick();
                    state = SafeCasts.stateOf("\u06e4\u06e1\u06df");
                    continue;
                  }
                  middleKey = "\u06e6\u06e8\u06e1";
                  break middle;
                case 1755494:
                  value = bytes[index];
                  // The key repeats over the data: with a key of length 3, index 7 uses key
                  // character 1. An empty key makes keyLength 0 and the modulo throws
                  // ArithmeticException.
                  keyChar = ObjectCasts.charAt(key, index % keyLength);
                  if (SafeCasts.counter / (ObjectCasts.counter - 321) <= 0) {
                    SafeCasts.counter = 71;
                    state = AppUtils.stateOf("\u06e3\u06e7\u06e2");
                    continue;
                  }
                  state = SafeCasts.stateOf("\u06e4\u06e4\u06e8");
                  continue;
                case 1755498:
                  // The XOR pass ends once index reaches the byte count. Until then it goes back
                  // through the shared tail to the next element.
                  if (index >= length) {
                    if (ActionHelper.counter <= 0) {
                      ObjectCasts.tick();
                      state = StateTable.stateOf("\u06e8\u06df\u06e5");
                      continue;
                    }
                    state = AppUtils.stateOf("\u06e8\u06e6\u06e5");
                    continue;
                  }
                  break inner;
                case 1755555:
                  // Each output value comes from two input characters: one gives the shifted high
                  // part and the other gives the low part. Both are positions within the current
                  // alphabet.
                  high = ActionHelper.indexOf(alphabet,
                      ObjectCasts.charAt(input, AppUtils.counter ^ 0x2d9))
                      << (ObjectCasts.counter ^ 0xfffffed0);
                  low = ActionHelper.indexOf(alphabet,
                      ObjectCasts.charAt(input, StateTable.counter ^ 0x255));
                  outerKey = "\u06e4\u06e7\u06e5";
                  break outer;
                case 1755559:
                  // String(byte[]) decodes with the platform default charset.
                  return new String(bytes);
                default:
                  continue;
              }
              if (AppUtils.counter >= 0) {
                ObjectCasts.counter = 4;
                state = ActionHelper.stateOf("\u06e5\u06e0");
                continue;
              }
              state = ObjectCasts.stateOf("\u06e4\u06e5\u06e5");
              continue;
            }
            if (SafeCasts.counter + (ObjectCasts.counter ^ 0x177a) >= 0) {
              outerKey = "\u06e8\u06e4";
              break outer;
            }
            state = SafeCasts.counter / StateTable.counter + 1755554;
            continue;
          }
          if (StorageHelper.counter + ObjectCasts.counter % -6980 < 0) {
            outerKey = "\u06e8\u06e4\u06e2";
            break outer;
          }
          AppUtils.counter = 63;
          middleKey = "\u06e7\u06df\u06e4";
        }
        state = AppUtils.stateOf(middleKey);
        continue;
      }
      state = ActionHelper.stateOf(outerKey);
    }
  }
  
  public static int id(Object obj) {
    return ActionHelper.identity(obj);
  }
  
  // XORs len shorts starting at offset with key into a new string.
  public static String decodeChars(short[] data, int offset, int len, int key) {
    char[] chars = null;
    int state = StorageHelper.stateOf("\u06e5\u06df\u06e8");
    short value = 0;
    int next = 0;
    int index = 0;
    while (true) {
      String outerKey;
      outer: {
        String innerKey;
        inner: {
          switch (state) {
            case 56390:
              if (SafeCasts.counter >= 0) {
                StateTable.tick();
                outerKey = "\u06e2\u06e1\u06e0";
                break outer;
              }
              state = (StateTable.counter ^ StorageHelper.counter) + 1752298;
              continue;
            case 56508:
              if (AppUtils.counter / (SafeCasts.counter - 1956) != 0) {
                AppUtils.tick();
                state = ObjectCasts.stateOf("\u06e2\u06e6\u06e4");
                // Both arms advance index the same way, so the counter test affects only the next
                // state.
                index = next;
                continue;
              }
              index = next;
              state = StateTable.stateOf("\u06e8\u06e8\u06df");
              continue;
            case 1746936:
            case 1749792:
              state = AppUtils.counter * AppUtils.counter + 1219093;
              continue;
            case 1748672:
              if (ActionHelper.tick() >= 0) {
                SafeCasts.counter = 92;
                state = ObjectCasts.stateOf("\u06e2\u06df\u06e0");
                index = 0;
                continue;
              }
              state = ObjectCasts.stateOf("\u06e3\u06df\u06e2");
              index = 0;
              continue;
            case 1749571:
              break;
            case 1749759:
              // value is a short, so it is sign-extended before the XOR, and the cast keeps only
              // the low 16 bits. For example, (short) 0x8001 with key 1 gives 0xFFFF8000, which
              // becomes char 0x8000.
              chars[index] = (char) (~value & key | ~key & value);
              if ((StorageHelper.counter ^ ActionHelper.counter + 9279) >= 0) {
                AppUtils.tick();
                state = ActionHelper.stateOf("\u06e3\u06df\u06e2");
                continue;
              }
              innerKey = "\u06e8\u06df\u06e8";
              break inner;
            case 1750534:
              // The pass stops once index reaches len, so exactly len chars are filled.
              if (index < len) {
                if ((SafeCasts.counter ^ ObjectCasts.counter - 1455) <= 0) {
                  ActionHelper.counter = 15;
                  state = SafeCasts.stateOf("\u06e2\u06e8");
                  continue;
                }
                state = ObjectCasts.stateOf("\u06e6\u06e4\u06e3");
                continue;
              }
              break;
            case 1751687:
              return new String(chars);
            case 1751748:
              if (SafeCasts.counter / (ActionHelper.counter - 1956) != 0) {
                state = StateTable.stateOf("\u06e8\u06e8\u06df");
                continue;
              }
              state = StorageHelper.stateOf("\u06e1\u06e1\u06e0");
              continue;
            case 1752462:
              // The array is sized to len before any element is read, and every slot is written
              // once by the XOR step.
              chars = new char[len];
              if (StateTable.counter >= 0) {
                state = StorageHelper.stateOf("\u06e1\u06e1\u06e0");
                continue;
              }
              state = AppUtils.counter / ActionHelper.counter + 1751749;
              continue;
            case 1753573:
              // 0 - (0 - offset - index) is offset + index, so with offset 10 and index 3 this
              // reads data[13]. offset + len must not exceed data.length, or the read throws
              // ArrayIndexOutOfBoundsException.
              value = data[0 - (0 - offset - index)];
              if (StateTable.counter - AppUtils.counter / 564 >= 0) {
                ActionHelper.counter = 28;
                state = StateTable.stateOf("\u06e5\u06df\u06e8");
                continue;
              }
              state = 0xffe54847 ^ StorageHelper.counter + StateTable.counter;
              continue;
            case 1755345:
              next = (StateTable.counter ^ 0xfffffdab) + index;
              state = (ObjectCasts.counter ^ ActionHelper.counter / 7544) >= 0
                  ? StateTable.stateOf("\u06df\u06e7\u06e0")
                  : ActionHelper.counter / StorageHelper.counter + 56508;
              continue;
            case 1755615:
              if (StorageHelper.counter - AppUtils.counter * -4711 >= 0) {
                state = ObjectCasts.stateOf("\u06e6\u06e4\u06e3");
                continue;
              }
              innerKey = "\u06df\u06e7\u06e0";
              break inner;
            default:
              continue;
          }
          if (AppUtils.counter * (ObjectCasts.counter + 2585) < 0) {
            outerKey = "\u06e4\u06e5\u06e8";
            break outer;
          }
          AppUtils.counter = 2;
          innerKey = "\u06e7\u06e0\u06e0";
        }
        state = StorageHelper.stateOf(innerKey);
        continue;
      }
      state = SafeCasts.stateOf(outerKey);
    }
  }
}
