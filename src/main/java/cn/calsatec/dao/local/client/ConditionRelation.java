package cn.calsatec.dao.local.client;

/**
 * Enumerates the available relations between conditions.
 */
public enum ConditionRelation {
    /**
     * NONE is a separate value alongside the three relations AND, OR and NOT.
     */
    AND, OR, NOT, NONE
}
