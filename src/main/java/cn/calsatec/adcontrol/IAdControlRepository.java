/*
 * Declares no members; AdControlRepository implements it.
 */
package cn.calsatec.adcontrol;

public interface IAdControlRepository {
}
