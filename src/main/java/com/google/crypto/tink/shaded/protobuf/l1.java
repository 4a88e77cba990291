/*
 * Keeps a list of protobuf fields as parallel arrays of tags and values, works out their encoded
 * size and writes them to a Writer. c() makes a mutable instance with room for eight entries, and
 * d() appends a tag and value pair, growing both arrays through a(). b() sums the size of every
 * entry and caches the total in d. e() writes the entries in insertion order, recursing into
 * nested instances for group fields. equals and hashCode look only at the first a entries, so
 * spare capacity at the end of the arrays never affects them.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;
import java.util.Arrays;

public final class l1 {

    /**
     * Shared empty instance built with e false, so any append to it through d() throws
     * UnsupportedOperationException.
     */
    public static final l1 f = new l1(0, new int[0], new Object[0], false);

    /**
     * Number of entries in use; b and c can be longer, and slots from index a onward are unused
     * capacity.
     */
    public int a;
    public int[] b;
    public Object[] c;
    /**
     * Cached result of b(); -1 means the size has not been computed yet.
     */
    public int d;
    /**
     * Whether d() may append; only instances made by c() or with true passed to the constructor
     * accept entries.
     */
    public boolean e;

    public static l1 c() {
        return new l1(0, new int[8], new Object[8], true);
    }

    public l1(int count, int[] tags, Object[] values, boolean mutable) {
        this.d = -1;
        this.a = count;
        this.b = tags;
        this.c = values;
        this.e = mutable;
    }

    /**
     * Grows both arrays to the larger of one and a half times the entry count, minCapacity and 8.
     * For example, with 8 entries in an 8-slot array, minCapacity 9 gives 8 + 4 = 12 slots.
     */
    public final void a(int minCapacity) {
        if (minCapacity > b.length) {
            int newCapacity = a + (a / 2);

            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            if (newCapacity < 8) {
                newCapacity = 8;
            }

            // Both arrays are resized together, so the tag at index i always pairs with the value
            // at the same index.
            b = Arrays.copyOf(b, newCapacity);
            c = Arrays.copyOf(c, newCapacity);
        }
    }

    /**
     * Returns the cached size when one exists; otherwise it adds up the encoded size of every
     * entry and stores the total in d.
     */
    public final int b() {
        int size = d;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < a; i++) {
            int tag = b[i];
            // the low three bits of a tag hold the wire type, the rest the field number
            int fieldNumber = tag >>> 3;

            // Wire types 0, 1, 2, 3 and 5 are varint, fixed64, length-delimited, start-group and
            // fixed32, and each one selects the matching CodedOutputStream size formula.
            switch (tag & 7) {
                case 0:
                    size += CodedOutputStream.computeUInt64Size(fieldNumber, (Long) c[i]);
                    break;
                case 1:
                    ((Long) c[i]).longValue();
                    size += CodedOutputStream.computeFixed64Size(fieldNumber, (Long) c[i]);
                    break;
                case 5:
                    ((Integer) c[i]).intValue();
                    size += CodedOutputStream.computeFixed32Size(fieldNumber, (Integer) c[i]);
                    break;
                case 2:
                    size += CodedOutputStream.computeBytesSize(fieldNumber, (ByteString) c[i]);
                    break;
                case 3:
                    // A group costs its tag twice, once for the start marker and once for the end
                    // marker, plus the size of the nested instance computed recursively.
                    size += CodedOutputStream.computeTagSize(fieldNumber) * 2 +
                            ((l1) c[i]).b();
                    break;
                // Wire type 4, end-group, never appears as a stored entry of its own, so it fails
                // together with unknown types.
                case 4:
                default: {
                    throw new IllegalStateException(InvalidProtocolBufferException.invalidWireType());
                }
            }
        }

        d = size;
        return size;
    }

    public final void d(int tag, Object value) {
        if (!e) {
            throw new UnsupportedOperationException();
        }
        // Makes room for index a before writing, because a is both the current count and the next
        // free slot.
        a(a + 1);
        b[a] = tag;
        c[a] = value;
        a ++;
    }

    /**
     * Writes nothing for an empty list; otherwise it emits the entries in the order they were
     * appended.
     */
    public final void e(Writer output) throws IOException {
        if (a == 0) {
            return;
        }

        for (int i = 0; i < a; i++) {
        	final int tag = b[i];
        	final Object value = c[i];
        	
            final int fieldNumber = tag >>> 3;

            switch (tag & 7) {
                case 0:
                    output.writeUInt64(fieldNumber, (Long) value);
                    break;
                case 1:
                    output.writeFixed64(fieldNumber, (Long) value);
                    break;
                case 5:
                    output.writeFixed32(fieldNumber, (Integer) value);
                    break;
                case 2:
                    output.writeBytes(fieldNumber, (ByteString) value);
                    break;
                case 3:
                    // Emits the start tag, the nested entries and then the end tag, which is the
                    // same layout that b() counts.
                    output.writeStartGroup(fieldNumber);
                    ((l1) value).e(output);
                    output.writeEndGroup(fieldNumber);
                    break;
                case 4:
                default: {
                    throw new RuntimeException(InvalidProtocolBufferException.invalidWireType());
                }
            }
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof l1)) {
            return false;
        }

        final l1 other = (l1) obj;
        // Instances with different entry counts can never be equal, so the element loops below
        // only run when the counts match.
        if (a != other.a) {
            return false;
        }
        
        boolean isEqual = true;

        final int[] tags1 = this.b;
        final int[] tags2 = other.b;
        for (int i = 0; i < a; i++) {
        	if (tags1[i] != tags2[i]) {
        		isEqual = false;
        		break;
        	}
        }
        if (!isEqual) {
        	return false;
        }
        
        final Object[] objects1 = this.c;
        final Object[] objects2 = other.c;
        for (int i = 0; i < a; i++) {
        	// Values are compared with their own equals, so nested instances are compared
        	// recursively and ByteString values by content.
        	if (!objects1[i].equals(objects2[i])) {
        		isEqual = false;
        		break;
        	}
        }

        return isEqual;
    }

    @Override
    public final int hashCode() {
        // Combines the entry count, a hash of the tags and a hash of the values. Only the first a
        // slots are read, so two instances that equals treats as equal get the same hash.
        int result = 17;
        result = 31 * result + a;

        int hash = 17;
        final int[] tags = this.b;
        for (int i = 0; i < a; i++) {
        	hash = 31 * hash + tags[i];
        }
        result = 31 * result + hash;

        hash = 17;
        final Object[] values = this.c;
        for (int i = 0; i < a; i++) {
        	hash = 31 * hash + values[i].hashCode();
        }
        result = 31 * result + hash;

        return result;
    }
}
