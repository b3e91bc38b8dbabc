/*
 * A JUnit rule that starts a MangaApiServer before each test and stops it after; start and stop
 * are public so a test can take the API down and bring it back.
 */
package support;

import org.junit.rules.ExternalResource;

import stub.MangaApiServer;

/**
 * Runs the manga API stand-in at the port of the app's setting for each test.
 */
public class MangaApiRule extends ExternalResource {
    private MangaApiServer server;

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        // Each start builds a new server, because a stopped HttpServer cannot be started again.
        server = new MangaApiServer(MangaApiServer.settingPort());
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
