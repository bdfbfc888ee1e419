/*
 * Wraps a File in FileDataFetcher without adding behaviour.
 */
package file.loader;

import fetcher.FileDataFetcher;

import java.io.File;

public class FileFetcher extends FileDataFetcher {
    public FileFetcher(File file) {
        super(file);
    }
}
