package com.dortevia.plugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the plugin jar files of the install: the plugins folder two levels above the working
 * folder.
 */
public class PluginScannerUtil {
    private PluginScannerUtil() {
    }

    /** The names of the plugin jar files; empty when there is no plugins folder. */
    public static List<String> getAllPluginFiles() {
        List<String> pluginFiles = new ArrayList<>();
        File[] files = new File(".." + File.separator + ".." + File.separator + "plugins").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".jar")) {
                    pluginFiles.add(file.getName());
                }
            }
        }
        pluginFiles.sort(null);
        return pluginFiles;
    }
}
