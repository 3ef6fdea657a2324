package app.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** HpackEncoder against the header blocks of RFC 7541 Appendix C. */
public class HpackEncoderTest {
    private final Buffer out = new Buffer();

    private static List<uff6a> headers(String... namesAndValues) {
        List<uff6a> list = new ArrayList<uff6a>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            list.add(new uff6a(namesAndValues[i], namesAndValues[i + 1]));
        }
        return list;
    }

    private String written() {
        ByteString bytes = out.readByteString();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.size(); i++) {
            hex.append(String.format("%02x", bytes.getByte(i) & 0xff));
        }
        return hex.toString();
    }

    private static String hexUtf8(String s) {
        StringBuilder hex = new StringBuilder();
        for (byte b : s.getBytes()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static final String[] FIRST_RESPONSE = {":status", "302", "cache-control", "private",
            "date", "Mon, 21 Oct 2013 20:13:21 GMT", "location", "https://www.example.com"};
    private static final String[] SECOND_RESPONSE = {":status", "307", "cache-control", "private",
            "date", "Mon, 21 Oct 2013 20:13:21 GMT", "location", "https://www.example.com"};

    // C.2.1 and C.2.4: an indexed static field, a new name indexed into the dynamic table, and
    // that entry indexed on the next block; a pseudo-header is sent without indexing.
    @Test
    public void indexesStaticAndDynamicFields() throws Exception {
        HpackEncoder encoder = new HpackEncoder(4096, false, out);
        encoder.writeHeaders(headers(":method", "GET", "custom-key", "custom-header", ":path", "/sample"));
        assertEquals("82" + "400a" + hexUtf8("custom-key") + "0d" + hexUtf8("custom-header")
                + "0407" + hexUtf8("/sample"), written());
        encoder.writeHeaders(headers(":method", "GET", "Custom-Key", "custom-header"));
        assertEquals("82be", written());
        assertEquals(1, encoder.entryCount);
    }

    // C.5: literals with incremental indexing without Huffman; the 256-byte table evicts the
    // oldest entry (":status: 302") when ":status: 307" comes in.
    @Test
    public void encodesResponsesWithoutHuffman() throws Exception {
        HpackEncoder encoder = new HpackEncoder(256, false, out);
        encoder.writeHeaders(headers(FIRST_RESPONSE));
        assertEquals("4803" + hexUtf8("302") + "5807" + hexUtf8("private") + "611d"
                + hexUtf8("Mon, 21 Oct 2013 20:13:21 GMT") + "6e17" + hexUtf8("https://www.example.com"), written());
        encoder.writeHeaders(headers(SECOND_RESPONSE));
        assertEquals("4803333037c1c0bf", written());
        assertEquals(4, encoder.entryCount);
        assertEquals(222, encoder.dynamicTableSize);
    }

    // C.6: the same responses with Huffman coding. "307" codes to 3 bytes, no shorter than plain,
    // so it goes plain where C.6.2 codes it (83 640eff).
    @Test
    public void encodesResponsesWithHuffman() throws Exception {
        HpackEncoder encoder = new HpackEncoder(256, true, out);
        encoder.writeHeaders(headers(FIRST_RESPONSE));
        assertEquals("488264025885aec3771a4b6196d07abe941054d444a8200595040b8166e082a62d1bff"
                + "6e919d29ad171863c78f0b97c8e9ae82ae43d3", written());
        encoder.writeHeaders(headers(SECOND_RESPONSE));
        assertEquals("4803333037c1c0bf", written());
    }

    // Section 4.2 and 6.3: a shrink to 0 then a grow to 256 opens the next block with both sizes,
    // and the shrink emptied the table.
    @Test
    public void signalsTableSizeUpdates() throws Exception {
        HpackEncoder encoder = new HpackEncoder(4096, false, out);
        encoder.writeHeaders(headers("custom-key", "custom-header"));
        written();
        encoder.setHeaderTableSizeSetting(0);
        encoder.setHeaderTableSizeSetting(256);
        encoder.writeHeaders(headers("custom-key", "custom-header"));
        assertEquals("20" + "3fe101" + "400a" + hexUtf8("custom-key") + "0d" + hexUtf8("custom-header"), written());
        encoder.writeHeaders(new ArrayList<uff6a>());
        assertEquals("", written());
    }

    // Nine entries outgrow the first array of eight; each keeps its index, newest at 62. An entry
    // larger than the whole table empties it and is not stored.
    @Test
    public void growsTableAndDropsOversizedEntries() throws Exception {
        HpackEncoder encoder = new HpackEncoder(4096, false, out);
        List<uff6a> nine = headers("k0", "v", "k1", "v", "k2", "v", "k3", "v", "k4", "v", "k5", "v",
                "k6", "v", "k7", "v", "k8", "v");
        encoder.writeHeaders(nine);
        written();
        encoder.writeHeaders(nine);
        assertEquals("c6c5c4c3c2c1c0bfbe", written());

        HpackEncoder small = new HpackEncoder(40, false, out);
        small.writeHeaders(headers("k0", "v", "long-name", "long-value"));
        assertEquals(0, small.entryCount);
        assertEquals(0, small.dynamicTableSize);
    }
}
