/*
 * Wraps one command template and turns it into a concrete argument array for FFmpegKit. The
 * constructor asks CommandHelper which input types the template needs. Callers then supply
 * inputList and optionally a title, intro or output. getActionCmd fills placeholders with the
 * current time, a stored preference, and the sizes and durations of the inputs, and then rewrites
 * the input and output argument slots. When no output is set, one is derived on demand from the
 * template's last argument.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.FileTypeUtils;

import r5.StringDecoder;

import app.convert.CommandHelper;

import app.common.PrefsHelper;

import media.FileUtils;
import media.MediaInfoUtil;

public class CmdEntity implements Serializable {
    /**
     * Static and shared by every instance; filterCmd uses it for the time substitution.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("", ""));
    private String cmd;
    private String title;
    private String intro;
    private ArrayList<String> inputList;
    /**
     * Final, so init refills this same list and getInputTypeList hands out that same instance.
     */
    private final List<Integer> inputTypeList = new ArrayList<>();
    private String output;

    public CmdEntity(String cmd) {
        this.cmd = cmd;
        init();
    }

    @NonNull
    public static String filterCmd(String cmd) {
        if (cmd.startsWith(StringDecoder.decode("", ""))){
            cmd = cmd.substring(6).trim();
        }
        if (cmd.contains(StringDecoder.decode("", ""))){
            String currentTime = sdf.format(new Date());
            cmd = cmd.replace(StringDecoder.decode("", ""), currentTime);
        }
        if (cmd.contains(StringDecoder.decode("", ""))){
            String ff4 = (String) PrefsHelper.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            cmd = cmd.replace(StringDecoder.decode("", ""), ff4);
        }
        return cmd;
    }

    /**
     * inputList starts empty, so getActionCmd leaves input slots untouched until setInputList is
     * called.
     */
    private void init() {
        inputTypeList.clear();
        CommandHelper cmdValidator = new CommandHelper();
        List<Integer> inputTypes = cmdValidator.getInputIds(cmd);
        inputTypeList.addAll(inputTypes);
        inputList = new ArrayList<>();
    }

    /**
     * If tmpOut contains the marker, the name from the last occurrence of the second marker to the
     * end is kept. The directory is chosen by file type: 3 gives the video path, 2 or 6 the image
     * path, and anything else the audio path. Otherwise a fresh default output path is created.
     */
    private void sureOutput(String tmpOut) {
        if (tmpOut.contains(StringDecoder.decode("", ""))) {
            int type = FileTypeUtils.getFileType(tmpOut);
            String name = tmpOut.substring(tmpOut.lastIndexOf(StringDecoder.decode("", "")));
            if (type == 3) {
                output = FileUtils.outputVideoPath(null, name);
            } else if (type == 2 || type == 6) {
                output = FileUtils.outputImagePath(null, name);
            } else {
                output = FileUtils.outputAudioPath(null, name);
            }
        } else {
            output = FileUtils.createOutputPath(null);
        }
    }

    public String[] getActionCmd() {
        String cmd2 = filterCmd(cmd);
        // The width and height of the first input replace two placeholders. The check is skipped
        // when there are no inputs.
        if (cmd2.contains(StringDecoder.decode("", ""))) {
            if (!inputList.isEmpty()) {
                int[] resolution = MediaInfoUtil.getVideoSize(inputList.get(0));
                cmd2 = cmd2.replace(StringDecoder.decode("", ""), "" + resolution[0]).replace(StringDecoder.decode("", ""), "" + resolution[1]);
            }
        }
        // The second input's size is used only when there are at least two inputs.
        if (inputList.size() > 1) {
            if (cmd2.contains(StringDecoder.decode("", "")) || cmd2.contains(StringDecoder.decode("", ""))) {
                int[] resolution = MediaInfoUtil.getVideoSize(inputList.get(1));
                cmd2 = cmd2.replace(StringDecoder.decode("", ""), "" + resolution[0]).replace(StringDecoder.decode("", ""), "" + resolution[1]);
            }
        }
        if (cmd2.contains(StringDecoder.decode("", ""))) {
            if (cmd2.contains(StringDecoder.decode("", ""))) {
                // Milliseconds are turned into seconds, so 12500 becomes 12.5. The input used is
                // the first video or audio one from getInputForDuration.
                float duration = MediaInfoUtil.getDuration(getInputForDuration()) / 1000.0F;
                cmd2 = cmd2.replace(StringDecoder.decode("", ""), "" + duration);
            }
            if (cmd2.contains(StringDecoder.decode("", ""))) {
                float duration = MediaInfoUtil.getDuration(inputList.get(1)) / 1000.0F;
                cmd2 = cmd2.replace(StringDecoder.decode("", ""), "" + duration);
            }
        }
        String[] strings = FFmpegKitConfig.parseArguments(cmd2);
        String output = getOutput();
        int i = 0;
        // An argument equal to the input flag, after trimming and ignoring case, has its following
        // argument replaced by the next input, as long as that argument passes both checks. The
        // counter i only advances when an input is used, so extra flags keep their template text.
        // For example, two flags and one input replace only the first. The continue skips the
        // output check for the flag itself. The last argument, and any argument with the output
        // prefix, becomes the output path.
        for (int j = 0; j < strings.length; j++) {
            String temp = strings[j];
            if (temp.trim().equalsIgnoreCase(StringDecoder.decode("", ""))){
                String next = strings[j + 1];
                if (!next.matches(StringDecoder.decode("", ""))
                        && !next.startsWith(StringDecoder.decode("", ""))) {
                    if (i < inputList.size()) {
                        strings[j + 1] = inputList.get(i++);
                    }
                    continue;
                }
            }
            if (temp.startsWith(StringDecoder.decode("", "")) || j == strings.length -1){
                strings[j] = output;
            }
        }
        return strings;
    }

    public String getCmd() {
        return cmd;
    }
    /**
     * Returns the first input whose type is 3 or 4. It returns null when the list is null or
     * empty, or when no input matches.
     */
    public String getInputForDuration() {
        if (inputList == null || inputList.isEmpty()) return null;
        for (String code : inputList) {
            int type = FileTypeUtils.getFileType(code);
            if (type == 3 || type == 4){
                return code;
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
     * The output is computed lazily. It stays empty if resetOutput finds no arguments.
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
     * This uses the raw cmd, not filterCmd. Only a last argument starting with the second prefix
     * is taken as-is; both other branches pass it through sureOutput.
     */
    public void resetOutput() {
        String[] strings = FFmpegKitConfig.parseArguments(cmd);
        if (strings != null && strings.length > 0) {
            String out = strings[strings.length - 1];
            if (out.startsWith(StringDecoder.decode("", ""))){
                sureOutput(out);
            }else if (out.startsWith(StringDecoder.decode("", ""))){
                output = out;
            }else {
                sureOutput(out);
            }
        }
    }

    /**
     * This stores the caller's list reference, so later changes the caller makes to that list are
     * seen here.
     */
    public void setInputList(ArrayList<String> inputList) {
        this.inputList = inputList;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * A value set here is returned by getOutput unchanged, unless it is empty.
     */
    public void setOutput(String output) {
        this.output = output;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
