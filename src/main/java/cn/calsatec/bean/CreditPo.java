/*
 * Holds a user's credit figures: totalValue, contribution, activeValue and coin as ints, and medal
 * as a String, each with a plain getter and setter.
 */
package cn.calsatec.bean;

public class CreditPo {

    /**
     * totalValue : 36
     * contribution : 0
     * activeValue : 36
     * medal :
     * coin : 10163
     */

    private int totalValue;
    private int contribution;
    private int activeValue;
    /**
     * medal may be an empty string, as in the sample above; the int fields read 0 until set.
     */
    private String medal;
    private int coin;

    public int getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public int getActiveValue() {
        return activeValue;
    }

    public void setActiveValue(int activeValue) {
        this.activeValue = activeValue;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
