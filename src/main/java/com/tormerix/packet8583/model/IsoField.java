/*
 * Holds one message field as both a text value and its encoded bytes, and keeps the two in step:
 * setValue first normalises the text through format and then encodes it, while setByteValue
 * decodes bytes back into text. The type string is turned into an IsoType on first use and cached,
 * so setType has to be called before either setter. Text and variable-length types are handled as
 * GBK strings, numeric and track types as BCD, and binary types as a string of bit characters. The
 * checked flag records whether the last setter call went through a supported type.
 */
package com.tormerix.packet8583.model;

import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.EncodeUtil;
import com.tormerix.utils.SimpleUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class IsoField implements Serializable {
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String LENGTH = "length";
    public static final String ALIGN = "align";// 对齐方式，left right
    public static final String LENGTHTYPE = "lengthType";// 长度类型，即长度的数据类型
    private String id;
    private String type;
    private int length = 0;// 约定长度
    private String align = "";// left,right
    /**
     * Defaults to "bcd"; this class only stores, returns and prints it and never uses it when
     * encoding.
     */
    private String lengthType = "bcd";

    /**
     * value and byteValue are the text and encoded forms of the same data; whichever setter ran
     * last decides both.
     */
    private String value;
    private byte[] byteValue;
    /**
     * Cache filled from type on first need; a later setType does not refresh it.
     */
    private IsoType isoType;

    /**
     * Set to true by each setter, and set back to false when the type falls into a setter's
     * default branch.
     */
    private boolean checked = false;

    /**
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * @param length the length to set
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * IsoType.valueOf throws if type is null or names no constant.
     */
    public IsoType getIsoType() {
        if (this.isoType == null) {
            this.isoType = IsoType.valueOf(this.type);
        }
        return this.isoType;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        System.out.println("获取" + id +"的isChecked = " + checked + "\n");
        return checked;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    /**
     * No formatting is done here and length keeps its old value, so bytes from a parsed message
     * are taken exactly as given.
     */
    public void setByteValue(byte[] byteValue) throws UnsupportedEncodingException {
        this.byteValue = byteValue;
        checked = true;
        switch (getIsoType()) {
            case CHAR:
            case LLVAR:
            case LLLVAR:
                this.value = new String(this.byteValue, "GBK");
                break;
            case NUMERIC:
            case LLVAR_NUMERIC:
            case LLLVAR_NUMERIC:
            case LLTRACK:
            case LLLTRACK:
                this.value = EncodeUtil.hex(this.byteValue);
                break;
            case BINARY:
            case LLBINARY:
            case LLLBINARY:
                this.value = EncodeUtil.binary(this.byteValue);
                break;
            default:
                // Types with no conversion leave value unchanged and clear checked.
                checked = false;
                break;
        }
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) throws UnsupportedEncodingException {
        // checked and the raw value are set before format runs, so if format throws, checked stays
        // true, value holds the unformatted input and byteValue keeps its previous bytes.
        checked = true;
        this.value = value;
        System.out.println("before format id = " + id + " value = " + value);
        // format rewrites this.value and, for the variable-length types, this.length; the declared
        // width is passed in as the fixed length.
        format(value, this.length);
        System.out.println("after format id = " + id + " value = " + value);
        if (this.value != null) {
            switch (this.getIsoType()) {
                case CHAR:
                case LLVAR:
                case LLLVAR:
                    this.byteValue = this.value.getBytes("GBK");
                    break;
                case NUMERIC:
                case LLVAR_NUMERIC:
                case LLLVAR_NUMERIC:
                case LLTRACK:
                case LLLTRACK:
                    // Every type in this group has an even digit count by now: NUMERIC is padded
                    // to twice the width, and the others get one pad digit when odd, so each pair
                    // of digits fills one BCD byte.
                    this.byteValue = BCDASCII.fromASCIIToBCD(this.value, 0, this.value.length(), true);
                    break;
                case BINARY:
                case LLBINARY:
                case LLLBINARY:
                    // The bit string is a whole number of bytes at this point, because format pads
                    // it to a multiple of 8 bits.
                    this.byteValue = EncodeUtil.binary(this.value);
                    break;
                default:
                    checked = false;
                    break;
            }
        }
        System.out.println("id = " + id + " value = " + EncodeUtil.hex(this.byteValue));
    }

    /**
     * Works on this.value, which setValue has just set to the same string; the parameter is read
     * only by the CHAR branch to measure GBK bytes.
     */
    public void format(String value, int fixLenght) throws UnsupportedEncodingException {
        if (isoType == null) {
            isoType = IsoType.valueOf(type);
        }
        switch (isoType) {
            case BINARY:
                System.out.println("format ------- binary");
                System.out.println("this.value.length() = " + this.value.length());
                // The width is in bytes and the value is in bits: with width 2 and "101", left
                // alignment gives "1010000000000000", any other alignment gives
                // "0000000000000101", and a value longer than 16 bits keeps its first 16.
                if (this.value.length() < this.length * 8) {
                    if (align.equals("left")) {
                        this.value = EncodeUtil.addBlankRight(this.value, fixLenght * 8 - this.value.length(), "0");
                    } else {
                        this.value = EncodeUtil.addBlankLeft(this.value, fixLenght * 8 - this.value.length(), "0");
                    }
                } else if (this.value.length() > this.length * 8) {
                    this.value = this.value.substring(0, this.length * 8);
                }
                break;
            case CHAR:
                // The width is counted in GBK bytes, so a double-byte character takes up two
                // columns of it; a longer value is cut at the width.
                if (value.getBytes("GBK").length > fixLenght) {
                    this.value = new String(value.getBytes("GBK"), 0, fixLenght, "GBK");
                } else if (value.getBytes("GBK").length < fixLenght) {
                    // Alignment is on the left unless align is "right"; with width 5 and "ab" the
                    // result is "ab" followed by three spaces.
                    if (align.equals("right")) {
                        this.value = EncodeUtil.addBlankLeft(this.value, this.length - value.getBytes("GBK").length, " ");
                    } else {
                        this.value = EncodeUtil.addBlankRight(this.value, this.length - value.getBytes("GBK").length, " ");
                    }
                }
                // The stored length is the value's size in GBK bytes, the declared width.
                this.length = this.value.getBytes("GBK").length;
                break;
            case NUMERIC:
                // 数值字段，约定长度是数据长度的一半
                if (this.value.length() > fixLenght * 2) {
                    throw new IllegalArgumentException("数据域 " + this.id + "长度超出，值为:" + this.value + "，约定长度" + fixLenght);
                }
                if (align.equals("left")) {
                    this.value = EncodeUtil.addBlankRight(this.value, fixLenght * 2 - this.value.length(), "0");
                } else {
                    this.value = EncodeUtil.addBlankLeft(this.value, fixLenght * 2 - this.value.length(), "0");
                }
                break;
            case LLVAR:
            case LLLVAR:
                // The length prefix counts GBK bytes, so a double-byte character counts as 2;
                // there is no padding or cutting, and the declared width is ignored.
                this.length = this.value.getBytes("GBK").length;
                break;
            case LLVAR_NUMERIC:
            case LLLVAR_NUMERIC:
                // The length is the digit count before padding: "12345" keeps length 5 but becomes
                // "012345", or "123450" when align is "left", which packs into 3 bytes.
                this.length = this.value.length();
                if (this.value.length() % 2 == 1) {
                    if (align.equals("left")) {
                        this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
                    } else {
                        this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
                    }
                }
                break;
            case LLBINARY:
            case LLLBINARY:
                // Length in whole bytes, counting the padding below; 12 bits gives length 2, and the
                // value is then padded to 16 bits.
                this.length = (this.value.length() + 7) / 8;
                System.out.println("format ------- lllbinary");
                System.out.println("this.value.length() = " + this.value.length());
                System.out.println("this.length = " + this.length);
                if (this.value.length() % 8 != 0) {
                    if (align.equals("left")) {
                        this.value = EncodeUtil.addBlankRight(this.value, 8 - this.value.length() % 8, "0");
                    } else {
                        this.value = EncodeUtil.addBlankLeft(this.value, 8 - this.value.length() % 8, "0");
                    }
                }
                break;
            case LLTRACK:
            case LLLTRACK:
                // Same digit-count and one-digit padding rule as the variable numeric types.
                this.length = this.value.length();
                if (this.value.length() % 2 == 1) {
                    if (align.equals("left")) {
                        this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
                    } else {
                        this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
                    }
                }
                break;
            default:
                // Reached for any type without a branch above, after setValue has already marked
                // the field checked.
                throw new IllegalArgumentException("不支持的参数类型：" + isoType);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "IsoField [id=" + id + ", type=" + type + ", length=" + length + ", align=" + align + ", lengthType=" + lengthType + ", value=" + value + ", byteValue=" + Arrays.toString(byteValue) + ", isoType=" + isoType + ", checked=" + checked + "]";
    }


    public boolean isAppData() {
        return SimpleUtil.isNumeric(this.id);
    }

    /**
     * @return the align
     */
    public String getAlign() {
        return align;
    }

    /**
     * @param align the align to set
     */
    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * @return the lengthType
     */
    public String getLengthType() {
        return lengthType;
    }

    /**
     * @param lengthType the lengthType to set
     */
    public void setLengthType(String lengthType) {
        this.lengthType = lengthType;
    }

}
