/*
 * Loader for File models that accepts every File and returns a FileFetcher, ignoring the requested
 * size and options.
 */
package file.loader;

import java.io.File;

import load.LoadOptions;
import load.Loader;

import resource.Resource;

public class FileModelLoader implements Loader<File> {

    @Override
    public Resource buildLoadData(File model, int width, int height, LoadOptions options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean canHandle(File model, LoadOptions options) {
        return true;
    }
}
