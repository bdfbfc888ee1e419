/*
 * Static file utilities used across the app: merging and decrypting files, extracting zip archives
 * and assets, copying streams to files or content URIs, downloading over HTTP, hashing, listing
 * files by name pattern, launching a file chooser or the package installer, and formatting sizes.
 * The class is abstract and holds only static members, so it is never instantiated. Copy, download
 * and asset paths share a few stream helpers (copyStreamWithBuffer, copyStreamAndClose,
 * saveStreamToFile), and the decrypt variants go through decryptFileTo. Most failures are caught
 * and returned as false, null or "", and Android access goes through App.context.
 */
package app.util;

import app.common.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import file.chooser.FileChooserActivity;
import file.chooser.ChooserConfig;

import com.cyrovia.md5.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.App;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import app.media3.KeyUtil;
import strings.StringLookup;

public abstract class FileHelper {

    /**
     * Concatenates the sources into fileTarget in array order; with isdump set, the sources are
     * deleted, but only after a successful merge.
     */
    public static boolean mergeFiles(File[] fileSource, String fileTarget, boolean isdump) {
        // A single source is moved by rename rather than copied, so isdump has no effect here and
        // the source name no longer exists afterwards if the rename succeeds.
        if (fileSource.length == 1) {
            File file = new File(fileTarget);
            return fileSource[0].renameTo(file);
        }
        // Every source must be an existing regular file, checked before anything is written, so a
        // bad entry returns false and leaves the target untouched.
        for (int i = 0; i < fileSource.length; i++)
            if (!fileSource[i].exists() || !fileSource[i].isFile())
                return false;

        File theFile = new File(fileTarget);
        FileOutputStream fos;
        FileChannel outChannel = null;
        try {
            // Opened in append mode, so outChannel.size() is the current end of the target; with
            // an empty target and sources of 3 and 5 bytes, the first lands at position 0, the
            // second at 3, and the result is 8 bytes.
            fos = new FileOutputStream(theFile, true);
            outChannel = fos.getChannel();
            for (int i = 0; i < fileSource.length; i++) {
                FileInputStream fis = new FileInputStream(fileSource[i]);
                FileChannel inChannel = fis.getChannel();
                outChannel.transferFrom(inChannel, outChannel.size(), inChannel.size());
                inChannel.close();
            }
            outChannel.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isdump) {
            for (int i = 0; i < fileSource.length; i++) {
                fileSource[i].delete();
            }
        }
        return true;

    }

    /**
     * Decrypts through a sibling temporary file and swaps it in only when decryptFileTo reports
     * success; a null key or a missing file returns without doing anything.
     */
    public static void decryptFileInPlace(byte[] pKey, File fileToDecrypt, String pIV) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (pKey == null)
            return;
        if (!fileToDecrypt.exists())
            return;

        String tempName = fileToDecrypt.getName() + StringLookup.get("","");

