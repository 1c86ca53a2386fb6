package how.is.my.phone;

import java.io.File;

public class RootShell {

    /**
     * True when an su binary stands in one of the folders on the PATH.
     */
    public static boolean isRootAvailable() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, "su").exists()) {
                    return true;
                }
            }
        }
        return false;
    }
}
