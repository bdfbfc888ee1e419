/*
 * Inspects an ffmpeg command string and prepares ffmpeg's font setup. The command is split with
 * FFmpegKitConfig.parseArguments. getInputIds collects the detected type code of each local -i
 * input, getStreamType picks one code from that list, and indexOfStream turns the chosen code into
 * a position in the list. setupFontLibrary fills a font folder under the app's external files
 * directory, with findFont choosing the system font to copy, and registers that folder with
 * ffmpeg. No state is kept between calls, so each method parses the command again.
 */
package app.convert;

import android.text.TextUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import app.App;
import app.common.PrefsHelper;
import app.util.FileHelper;
import app.common.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 命令助手
 */

public class CommandHelper {

    /**
     * 获取输入类型
     */
    public int getStreamType(String command) {
        // -100 is returned when no local input has type code 4 or 2, including when the command
        // has no local -i input at all.
        int mType = -100;
        List<Integer> types = getInputIds(command);
        // With a single input only codes 4 and 2 are kept; any other code leaves -100.
        if (types.size() == 1) {
            int first = types.get(0);
            if (first == 4) {
                mType = 4;
            } else if (first == 2) {
                mType = 2;
            }

        } else if (types.size() > 1) {
            int first = types.get(0);
            // 主文件
            if (first == 4) {
                mType = 4;
            } else if (first == 2) {
                mType = 2;
            } else {
                // When the first input is neither 4 nor 2, code 4 anywhere in the list wins over
                // code 2: types [1, 2, 4] give 4, and [1, 2] give 2.
                boolean isAcceptAudioInput = false;
                for (int type : types) {
                    if (type == 4) {
                        isAcceptAudioInput = true;
                        break;
                    }
                }
                if (isAcceptAudioInput) {
                    mType = 4;
                } else {
                    boolean isAcceptVideoInput = false;
                    for (int type : types) {
                        if (type == 2) {
                            isAcceptVideoInput = true;
                            break;
                        }
                    }
                    if (isAcceptVideoInput) {
                        mType = 2;
                    }
                }
            }
        }
        return mType;
    }
    /**
     * 获取该输入类型在输入列表中的下标，未找到时返回 0
     *
     */
    public int indexOfStream(String paramString) {
        // The position counts only local inputs, because getInputIds skips the others. With types
        // [1, 2, 4] the result is 2. The method returns 0 both for a match at the start and for no
        // match, including the -100 case.
        int mtype = getStreamType(paramString);
        List<Integer> typeList = getInputIds(paramString);
        int size = typeList.size();
        for (int i = 0; i < size; i++) {
            if (mtype == typeList.get(i)) {
                return i;
            }
        }
        return 0;
    }
    /**
     * 获取本地输入文件的类型列表
     */
    public List getInputIds(String command) {
        List tid = new ArrayList();
        String[] array = FFmpegKitConfig.parseArguments(command);
        for (int j = 0; j < array.length; j++) {
            // Matching is case-insensitive after trimming, and a trailing -i with no value is
            // ignored. Values rejected by MediaUtils.isLocalPath add nothing, so the list can be
            // shorter than the number of -i flags.
            if (array[j].trim().equalsIgnoreCase("-i") && j + 1 < array.length) {
                String filePath = array[(j + 1)];
                if (MediaUtils.isLocalPath(filePath)) {
                    tid.add(MediaUtils.detectMediaType(filePath));
                }
            }
        }
        return tid;
    }

