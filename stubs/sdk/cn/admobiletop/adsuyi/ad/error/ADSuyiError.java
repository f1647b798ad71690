// Stand-in for the ADSuyi SDK: the error a failed ad load reports.
package cn.admobiletop.adsuyi.ad.error;

public class ADSuyiError {

    public static final String NO_AD = "no ad: this build has no ad network";

    private final String error;

    public ADSuyiError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
