package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Resolves a config path against the external storage root and reads that file. A file that
 * cannot be read gives "".
 */
public class PathResolver {

    public static String resolve(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        try {
            return ConfigReader.read(file.getPath());
        } catch (Exception e) {
            return "";
        }
    }
}
