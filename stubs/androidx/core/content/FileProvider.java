package androidx.core.content;

/**
 * Stand-in for the shrunk androidx FileProvider: the support library's FileProvider.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
