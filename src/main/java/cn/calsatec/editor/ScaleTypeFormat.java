/*
 * Holds aspect ratios as width-over-height floats and three scale-type flags, each a distinct
 * power of two so they can be combined in a bitmask.
 */
package cn.calsatec.editor;

public class ScaleTypeFormat {

    public static final float SCALE_NARROW_4_3 = 4f / 3f;

    public static final float SCALE_NARROW_3_4 = 3f / 4f;//0.75

    public static final float SCALE_BROAD_16_9 = 16f / 9f;

    public static final float SCALE_BROAD_9_16 = 9f / 16f;//0.5625

    public static final float SCALE_SQUARE = 1f;

    public static final int SCALE_TYPE_NARROW = 1;

    public static final int SCALE_TYPE_SQUARE = 1 << 1;

    public static final int SCALE_TYPE_BROAD = 1 << 2;

}
