// Stand-in for the ADSuyi SDK: a requested ad size in pixels (height 0 means "fit the content").
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdSize {

    private final int width;
    private final int height;

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ADSuyiAdSize(int width) {
        this(width, 0);
    }
}