        File tempFile = new File(fileToDecrypt.getParentFile(), tempName);
        if (decryptFileTo(pKey, fileToDecrypt.getAbsolutePath(), tempFile.getAbsolutePath(), pIV)) {
            fileToDecrypt.delete();
            tempFile.renameTo(fileToDecrypt);
        }
    }

    /**
     * Cipher setup exceptions propagate to the caller, while read or write failures during
     * streaming are logged and return false; the key spec and transformation names both come from
     * StringLookup.
     */
    public static boolean decryptFileTo(byte[] pKey, String infile, String outfile, String pIV) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(pKey, StringLookup.get("",""));
        Cipher c = Cipher.getInstance(StringLookup.get("",""));

        // An empty or null IV falls back to 16 zero bytes; otherwise the trimmed hex string is
        // converted by KeyUtil.hexToBytes16.
        if (TextUtils.isEmpty(pIV))
            c.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[16]));
        else
            c.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(KeyUtil.hexToBytes16(pIV.trim())));

        try {
            byte[] ibuf = new byte[8192];
            int len;
            InputStream in = new FileInputStream(infile);
            OutputStream out = new FileOutputStream(outfile);
            out = new CipherOutputStream(out, c);
            while ((len = in.read(ibuf)) != -1) {
                out.write(ibuf, 0, len);
            }
            // Closing the CipherOutputStream finishes the cipher and writes its final block, so
            // the output is incomplete until this close runs.
            out.close();
            in.close();

        } catch (Exception e) {
            Log.e(StringLookup.get("",""), StringLookup.get("","") + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns a named directory under the app's external cache, creating it and any missing
     * parents on first use.
     */
    public static File getExternalCacheSubdir(String pSubDir) {
        File pDir = App.context.getExternalCacheDir();
        File cacheSubdir = new File(pDir, pSubDir);
        if(!cacheSubdir.exists())
            cacheSubdir.mkdirs();
        return cacheSubdir;
    }

    /**
     * Ensures the parent directory exists but does not create the child itself; a null parent
     * yields null.
     */
    public static File getChildFile(File pParent, String pName)
    {
        if (pParent != null) {
            if (!pParent.exists())
                pParent.mkdirs();

            return new File(pParent, pName);
        }
        return null;
    }

    /**
     * Extracts the archive in two passes over the entries, directories first and then files,
     * skipping any entry whose resolved path falls outside destDirectory. Returns the name of the
     * last directory entry seen, without its trailing slash, or "" when there is none.
     */
    public static String unzip(String zipFilePath, String destDirectory) {
        String dir = "";
        try {
            File destDir = new File(destDirectory);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            //先处理目录
            java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipFilePath);
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if (entry.isDirectory()) {
                    dir = entry.getName();
                    // Drops the final character, the '/' that marks a zip directory entry, so
                    // "assets/" becomes "assets". dir is updated even when the entry is then
                    // skipped.
                    dir = dir.substring(0, dir.length() - 1);
                    File subDir = new File(destDirectory, dir);
                    if (!isWithinDirectory(destDir, subDir))
                        continue;
                    // mkdir creates one level only, so a nested directory is made only if its
                    // parent was already created by an earlier entry.
                    subDir.mkdir();
                }
            }

            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                } else {
                    // File entries are written only after every directory entry has been handled,
                    // so their parent folders usually already exist.
                    File outFile = new File(destDirectory, entry.getName());
                    if (!isWithinDirectory(destDir, outFile))
                        continue;
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    int count;
                    byte[] buf = new byte[4096];
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, buf.length);
                    while ((count = bis.read(buf, 0, buf.length)) != -1) {
                        bos.write(buf, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dir;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links, so an entry named "../x"
     * resolves outside and fails. The separator suffix stops a sibling such as "/data/out2" from
     * passing as inside the base "/data/out".
     */
    private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Overwrites the file with content followed by a line separator, since println appends one.
     */
    public static boolean writeStringToFile(String content, File file) {
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new FileOutputStream(file));
            printWriter.println(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(printWriter != null)
                printWriter.close();
        }
    }

    /**
     * Streams a zip stored in the app's assets into outputDirectory, creating parent folders for
     * each file and skipping entries that resolve outside it; IO errors propagate to the caller.
     */
    public static void unzipAsset(Context pContext, String assetName, String outputDirectory) throws IOException
    {
        InputStream inputStream = pContext.getAssets().open(assetName);
        ZipInputStream stream = new ZipInputStream(inputStream);

        ZipEntry zipEntry = null;
        while ((zipEntry = stream.getNextEntry()) != null) {
            String fileName = zipEntry.getName();
            File file = new File(outputDirectory,fileName);
            if (!isWithinDirectory(new File(outputDirectory), file)) {
                stream.closeEntry();
                continue;
            }
            if(zipEntry.isDirectory()) {
                file.mkdirs();
            }else{
                File parrent = file.getParentFile();
                if(!parrent.exists()) {
                    parrent.mkdirs();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count = 0;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies one entry and stops before the next.
                while((count = stream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer,0,count);
                }

                fileOutputStream.close();
            }
            stream.closeEntry();
        }
        stream.close();
    }

    /**
     * Mutable shared prefix read by stripPathPrefix and checked before the second fixed prefix.
     */
    public static String pathPrefix = StringLookup.get("","");

    // Removes the first matching known prefix from the path
    public static String stripPathPrefix(String pFullPath)
    {
        // Null or empty input is returned as given.
        if (TextUtils.isEmpty(pFullPath))
            return pFullPath;

        if (pFullPath.startsWith(pathPrefix))
        {
            // startsWith tests the prefix literally, but replaceFirst treats it as a regular
            // expression pattern.
            return pFullPath.replaceFirst(pathPrefix, "");
        }
        else if (pFullPath.startsWith(StringLookup.get("","")))
        {
            return pFullPath.replaceFirst(StringLookup.get("",""), "");
        }
        else
        {
            return pFullPath;
        }
    }

    /**
     * Copies everything and closes both the buffered wrappers and the raw streams the caller
     * passed in, even on failure; errors while closing are ignored.
     */
    public static boolean copyStreamAndClose(InputStream inFile, OutputStream outFile) {
        BufferedInputStream inBuf = null;
        BufferedOutputStream osBuf = null;
        try {
            inBuf = new BufferedInputStream(inFile);
            osBuf = new BufferedOutputStream(outFile);
            // A 16 KB chunk size, larger than the 5 KB used by copyStreamWithBuffer.
            byte[] buffer = new byte[16 * 1024];
            int len = -1;

            while ((len = inBuf.read(buffer)) != -1) {
                osBuf.write(buffer, 0, len);
            }

            osBuf.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (inBuf != null) {
                    inBuf.close();
                }

                if (osBuf != null) {
                    osBuf.close();
                }

                if(outFile != null)
                    outFile.close();

                if (inFile != null)
                    inFile.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Opens the target through the ContentResolver and copies the file into it; closing both
     * streams is left to copyStreamWithBuffer.
     */
    public static boolean copyFileToUri(File sourceFile, Uri targetUri) {
        try {
            OutputStream outFile = App.context.getContentResolver().openOutputStream(targetUri);
            InputStream inFile = new FileInputStream(sourceFile);

            return copyStreamWithBuffer(inFile, outFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the URL body into the content URI. HttpURLConnection throws for HTTP error statuses,
     * so those return false like any other failure; only the connect step has a 20 second limit.
     */
    public static boolean downloadToUri(String pUrl, Uri targetUri) {
        HttpURLConnection connection = null;
        try
        {
            URL u = new URL(pUrl);
            connection = (HttpURLConnection)u.openConnection();
            connection.setConnectTimeout(20 * 1000);

            InputStream inFile = connection.getInputStream();
            OutputStream outFile = App.context.getContentResolver().openOutputStream(targetUri);

            return copyStreamAndClose(inFile, outFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the folder and the file if they are missing, then overwrites the file with the
     * stream's contents. Returns the written file, or null on any error; pInfile is closed in
     * every case.
     */
    public static File saveStreamToFile(InputStream pInfile, String pFilePath, String pFileName) {
        BufferedInputStream inBuf = null;
        BufferedOutputStream osBuf = null;
        FileOutputStream outFile = null;
        File f = null;
        try {
            f = new File(pFilePath);
            if(!f.exists())
                f.mkdirs();

            f = new File(f, pFileName);
            if(!f.exists()) {
                f.createNewFile();
            }
            outFile = new FileOutputStream(f);
            inBuf = new BufferedInputStream(pInfile);
            osBuf = new BufferedOutputStream(outFile);
            byte[] buffer = new byte[16 * 1024];
            int len = -1;

            while ((len = inBuf.read(buffer)) != -1) {
                osBuf.write(buffer, 0, len);
            }

            osBuf.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (inBuf != null) {
                    inBuf.close();
                }

                if (osBuf != null) {
                    osBuf.close();
                }

                if(outFile != null)
                    outFile.close();

                if (pInfile != null)
                    pInfile.close();
            } catch (IOException e) {
            }
        }
        return f;
    }


    /**
     * Plain GET saved to pFilePath/pFileName through saveStreamToFile; null on any failure,
     * including an HTTP error status.
     */
    public static File downloadToFile(String pUrl, String pFilePath, String pFileName) {
        HttpURLConnection connection = null;
        try
        {
            URL u = new URL(pUrl);
            connection = (HttpURLConnection)u.openConnection();
            connection.setConnectTimeout(20 * 1000);

            InputStream inFile = connection.getInputStream();

            return saveStreamToFile(inFile, pFilePath, pFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Like downloadToFile, but first adds each map entry as a request header. Values are cast to
     * String, so a non-String value throws and the method returns null.
     */
    public static File downloadToFileWithHeaders(String pUrl, String pFilePath, String pFileName, HashMap pExHeaders) {
        HttpURLConnection connection = null;
        try
        {
            URL u = new URL(pUrl);
            connection = (HttpURLConnection)u.openConnection();
            if (pExHeaders != null)
            {
                Set<String> headers = pExHeaders.keySet();
                for (String headerItem : headers) {
                    // addRequestProperty adds a value alongside any existing one for the same
                    // header rather than replacing it.
                    connection.addRequestProperty(headerItem, (String) pExHeaders.get(headerItem));
                }
            }
            connection.setConnectTimeout(20 * 1000);

            InputStream inFile = connection.getInputStream();

            return saveStreamToFile(inFile, pFilePath, pFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a local file to another path, truncating the target; false when either file cannot be
     * opened or the copy fails.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        try {
            InputStream inFile = new FileInputStream(sourceFile);
            OutputStream outFile = new FileOutputStream(targetFile);

            return copyStreamWithBuffer(inFile, outFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Shared copy loop for copyFile and copyFileToUri; closing the buffered wrappers also closes
     * the streams they wrap.
     */
    public static boolean copyStreamWithBuffer(InputStream inFile, OutputStream outFile) {
        BufferedInputStream inBuf = null;
        BufferedOutputStream osBuf = null;
        try {
            inBuf = new BufferedInputStream(inFile);
            osBuf = new BufferedOutputStream(outFile);
            byte[] buffer = new byte[5 * 1024];
            int len = -1;

            while ((len = inBuf.read(buffer)) != -1) {
                osBuf.write(buffer, 0, len);
            }

            osBuf.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (inBuf != null) {
                    inBuf.close();
                }

                if (osBuf != null) {
                    osBuf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Still true when closing fails, because that IOException is caught in the finally block
        // and only printed.
        return true;
    }

    /**
     * Hashes the file in 8 KB chunks with the digest algorithm named by StringLookup, returning
     * uppercase hex or "" when the algorithm or file is unavailable.
     */
    public static String computeMd5(File target) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest digest = MessageDigest.getInstance(StringLookup.get("",""));
            FileInputStream in = new FileInputStream(target);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] md5Bytes = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            // The width keeps leading zeros that BigInteger would drop: a 16-byte digest gives the
            // pattern "%032X", so the result is always 32 characters.
            return String.format("%0" + md5Bytes.length * 2 + "X", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean matchesFirstPattern(File dir, String file) {
        // String.matches must match the whole file name, not just part of it; dir is unused and
        // exists only to fit File.listFiles' filter signature.
        return file.matches(StringLookup.get("",""));
    }

    public static boolean matchesSecondPattern(File dir, String file) {
        return file.matches(StringLookup.get("",""));
    }

    public static boolean matchesThirdPattern(File dir, String file) {
        return file.matches(StringLookup.get("",""));
    }

    public static File[] listFilesMatchingFirstPattern(File dir) {
        // Returns null rather than an empty array when dir is null, missing or not a directory.
        return (dir != null && dir.exists() && dir.isDirectory()) ? dir.listFiles(FileHelper::matchesFirstPattern) : null;
    }

    public static File[] listFilesMatchingSecondPattern(File dir) {
        return (dir != null && dir.exists() && dir.isDirectory()) ? dir.listFiles(FileHelper::matchesSecondPattern) : null;
    }

    public static File[] listFilesMatchingThirdPattern(File dir) {
        return (dir != null && dir.exists() && dir.isDirectory()) ? dir.listFiles(FileHelper::matchesThirdPattern) : null;
    }

    /**
     * Opens the chooser in Open mode; the result arrives in the activity's onActivityResult under
     * requestCode.
     */
    public static void openFileChooser(Activity context, int requestCode)
    {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        String[] paths = Utils.getRootPath();
        // When Utils.getRootPath returns exactly two parts, they are joined with a separator from
        // StringLookup; otherwise the first part alone is the start folder.
        if (paths != null && paths.length == 2) {
            config.initialPath = paths[0] + StringLookup.get("","") + paths[1];
        } else {
            config.initialPath = paths[0];
        }
        config.title = StringLookup.get("","");

        Intent intent = FileChooserActivity
                .createIntent(context, config);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openFileChooser, but the result is delivered to the fragment's onActivityResult
     * instead of the activity's.
     */
    public static void openFileChooserFromFragment(Fragment pFragment, int requestCode)
    {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        String[] paths = Utils.getRootPath();
        if (paths != null && paths.length == 2) {
            config.initialPath = paths[0] + StringLookup.get("","") + paths[1];
        } else {
            config.initialPath = paths[0];
        }
        config.title = StringLookup.get("","");

        Intent intent = FileChooserActivity
                .createIntent(pFragment.getActivity(), config);
        pFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses a fixed start folder and filter from StringLookup and an empty default file name
     * instead of the device root paths.
     */
    public static void openEmptyFileChooser(Activity context, int requestCode)
    {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.initialPath = StringLookup.get("","");
        config.title = StringLookup.get("","");
        config.defaultName = "";
        config.filter = StringLookup.get("","");

        Intent intent = FileChooserActivity
                .createIntent(context, config);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the file to the system installer through a FileProvider content URI; any failure, such
     * as an authority that no provider declares, is caught and shown as a long toast.
     */
    public static void openApkInstaller(Context pContext, File pFile)
    {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(StringLookup.get("",""));
            localIntent.addCategory(StringLookup.get("",""));
            // NEW_TASK lets this start from a non-activity Context.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String authority = pContext.getPackageName() + StringLookup.get("","");
            Uri uri = FileProvider.getUriForFile(pContext, authority, pFile);
            // Grants the receiving app read access to the content URI, since it cannot open the
            // file path directly.
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            localIntent.setDataAndType(uri, StringLookup.get("",""));
            pContext.startActivity(localIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showLong(StringLookup.get("",""));
        }
    }


    /**
     * A file counts as valid only if it is non-empty and PackageManager can parse it as a package
     * archive; getPackageArchiveInfo returns null otherwise.
     */
    public static boolean isValidApkFile(File pFile) {
        try {
            if (pFile.exists() && pFile.length() > 0) {
                PackageInfo info = App.context.getPackageManager().getPackageArchiveInfo(pFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                return info != null;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the text in the charset named by StringLookup; on error it returns whatever was read
     * so far.
     */
    public static String readFileToString(File pFile) {
        StringBuilder s = new StringBuilder();
        try{

            InputStream is = Files.newInputStream(pFile.toPath());
            BufferedReader r = new BufferedReader(new InputStreamReader(is, StringLookup.get("","")));

            // readLine strips line terminators and nothing is added back, so a file containing
            // "a\nb" comes back as "ab".
            for (String line; (line = r.readLine()) != null; ) {
                s.append(line);
            }
            r.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return s.toString();
    }

    /**
     * Zero and negative sizes return a fixed label from StringLookup.
     */
    public static String formatFileSize(long pSize) {
        if(pSize <= 0) {
            return StringLookup.get("","");
        }

        String[] units = new String[]{StringLookup.get("",""), StringLookup.get("",""), StringLookup.get("",""), StringLookup.get("",""), StringLookup.get("","")};
        // Counts whole powers of 1024: for 1536 bytes, log10(1536)/log10(1024) is about 1.06,
        // which truncates to 1, so 1536/1024 = 1.5 is formatted with units[1].
        int digitGroups = (int)(Math.log10((double)pSize)/Math.log10(1024));
        return new DecimalFormat(StringLookup.get("","")).format((double)pSize/Math.pow(1024, (double)digitGroups)) + " " + units[digitGroups];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /** Size of the file at the path, formatted. */
    public static String formatSize(String path) {
        // File.length is 0 for a missing path, so that case gets the fixed zero-size label.
        return formatFileSize(new File(path).length());
    }

    public static String formatFileSize(String path) {
        return formatSize(path);
    }

    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The file's format, from its extension (e.g. "MP4"). */
    public static String getFormat(String path) {
        return FileTypeUtils.getFileExtension(path).toUpperCase();
    }

    /** The encoding library recorded in the media file ("" when none). */
    public static String readFileInfo(String path) {
        MediaInformation info = FFprobeKit.getMediaInformation(path).getMediaInformation();
        // The probe runs synchronously; a missing tag block gives "", and optString also returns
        // "" when the tag is absent.
        return info == null || info.getTags() == null ? "" : info.getTags().optString("encoder");
    }

    /** Copies the app's asset to folder/name; null when it can't. */
    public static File obtainFile(String assetName, String folder, String name) {
        try {
            // open throws IOException for a missing asset, which becomes null; saveStreamToFile
            // closes the asset stream itself.
            return saveStreamToFile(App.context.getAssets().open(assetName), folder, name);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decrypts an AES-encrypted media segment into another file; false when it can't. */
    public static boolean decryptToFile(byte[] key, String infile, String outfile, String iv) {
        try {
            // Folds both the declared cipher setup exceptions and any runtime failure into false.
            return decryptFileTo(key, infile, outfile, iv);
        } catch (Exception e) {
            return false;
        }
    }
}
