package com.evnt.common.versioning;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Files that clients download to update themselves.
 */
public class ClientUpdate {
    private ClientUpdate() {
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
