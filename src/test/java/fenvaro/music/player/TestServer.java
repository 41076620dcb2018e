package fenvaro.music.player;

import java.io.File;

import localserver.LocalServer;

/**
 * The servers of the *.example hosts for tests and the start: starts the local server (once per
 * JVM) and names the files it holds, so a test can compare what the app shows with them.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start() {
        LocalServer.start();
    }

    /** The file the server answers for host and path, e.g. ("cdn.example", "skins/list.json"). */
    public static File file(String host, String path) {
        return new File(System.getProperty("localserver.dir", "stubs/localserver"), "www/" + host + "/" + path);
    }
}