    /**
     * Returns true at the first -i value that is neither a full http/https URL nor an absolute
     * path: "-i in.mp4" gives true and "-i /sdcard/in.mp4" gives false. A command with no -i gives
     * false.
     */
    public boolean hasInputFile(String command) {
        // 判断 -i 后的输入是否既不是 http/https 在线地址，也不是本地路径（/ 开头）
        String[] array = FFmpegKitConfig.parseArguments(command);
        for (int i = 0; i < array.length; i++) {
            if (array[i].trim().equalsIgnoreCase("-i")) {
                int nextIndex = i + 1;
                if (nextIndex < array.length) {
                    String inputValue = array[nextIndex];
                    // String.matches must match the whole value, so a URL containing whitespace
                    // after the scheme counts as neither online nor local.
                    boolean isHttp = inputValue.matches("^https?://\\S+");
                    boolean isLocal = inputValue.startsWith("/");
                    if (!isHttp && !isLocal) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Registers the app's font folder with ffmpeg. */
    private static void useFontFolder(File fontLibDir) {
        // Only this one folder is handed to ffmpeg, with an empty font-name mapping.
        FFmpegKitConfig.setFontDirectoryList(
                App.context,
                Arrays.asList(fontLibDir.getAbsolutePath()),
                Collections.emptyMap()
        );
    }

    /**
     * 设置字库
     */
    public void setupFontLibrary() {
        File extDir = App.context.getExternalFilesDir(null);
        File fontLibDir = new File(extDir, "font");
        // The folder is created only if it is missing. The mkdir result is not checked, so a
        // failure shows up later as listFiles returning null.
        if (!fontLibDir.exists()) {
            fontLibDir.mkdir();
        }
        // Any file over 100 bytes counts as ready, and the method then registers the font folder
        // and returns.
        File[] validFonts = fontLibDir.listFiles(file -> isValidFont(file));
        if (validFonts != null && validFonts.length > 0) {
            // 字体库已就绪，直接使用
            useFontFolder(fontLibDir);
            return;
        }

        // listFiles returns null when /system/fonts can't be read, and findFont treats null as no
        // match.
        File[] customFonts = new File("/system/fonts/").listFiles((dir, name) -> isFontFile(dir, name));

        // 只找中文字体，优先 regular
        File targetFont = findFont("hans", "regular", customFonts);
        if (targetFont == null) targetFont = findFont("hans", "", customFonts);
        if (targetFont == null) targetFont = findFont("cjk", "regular", customFonts);
        if (targetFont == null) targetFont = findFont("cjk", "", customFonts);
        if (targetFont == null) targetFont = findFont("chinese", "", customFonts);

        if (targetFont != null) {
            // The chosen font keeps its file name inside the app folder, and its path is stored
            // under font_library_path. On later calls that copy, once it is larger than 100 bytes,
            // makes the method return early.
            File destFile = new File(fontLibDir, targetFont.getName());
            FileHelper.copyFile(targetFont, destFile);
            PrefsHelper.put("font_library_path", destFile.getPath());
            useFontFolder(fontLibDir);
        } else {
            // With no matching system font nothing is copied, and ffmpeg is pointed at the system
            // font folder and the Download folder directly, so this search repeats on every call.
            FFmpegKitConfig.setFontDirectoryList(
                    App.context,
                    Arrays.asList("/system/fonts", "/sdcard/Download/"),
                    Collections.emptyMap()
            );
        }
    }

    /**
     * Any file counts, whatever its extension, once it is larger than 100 bytes; a missing file
     * reports length 0 and fails.
     */
    public static boolean isValidFont(File file) {
        return file.length() > 100; // 字体文件至少大于某个大小
    }

    /**
     * The extension test is case-sensitive, so FONT.TTF is rejected; the directory argument is
     * there only to fit FilenameFilter and is not read.
     */
    public static boolean isFontFile(File dir, String name) {
        return name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc");
    }

    /**
     * The file name is lowercased but the criteria are not, so they must be given in lower case.
     * An empty criterion matches every name, and the first match in listing order is returned.
     */
    public final File findFont(String criteria1, String criteria2, File[] customFonts) {
        if (customFonts != null) {
            for (File font : customFonts) {
                String fontName = font.getName().toLowerCase();
                if (fontName.contains(criteria1) && fontName.contains(criteria2)) {
                    return font;
                }
            }
        }
        return null;
    }

    /**
     * 检查命令是否受支持
     */
    public boolean isSupportedCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            ToastUtils.showShort("请输入指令");
            return false;
        }
        // The prefix test runs on the raw text, so only a command that begins exactly with ffplay
        // or ffprobe is refused.
        if (command.startsWith("ffplay") || command.startsWith("ffprobe")) {
            ToastUtils.showLong("不支持的命令");
            return false;
        }
        return true;
    }
}
