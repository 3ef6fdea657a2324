/*
 * Encodes HTTP/2 header lists into HPACK wire bytes written to out. It keeps an HPACK dynamic
 * table of recently sent headers, stored newest-first toward the front of an array that fills from
 * the end backward. writeHeaders drives the work: it first emits any pending table-size updates,
 * then picks a static index, a dynamic index or a literal for each header, with integers from
 * encodeInteger and strings from writeByteString. insertHeader and the eviction helpers keep
 * dynamicTableSize within maxDynamicTableSize, which setHeaderTableSizeSetting changes between
 * header blocks.
 */
package app.net;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

final class HpackEncoder {
    /**
     * Set when the table limit changes, so the next writeHeaders call starts with size-update
     * instructions; cleared there.
     */
    private boolean sizeChangePending;
    /**
     * Lowest limit seen since the last emitted update; Integer.MAX_VALUE means no shrink is
     * waiting.
     */
    private int smallestHeaderTableSize;
    /**
     * Entries sit in slots head+1 to length-1: newest at head+1, oldest at the last slot; slots at
     * or below head are null.
     */
    uff6a[] dynamicTable;
    /**
     * Index of the next free slot; it moves down on insert and up on eviction, and is -1 when the
     * array is full.
     */
    int head;
    int entryCount;
    /**
     * Sum of the size fields of the current entries, in bytes, compared against
     * maxDynamicTableSize.
     */
    int dynamicTableSize;
    int headerTableSizeSetting;
    int maxDynamicTableSize;
    private final boolean useCompression;
    private final Buffer out;

