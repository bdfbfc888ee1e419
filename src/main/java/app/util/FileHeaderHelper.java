/*
 * Detects and removes a fixed 8-byte header at the start of a file. hasMagicHeader reads the first
 * eight bytes as one big-endian long and compares it with a constant. stripHeader copies
 * everything after those bytes to a sibling file, deletes the original and renames the copy into
 * its place, so callers check first and strip second.
 */
package app.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import strings.StringLookup;

public class FileHeaderHelper {

    public boolean hasMagicHeader(String filePath) {
        // 读取原始文件的前8个字节
        InputStream headerInputStream = null;
        try {
            headerInputStream = new DataInputStream(Files.newInputStream(Paths.get(filePath)));
            // readLong consumes eight bytes big-endian; a file shorter than that throws
            // EOFException, which is caught below, and the method returns false.
            long originalHeader = ((DataInputStream) headerInputStream).readLong();
            if (originalHeader == -8552249625308161526L) {
                // 文件头与目标文件头相同，可以进行后续的删除文件头操作
                return true;
            } else {
                // 文件头与目标文件头不同，不执行后续操作
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (headerInputStream != null) {
                try {
                    headerInputStream.close();
                } catch (IOException e) {
                    // Handle the exception
                }
            }
        }
        return false;
    }

    public void stripHeader(String filePath) throws IOException {
        // 使用 RandomAccessFile 进行文件读取和复制
        File inputFile = new File(filePath);
        // The copy sits beside the original, named with the original name plus a looked-up suffix,
        // so the rename below stays within the same directory.
        File outputFile = new File(inputFile.getParent(), inputFile.getName() + StringLookup.lookup("", ""));

        RandomAccessFile input = new RandomAccessFile(inputFile, StringLookup.lookup("", ""));
        RandomAccessFile output = new RandomAccessFile(outputFile, StringLookup.lookup("", ""));

        // 删除文件头，跳过前8个字节，从第9个字节开始复制
        input.seek(0);
        // Offset 8 is the first byte after the header. Nothing checks the header here, so calling
        // this on an unmarked file still drops its first eight bytes.
        input.skipBytes(8); // 跳过前8个字节

        // 复制剩余的数据到目标文件
        byte[] buffer = new byte[1024 * 1024]; // 缓冲区大小为 1MB
        int bytesRead;
        // read returns -1 only at end of file. Each chunk of up to 1 MiB is written with its
        // actual length, so a short final read copies no stale buffer bytes.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

        // 关闭文件流
        input.close();
        output.close();

        // 删除原始文件
        inputFile.delete();

        // 重命名输出文件为原始文件名
        outputFile.renameTo(inputFile);
    }
}
