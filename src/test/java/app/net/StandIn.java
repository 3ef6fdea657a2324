package app.net;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the backend stand-in (stubs/backend) started as the README's start starts it, with
 * its port, trust store and request log.
 */
final class StandIn {
    final Process process;
    final File log;
    final int port;
    final File trustStore;

    StandIn(String dataFile) throws Exception {
        log = new File(Files.createTempDirectory("backend").toFile(), "backend.log");
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/backend/Backend.java", "0", dataFile, log.getPath()).redirectErrorStream(true).start();
        Matcher started = Pattern.compile("127\\.0\\.0\\.1:(\\d+), .*trust store (.*)$").matcher(String.valueOf(
                new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine()));
        assertTrue(started.find());
        port = Integer.parseInt(started.group(1));
        trustStore = new File(started.group(2));
    }

    /** Points the app's client at the stand-in and makes it trust the stand-in's CA. */
    void use() throws Exception {
        ApiHelperTest.proxyTo(port);
        RecordingProxy.trustTestCa(trustStore);
    }
}
