package com.tormerix.packet8583.model;

/**
 * ISO 8583 数据域类型，名称与报文配置中 type 的取值一致（IsoField 用 valueOf 解析）。
 */
public enum IsoType {
    /** 定长字符 */
    CHAR,
    /** 定长数字，BCD 压缩 */
    NUMERIC,
    /** 定长二进制（位串） */
    BINARY,
    /** 两位长度的变长字符 */
    LLVAR,
    /** 三位长度的变长字符 */
    LLLVAR,
    /** 两位长度的变长数字 */
    LLVAR_NUMERIC,
    /** 三位长度的变长数字 */
    LLLVAR_NUMERIC,
    /** 两位长度的变长二进制 */
    LLBINARY,
    /** 三位长度的变长二进制 */
    LLLBINARY,
    /** 两位长度的磁道数据 */
    LLTRACK,
    /** 三位长度的磁道数据 */
    LLLTRACK
}