    HpackEncoder(int headerTableSizeSetting, boolean useCompression, Buffer out) throws ClassNotFoundException {
        this.smallestHeaderTableSize = Integer.MAX_VALUE;
        // The element class of the table is resolved by name at runtime.
        this.dynamicTable = (uff6a[]) Array.newInstance(ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\uff6a"), 8);
        // The first insert goes into the last slot, so the table grows toward index 0.
        this.head = this.dynamicTable.length - 1;
        this.entryCount = 0;
        this.dynamicTableSize = 0;
        this.headerTableSizeSetting = headerTableSizeSetting;
        this.maxDynamicTableSize = headerTableSizeSetting;
        this.useCompression = useCompression;
        this.out = out;
    }

    /**
     * Uses a 4096-byte starting table limit with Huffman compression enabled.
     */
    HpackEncoder(Buffer out) throws ClassNotFoundException {
        this(4096, true, out);
    }

    /**
     * Removes entries oldest-first until at least bytesToRecover bytes are freed, and returns how
     * many were removed; zero or negative input changes nothing and returns 0.
     */
    private int evictToRecoverBytes(int bytesToRecover) {
        int evicted = 0;
        if (bytesToRecover > 0) {
            int index = this.dynamicTable.length - 1;
            int count = 0;
            // Oldest entries are at the end of the array, so the walk starts at length-1 and stops
            // once enough bytes are freed or every entry is gone.
            while (index >= this.head && bytesToRecover > 0) {
                bytesToRecover -= this.dynamicTable[index].size;
                this.dynamicTableSize -= this.dynamicTable[index].size;
                this.entryCount--;
                count++;
                index--;
            }
            uff6a[] table = this.dynamicTable;
            int start = this.head;
            // Shifts the surviving entries toward the end by count slots so they stay contiguous;
            // for example, with length 8, entries at 5 to 7 and one evicted, slots 5 and 6 move to
            // 6 and 7, slot 5 is nulled and head becomes 5.
            System.arraycopy(table, start + 1, table, start + 1 + count, this.entryCount);
            uff6a[] clearedTable = this.dynamicTable;
            int clearStart = this.head;
            Arrays.fill(clearedTable, clearStart + 1, clearStart + 1 + count, null);
            this.head += count;
            evicted = count;
        }
        return evicted;
    }

    /**
     * Called after the limit drops so the table fits the new maximum at once.
     */
    private void evictToLimit() {
        if (this.maxDynamicTableSize < this.dynamicTableSize) {
            // A zero limit empties the table outright, without walking every entry.
            if (this.maxDynamicTableSize == 0) {
                clearDynamicTable();
            } else {
                evictToRecoverBytes(this.dynamicTableSize - this.maxDynamicTableSize);
            }
        }
    }

    /**
     * Adds a header as the newest entry after evicting enough old ones to make room.
     */
    private void insertHeader(uff6a header) throws ClassNotFoundException {
        int headerSize = header.size;
        // A header larger than the whole limit empties the table and is not stored.
        if (headerSize > this.maxDynamicTableSize) {
            clearDynamicTable();
            return;
        }
        // Frees only the overflow; for example, with limit 4096, a current size of 4000 and a
        // header size of 200, 104 bytes are recovered.
        evictToRecoverBytes((this.dynamicTableSize + headerSize) - this.maxDynamicTableSize);
        int required = this.entryCount + 1;
        uff6a[] table = this.dynamicTable;
        // The array is full only when head is -1; doubling copies the old entries into the upper
        // half so their order and relative positions are kept.
        if (required > table.length) {
            uff6a[] grownTable = (uff6a[]) Array.newInstance(ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\uff6a"),
                    table.length * 2);
            System.arraycopy(table, 0, grownTable, table.length, table.length);
            // Read before the new array is assigned, so head becomes old length - 1, the top free
            // slot of the lower half.
            this.head = this.dynamicTable.length - 1;
            this.dynamicTable = grownTable;
        }
        uff6a[] currentTable = this.dynamicTable;
        int index = this.head;
        this.head = index - 1;
        currentTable[index] = header;
        this.entryCount++;
        this.dynamicTableSize += headerSize;
    }

    private void clearDynamicTable() {
        Arrays.fill(this.dynamicTable, null);
        this.head = this.dynamicTable.length - 1;
        this.entryCount = 0;
        this.dynamicTableSize = 0;
    }

    /**
     * Records a new limit from the peer, capped at 16384 bytes, and evicts at once if the table is
     * now too large.
     */
    void setHeaderTableSizeSetting(int size) {
        this.headerTableSizeSetting = size;
        int min = Math.min(size, 16384);
        if (!(this.maxDynamicTableSize == min)) {
            if (min < this.maxDynamicTableSize) {
                // Only shrinks are tracked, so a drop followed by a rise in the same interval
                // still reaches the decoder as a shrink.
                this.smallestHeaderTableSize = Math.min(this.smallestHeaderTableSize, min);
            }
            this.sizeChangePending = true;
            this.maxDynamicTableSize = min;
            evictToLimit();
        }
    }

    /**
     * Writes an HPACK prefixed integer: bits holds the instruction flag bits and prefixMask the
     * largest value that fits the prefix; for example, 1337 with mask 31 and bits 0 gives bytes
     * 31, 154 and 10.
     */
    void encodeInteger(int value, int prefixMask, int bits) {
        if (value < prefixMask) {
            this.out.writeByte(bits | value);
            return;
        }
        this.out.writeByte(bits | prefixMask);
        // The overflow is sent seven bits per byte, low bits first, with the high bit set on every
        // byte except the last.
        int remaining = value - prefixMask;
        while (remaining >= 128) {
            this.out.writeByte((remaining & 127) | 128);
            remaining >>>= 7;
        }
        this.out.writeByte(remaining);
    }

    /**
     * Each header in list becomes exactly one HPACK representation, in list order.
     */
    void writeHeaders(List<uff6a> list) throws ClassNotFoundException {
        if (this.sizeChangePending) {
            // When the limit fell and then rose, the lowest value goes first, so the decoder
            // evicts down to it before taking the final limit.
            if (this.smallestHeaderTableSize < this.maxDynamicTableSize) {
                encodeInteger(this.smallestHeaderTableSize, 31, 32);
            }
            this.sizeChangePending = false;
            this.smallestHeaderTableSize = Integer.MAX_VALUE;
            // Size updates use the 001xxxxx instruction with a five-bit prefix.
            encodeInteger(this.maxDynamicTableSize, 31, 32);
        }
        int size = list.size();
        for (int headerPosition = 0; headerPosition < size; headerPosition++) {
            uff6a header = list.get(headerPosition);
            // Names are lowercased before any lookup, and this lowercased form is what gets
            // written and compared with dynamic entries.
            ByteString asciiLowercase = header.name.toAsciiLowercase();
            ByteString byteString = header.value;
            int headerNameIndex = -1;
            Integer num = StaticTable.NAME_TO_FIRST_INDEX.get(asciiLowercase);
            int headerIndex = -1;
            if (num != null) {
                // Converts the table's zero-based first index to the one-based index HPACK uses.
                headerNameIndex = num.intValue() + 1;
                // Static indices 2 to 7 share a name with the following entry, so both entries'
                // values are checked for a full match.
                if (headerNameIndex > 1 && headerNameIndex < 8) {
                    if (CollectionUtil.equal(StaticTable.HEADER_TABLE[headerNameIndex - 1].value, byteString)) {
                        headerIndex = headerNameIndex;
                    } else {
                        if (CollectionUtil.equal(StaticTable.HEADER_TABLE[headerNameIndex].value, byteString)) {
                            headerIndex = headerNameIndex + 1;
                        }
                    }
                }
            }
            if (headerIndex == -1) {
                // Searches newest to oldest; the first full match wins, and the first name-only
                // match is kept only if the static table had none.
                int index = this.head + 1;
                int length = this.dynamicTable.length;
                for (; index < length; index++) {
                    if (CollectionUtil.equal(this.dynamicTable[index].name, asciiLowercase)) {
                        if (CollectionUtil.equal(this.dynamicTable[index].value, byteString)) {
                            // Dynamic indices follow the static table, so the newest entry at
                            // head+1 gets index static length + 1.
                            headerIndex = (index - this.head) + StaticTable.HEADER_TABLE.length;
                            break;
                        }
                        if (headerNameIndex == -1) {
                            headerNameIndex = (index - this.head) + StaticTable.HEADER_TABLE.length;
                        }
                    }
                }
            }
            if (headerIndex != -1) {
                // A full match is sent as a one-byte-flagged indexed field with a seven-bit
                // prefix.
                encodeInteger(headerIndex, 127, 128);
            } else if (headerNameIndex == -1) {
                // An unknown name is sent as a literal with incremental indexing, name and value
                // both as strings, and then stored in the table.
                this.out.writeByte(64);
                writeByteString(asciiLowercase);
                writeByteString(byteString);
                insertHeader(header);
            } else {
                // Names starting with PSEUDO_PREFIX, apart from RESPONSE_STATUS, go out as
                // literals without indexing, so they never enter the dynamic table.
                if (!asciiLowercase.startsWith(uff6a.PSEUDO_PREFIX) || uff6a.RESPONSE_STATUS.equals(asciiLowercase)) {
                    encodeInteger(headerNameIndex, 63, 64);
                    writeByteString(byteString);
                    insertHeader(header);
                } else {
                    // The 0000xxxx form with a four-bit name index does not change the table on
                    // either side.
                    encodeInteger(headerNameIndex, 15, 0);
                    writeByteString(byteString);
                }
            }
        }
    }

    /**
     * Writes a length-prefixed string whose top bit marks Huffman coding.
     */
    void writeByteString(ByteString byteString) {
        if (this.useCompression) {
            Huffman instance = Huffman.getInstance();
            // Huffman is used only when it is strictly shorter; for example, 10 raw bytes that
            // encode to 8 are sent as the length byte 136 followed by the 8 coded bytes.
            if (instance.encodedLength(byteString) < byteString.size()) {
                Buffer buffer = new Buffer();
                Huffman.getInstance().encode(byteString, buffer);
                ByteString readByteString = buffer.readByteString();
                encodeInteger(readByteString.size(), 127, 128);
                this.out.write(readByteString);
                return;
            }
        }
        // The raw form has the Huffman flag clear and a seven-bit length prefix.
        encodeInteger(byteString.size(), 127, 0);
        this.out.write(byteString);
    }
}
