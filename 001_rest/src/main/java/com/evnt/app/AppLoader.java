package com.evnt.app;

public final class AppLoader {
    private AppLoader() {
    }

    /** The class loader that loaded the server, set on each request thread. */
    public static ClassLoader getBootLoader() {
        return AppLoader.class.getClassLoader();
    }
}
