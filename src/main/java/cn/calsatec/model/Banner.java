/*
 * Holds a single image id string, readable through its getter but with no setter or constructor.
 */
package cn.calsatec.model;

public class Banner {
    private String imageid;

    public String getImageid() {
        return imageid;
    }
}
