/*
 * Pairs an int id with a path, both set by the constructor; only the path has a getter.
 */
package cn.calsatec.model;

public class Photo {
    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
