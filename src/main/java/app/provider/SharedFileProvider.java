package app.provider;

import androidx.core.content.FileProvider;

/**
 * 分享文件提供器
 */
public class SharedFileProvider extends FileProvider {
}
