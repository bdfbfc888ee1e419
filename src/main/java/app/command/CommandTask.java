/*
 * Holds one command template with its chosen input paths and turns it into the argument array
 * passed to FFmpegKit. The constructor parses the input type ids once, and setInputList then
 * supplies the paths in slot order. getActionCmd strips a leading ffmpeg, fills the time, font,
 * size and duration placeholders, and splits the text with FFmpegKitConfig.parseArguments. It then
 * places the inputs and writes the output path. The output path is computed lazily from the last
 * token unless setOutput supplied one.
 */
package app.command;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.PrefsHelper;
import app.convert.CommandHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.util.FileTypeUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommandTask implements Serializable {
    private String cmd;
    private String title;//标题
    private String intro;//简介
    private String output;
    private ArrayList<String> inputList;

    private final List<Integer> inputTypeList=new ArrayList<>();
    public CommandTask(String cmd) {
        this.cmd=cmd;
        init();
    }
    
    /**
     * Removes the six-character ffmpeg prefix, so "ffmpeg -i a.mp4 b.mp4" becomes "-i a.mp4
     * b.mp4". It then replaces --time-- with the current time and yimeiti-fontfile with the saved
     * font path, which defaults to the DroidSans system font.
     */
    @NonNull
    public static String filterCmd(String cmd) {
        if(cmd.startsWith("ffmpeg")){
            cmd = cmd.substring(6).trim();
        }
        if (cmd.contains("--time--")) {
            cmd = cmd.replace("--time--", timestampFormat.format(new Date()));
        }
        if (cmd.contains("yimeiti-fontfile")) {
            String family = (String) PrefsHelper.get("font_library_path", "/system/fonts/DroidSans.ttf");
            cmd = cmd.replace("yimeiti-fontfile", family);
        }
        return cmd;
    }
    
    
    
    /**
     * inputList starts empty so getActionCmd works before setInputList is called.
     */
    private void init() {
        inputTypeList.clear();
        CommandHelper commandHelper=new CommandHelper();
        List<Integer> list = commandHelper.getInputIds(cmd);
        inputTypeList.addAll(list);
        inputList = new ArrayList<>();
    }

    /**
     * Picks the output location from the file type of the last token. Type 3 goes to the music
     * path and types 2 and 6 to the pictures path, both keeping the extension from the last dot
     * ("outputfile.mp3" gives ".mp3"). Anything else, including a token with no dot, goes to the
     * movies path.
     */
    private void sureOutput(String last) {
        if (last.contains(".")) {
            int fileType = FileTypeUtils.getFileType(last);
            String extension = last.substring(last.lastIndexOf("."));
            if (fileType == 3) {
                output = MediaFiles.getMusicFilesPath(null, extension);
            } else if (fileType == 2 || fileType == 6) {
                output = MediaFiles.getPicturesFilesPath(null, extension);
            }else{
                output = MediaFiles.getMoviesFilesPath(null);
            }
        }else{
            output = MediaFiles.getMoviesFilesPath(null);
        }
    }

    /**
     * Works on a local copy of cmd, so the stored template is never changed and the method can be
     * called again.
     */
    public String[] getActionCmd() {
        String cmd = this.cmd;
        cmd = filterCmd(cmd);

        // Size placeholders take the width from index 0 and the height from index 1 of
        // getFileVideoSize. The first input's values need one chosen file, the second input's
        // values need two.
        if (cmd.contains("%input1_") && !inputList.isEmpty()) {
            int[] ints = CommandBuilder.getFileVideoSize(inputList.get(0));
            cmd = cmd.replace("%input1_w%", "" + ints[0]).replace("%input1_h%", "" + ints[1]);
        }
        if (inputList.size() > 1 && (cmd.contains("%input2_w%") || cmd.contains("%input2_h%"))) {
            int[] ints = CommandBuilder.getFileVideoSize(inputList.get(1));
            cmd = cmd.replace("%input2_w%", "" + ints[0]).replace("%input2_h%", "" + ints[1]);
        }
        if (cmd.contains("_DUR%")) {
            if (cmd.contains("%input1_DUR%")) {
                // Durations arrive in milliseconds and are written as seconds, so 12500 becomes
                // 12.5. The first duration comes from the first audio or video input (type 3 or
                // 4), which is not necessarily inputList.get(0).
                float dur = CommandBuilder.getFileDurationMillis(getInputForDuration()) / 1000f;
                cmd = cmd.replace("%input1_DUR%", "" + dur);
            }
            if (inputList.size() > 1 && cmd.contains("%input2_DUR%")) {
                float dur = CommandBuilder.getFileDurationMillis(inputList.get(1)) / 1000f;
                cmd = cmd.replace("%input2_DUR%", "" + dur);
            }
        }
        String[] tokens = FFmpegKitConfig.parseArguments(cmd);
        String output = getOutput();
        // inputIndex counts the inputs used so far. Each -i followed by a relative token gets the
        // next chosen path in order, while http(s) URLs and absolute paths are kept. The continue
        // skips the output check for the -i token itself.
        for (int i = 0, inputIndex = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.trim().equalsIgnoreCase("-i")) {
                if (tokens[i + 1].matches("^https?://\\S+") || tokens[i + 1].startsWith("/")) {//不用替换
                    continue;
                } else {
                    if (inputIndex < inputList.size()) {
                        tokens[i + 1] = inputList.get(inputIndex);
                        inputIndex++;
                    }
                    continue;
                }
            }
            // Any token starting with outputfile, and the last token in every case, becomes the
            // output path. With one chosen file, "-i inputfile -vf reverse -c:v libx264
            // outputfile" yields -i, that file, the filter and codec tokens, then the output path.
            if (token.startsWith("outputfile") || i == tokens.length-1) {
                tokens[i] = output;
            }
        }


        return tokens;
    }

    public String getCmd() {
        return cmd;
    }

    /**
     * Returns the first input of type 3 or 4, or null when there is none or the list is empty.
     */
    public String getInputForDuration() {
        if (inputList != null && !inputList.isEmpty()) {
            for (String path : inputList) {
                int fileType = FileTypeUtils.getFileType(path);
                if ((fileType == 3) || (fileType == 4)) {
                    return path;
                }
            }
        }
        return null;
    }

    public ArrayList<String> getInputList() {
        return inputList;
    }

    public List<Integer> getInputTypeList() {
        return inputTypeList;
    }

    public String getIntro() {
        return intro;
    }


    /**
     * Computed from the raw cmd on first use only, so a value given through setOutput is kept.
     */
    public String getOutput() {
        if (TextUtils.isEmpty(output)) {
            resetOutput();
        }
        return output;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An absolute last token is used as the output as it is; any other last token goes to
     * sureOutput, which chooses a generated path.
     */
    public void resetOutput() {
        String[] arr = FFmpegKitConfig.parseArguments(cmd);
        if (arr != null && arr.length > 0) {
            String last = arr[arr.length - 1]; 
            if (last.startsWith("outputfile")) {
                sureOutput(last);
            }else if(last.startsWith("/")){
                output=last;
            } else {
                sureOutput(last);
            }
        }
    }

    public void setInputList(ArrayList<String> inputList) {
        this.inputList = inputList;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    
    /**
     * Static, so it is shared by all tasks and is not part of the serialized state.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");
}
