/*
 * Ten comparison operators, from EQ to NOTIN, as enum constants.
 */
package cn.calsatec.dao.local.client;

public enum Conditions {
    EQ,
    BETWEEN,
    GE,
    GT,
    LE,
    LIKE,
    LT,
    NE,
    IN,
    NOTIN
}
