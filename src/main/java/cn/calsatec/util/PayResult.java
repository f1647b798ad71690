/*
 * Parses an Alipay result string for its resultStatus field only; missing input or field leaves
 * "".
 */
package cn.calsatec.util;

/**
 * 支付宝支付结果，原始文本形如 "resultStatus={9000};memo={};result={...}"
 */
public class PayResult {
    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus=")) {
                // Keeps the text between the item's first '{' and last '}', so
                // "resultStatus={9000}" yields "9000".
                resultStatus = item.substring(item.indexOf('{') + 1, item.lastIndexOf('}'));
            }
        }
    }

    /** "9000" 成功，"8000" 处理中，其他为失败 */
    public String getResultStatus() {
        return resultStatus;
    }
}
