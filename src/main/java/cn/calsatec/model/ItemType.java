/*
 * Home row kinds, each with a fixed int value from 0 to 7. Unlike ordinal(), the value stays the
 * same if the constants are reordered.
 */
package cn.calsatec.model;

public enum ItemType {
    SIGN_MALL(0),
    TAG(1),
    SPECIAL(2),
    AD(3),
    RECIPE(4),
    CHEF_TALK(5),
    TALENT_SHOW(6),
    VIDEO_RECIPE(7);
    private int value;

    public int getValue() {
        return value;
    }

    ItemType(int value) {
        this.value = value;
    }
}
