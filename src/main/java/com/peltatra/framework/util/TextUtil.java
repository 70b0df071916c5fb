package com.peltatra.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本处理助手类<br>
 * 
 */
public abstract class TextUtil {

    /***************************************************************
     * 解析一个参数字符串，如：<br>
     * {id=1001}{name=test}
     **************************************************************/
    public static Map<String, String> parseParams(String params) {
        Map<String, String> dataMap = new HashMap<String, String>();
        if (params == null || "".equals(params.trim())) {
            return dataMap;
        }
        String uri = params.trim();
        String temp;
        int beginIndex, endIndex;
        while (true) {
            beginIndex = uri.indexOf('{');
            if (beginIndex < 0) {
                return dataMap;
            }
            // The text from the start through the '}' after this '{' is dropped at the end of each
            // round, so pairs are read left to right and any text outside braces is ignored.
            endIndex = uri.indexOf('}', beginIndex);
            if (endIndex > 0) {
                temp = uri.substring(beginIndex + 1, endIndex);
                // The key must have at least one char before the first '='. The value keeps any
                // later '=', and a repeated key overwrites the earlier value. For
                // "{id=1001}{name=test}" this gives id=1001 and name=test.
                if (temp != null && temp.indexOf("=") > 0) {
                    int sp = temp.indexOf("=");
                    dataMap.put(temp.substring(0, sp).trim(), temp.substring(sp + 1).trim());
                }

                uri = uri.substring(endIndex + 1);
            } else {
                // A '{' with no '}' after it ends parsing and keeps the pairs read so far.
                break;
            }
        }

        return dataMap;
    }

    /**
     * 对字符串数组进行连接运算
     * 
     * @param separator
     *            分隔符
     */
    public static String join(String[] data, String separator) {
        StringBuilder joinString = new StringBuilder();
        // A null or empty array gives "". Null elements, and a null separator, are appended as
        // "null" by StringBuilder.
        if (data != null && data.length > 0) {
            int count = data.length;
            for (int i = 0; i < count; i++) {
                // The separator goes only between elements, never before the first or after the
                // last.
                if (i > 0) {
                    joinString.append(separator);
                }
                joinString.append(data[i]);
            }
        }
        return joinString.toString();
    }

    /**
     * 针对原串以标志子串进行分片
     * 
     * @param source
     *            原串
     * @param separator
     *            分隔符
     * @param isTrim
     *            是否去空格
     * @return 分割后的字符串数组
     */
    public static String[] slice(String source, String separator, boolean isTrim) {
        List<String> sliceResults = new ArrayList<String>();
        String temp, str = source;
        int tempidx = 0;
        int tlength = 0;
        if (source != null) {
            if (isTrim) {
                if (source == null) {
                    str = "";
                } else {
                    str = str.trim();
                }
            }

            // The separator must not be null. A null source skips all of this and yields an empty
            // array.
            tlength = separator.length();
            while (true) {
                tempidx = str.indexOf(separator);
                // an empty separator also matches the consumed string, so the slicing stops there
                if (tempidx >= 0 && str.length() > 0) {
                    temp = str.substring(0, tempidx);
                    if (isTrim) {
                        temp = temp.trim();
                    }

                    sliceResults.add(temp);
                    // skip the whole separator; an empty one still advances by one char
                    str = str.substring(tempidx + (tlength > 0 ? tlength : 1));
                } else {
                    break;
                }
            }

            // The remainder after the last separator is always added, so "a,,b" split on "," gives
            // [a, "", b] and "a," gives [a, ""].
            sliceResults.add(str);
        }

        return sliceResults.toArray(new String[0]);
    }

    /***************************************************************
     * 向右紧靠的取得一个长度为 newLength 的字符串
     * 
     * @param str
     *            原字符串
     * @param newLength
     *            新字符串的长度
     * @param padChar
     *            填充字符
     * @return 新串
     **************************************************************/
    public static String rightPad(String str, int newLength, char padChar) {
        if (str == null) {
            return null;
        }

        // This never truncates, so a string at or over newLength is returned as is. For
        // rightPad("7", 3, '0'), pads is 2 and the result is "700".
        int pads = newLength - str.length();
        if (pads > 0) {
            str = str.concat(padding(pads, padChar));
        }

        return str;
    }

    /***************************************************************
     * 向左紧靠的取得一个长度为 newLength 的字符串
     * 
     * @param str
     *            原字符串
     * @param newLength
     *            新字符串的长度
     * @param padChar
     *            填充字符
     * @return 新串
     **************************************************************/
    public static String leftPad(String str, int newLength, char padChar) {
        if (str == null) {
            return null;
        }

        // For leftPad("7", 3, '0'), pads is 2 and the result is "007". A longer string comes back
        // unchanged.
        int pads = newLength - str.length();
        if (pads > 0) {
            str = padding(pads, padChar).concat(str);
        }

        return str;
    }

    /***************************************************************
     * 创建一个填充字符串 <br>
     * Padding(4, 'a')=="aaaa".
     * 
     * @param repeat
     *            填充个数
     * @param padChar
     *            填充字符
     **************************************************************/
    private static String padding(int repeat, char padChar) throws IndexOutOfBoundsException {
        // Both pad methods call this only with a positive count, so this throw guards direct
        // misuse.
        if (repeat < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
        }

        final char[] buf = new char[repeat];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = padChar;
        }
        return new String(buf);
    }
}
