/*
 * Holds a state string and one SpecialDetailsBean, both read through getters only.
 */
package cn.calsatec.model;

public class SpecialDetails {
    private String state;
    private SpecialDetailsBean details;

    public String getState() {
        return state;
    }

    public SpecialDetailsBean getDetails() {
        return details;
    }
}
