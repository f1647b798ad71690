/*
 * Shared string constants used as parameter keys and schema values.
 */
package cn.calsatec.model;

public class Defs {
     /*传参定义*/

    /**
     * 传用户ID
     */
    public final static String PARAM_UID = "uid";

    public final static String TRENDS_SCHEMA = "topic://talk_topic";

}
