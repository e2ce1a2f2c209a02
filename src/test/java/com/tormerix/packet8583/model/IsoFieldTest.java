/*
 * Checks IsoField in both directions, text to bytes with setValue and bytes to text with
 * setByteValue, for the numeric, character, variable-length, track and binary types, plus an
 * overflow and an unknown type. field fixes id 4 and takes the type, length and alignment, which
 * are all that each test varies.
 */
package com.tormerix.packet8583.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** ISO 8583 field encoding (setValue: text to wire bytes) and decoding (setByteValue), per type family. */
public class IsoFieldTest {

    private static IsoField field(String type, int length, String align) {
        IsoField f = new IsoField();
        f.setId("4");
        f.setType(type);
        f.setLength(length);
        f.setAlign(align);
        return f;
    }

    /**
     * Turns int literals into bytes, so values above 0x7F such as 0xD2 or 0xAA can be written
     * without casts.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void numericIsZeroFilledToTheFixedLengthAndPackedInBcd() throws Exception {
        IsoField amount = field("NUMERIC", 6, "right");
        amount.setValue("1000");
        // Length 6 counts bytes, that is twelve digits: 1000 is zero-filled to 000000001000 and
        // packed two digits a byte, giving 00 00 00 00 10 00.
        assertArrayEquals(bytes(0, 0, 0, 0, 0x10, 0), amount.getByteValue());

        IsoField got = field("NUMERIC", 6, "right");
        got.setByteValue(bytes(0, 0, 0, 0, 0x10, 0));
        assertEquals("000000001000", got.getValue());

        // Two bytes hold four digits, so five digits are refused rather than cut.
        assertThrows(IllegalArgumentException.class, () -> field("NUMERIC", 2, "right").setValue("12345"));
    }

    @Test
    public void charIsBlankFilledOnTheSideAwayFromItsAlignment() throws Exception {
        IsoField left = field("CHAR", 8, "left");
        left.setValue("T01");
        assertEquals("T01     ", new String(left.getByteValue(), "GBK"));
        IsoField right = field("CHAR", 8, "right");
        right.setValue("T01");
        assertEquals("     T01", right.getValue());
        // At left alignment, text longer than the width is cut on the right, keeping its first two
        // bytes.
        IsoField cut = field("CHAR", 2, "left");
        cut.setValue("T01");
        assertEquals("T0", cut.getValue());
    }

    @Test
    public void charWidthCountsGbkBytes() throws Exception {
        IsoField name = field("CHAR", 15, "left");
        // Each of the two characters takes two GBK bytes, so the 15-byte field holds four bytes of
        // text followed by eleven blanks.
        name.setValue("商户");
        assertEquals(15, name.getLength());
        assertEquals(15, name.getByteValue().length);
        IsoField cut = field("CHAR", 8, "left");
        // A width of 8 keeps the first four two-byte characters and drops the fifth.
        cut.setValue("商户名称长");
        assertArrayEquals("商户名称".getBytes("GBK"), cut.getByteValue());
        cut.setValue("AB"); // the same field again keeps its width
        assertEquals("AB      ", new String(cut.getByteValue(), "GBK"));
    }

    @Test
    public void variableCharKeepsItsOwnLength() throws Exception {
        IsoField name = field("LLLVAR", 0, "left");
        name.setValue("商户A");
        assertEquals(5, name.getLength()); // GBK bytes, as the length prefix counts them
        assertArrayEquals("商户A".getBytes("GBK"), name.getByteValue());

        IsoField got = field("LLVAR", 0, "left");
        got.setByteValue("商户A".getBytes("GBK"));
        assertEquals("商户A", got.getValue());
    }

    @Test
    public void variableNumericCountsTheDigitsAndPadsToWholeBytes() throws Exception {
        IsoField pan = field("LLVAR_NUMERIC", 0, "left");
        pan.setValue("622202123");
        assertEquals(9, pan.getLength());
        // Nine digits pack into five bytes, with a 0 nibble after the last digit: 62 22 02 12 30.
        assertArrayEquals(bytes(0x62, 0x22, 0x02, 0x12, 0x30), pan.getByteValue());
    }

    @Test
    public void trackPacksTheSeparatorAsD() throws Exception {
        IsoField track2 = field("LLTRACK", 0, "left");
        track2.setValue("6222021234567890=2512");
        assertEquals(21, track2.getLength());
        // The '=' is packed as the nibble D and the odd count of 21 is padded with a 0, so
        // decoding gives back D and the trailing 0, not the '='.
        assertArrayEquals(bytes(0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, 0x90, 0xD2, 0x51, 0x20),
                track2.getByteValue());

        IsoField got = field("LLLTRACK", 0, "left");
        got.setByteValue(track2.getByteValue());
        assertEquals("6222021234567890D25120", got.getValue());
    }

    @Test
    public void binaryIsABitStringOfTheFixedByteLength() throws Exception {
        IsoField mac = field("BINARY", 2, "right");
        mac.setValue("101");
        // A right-aligned bit string: 101 fills the lowest bits of the two bytes, giving 00 05.
        assertArrayEquals(bytes(0x00, 0x05), mac.getByteValue());

        IsoField got = field("BINARY", 2, "right");
        got.setByteValue(bytes(0x80, 0x01));
        // Decoding yields every bit of both bytes, sixteen characters with the leading zeros kept.
        assertEquals("1000000000000001", got.getValue());
    }

    @Test
    public void variableBinaryLengthCountsTheBytesSent() throws Exception {
        IsoField f = field("LLBINARY", 0, "left");
        f.setValue("101010101010"); // 12 bits, sent as 2 bytes
        // Here the bits are left-aligned and the last byte is filled with zeros: 1010 1010 1010
        // becomes AA, then A0.
        assertArrayEquals(bytes(0xAA, 0xA0), f.getByteValue());
        assertEquals(f.getByteValue().length, f.getLength());
    }

    @Test
    public void unknownTypeIsRefused() {
        // DATE is not one of the handled types, so setValue throws.
        assertThrows(IllegalArgumentException.class, () -> field("DATE", 4, "left").setValue("0315"));
    }
}
