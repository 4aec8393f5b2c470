/*
 * Splits the raw payment result on ";" and takes the resultStatus and result values out of their
 * braces. Other parts such as memo are ignored, and a null input leaves both fields null.
 */
package com.pelmeMex.alipay;

/**
 * Parses the Alipay SDK result string "resultStatus={9000};memo={...};result={...}".
 * resultStatus: "9000" paid, "8000" being processed, "6001" cancelled.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This test must come first, because "resultStatus" also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * The text between "key={" and the last "}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For example, "result={abc}" has its prefix at 0 with length 8 and its last "}" at 11, so
        // this returns substring(8, 11) = "abc".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
