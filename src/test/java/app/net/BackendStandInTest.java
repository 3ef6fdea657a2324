package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in, started as the README starts it, answers ApiHelper's calls from its data
 * file and refuses the key check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {
    Process backend;

    @After
    public void stop() throws Exception {
        if (backend != null) {
            backend.destroy();
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        RecordingProxy.restoreTrust();
    }

    @Test
    public void standInAnswersFromItsDataAndRefusesTheKeyCheck() throws Exception {
        File data = new File("stubs/backend/data.properties");
        File log = new File(Files.createTempDirectory("backend").toFile(), "backend.log");
        backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/backend/Backend.java", "0", data.getPath(), log.getPath()).redirectErrorStream(true).start();
        String started = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8)).readLine();
        Matcher port = Pattern.compile("127\\.0\\.0\\.1:(\\d+), .*trust store (.*)$").matcher(String.valueOf(started));
        assertTrue(port.find());
        ApiHelperTest.proxyTo(Integer.parseInt(port.group(1)));
        RecordingProxy.trustTestCa(new File(port.group(2)));
        Properties entries = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            entries.load(in);
        }

        ApiHelperTest.Loader list = new ApiHelperTest.Loader();
        ApiHelper.requestById(7, list);
        ApiHelperTest.await(list);
        assertEquals(entries.getProperty("list.7"), list.result);

        ApiHelperTest.Loader order = new ApiHelperTest.Loader();
        ApiHelper.postParams("n", 7, 1, "p", 2, 3, order);
        ApiHelperTest.await(order);
        assertEquals(entries.getProperty("status"), order.result);

        // A key check as a caller's whole URL: the key and the time of the call.
        ApiHelperTest.Loader key = new ApiHelperTest.Loader();
        ApiHelper.getRequest("http://backend.test/check?key=ABCD-1234&time=" + System.currentTimeMillis(), key);
        ApiHelperTest.await(key);
        // The key check's reply (TokenResponse shape: Code, Token) carries the data's refusal.
        JsonObject refused = new Gson().fromJson(key.result, JsonObject.class);
        JsonObject held = new Gson().fromJson(entries.getProperty("keycheck").replace("${time}", "0"), JsonObject.class);
        assertEquals(held.get("Code"), refused.get("Code"));
        assertEquals("", refused.get("Token").getAsString());

        assertEquals(3, Files.readAllLines(log.toPath()).size());
    }
}
