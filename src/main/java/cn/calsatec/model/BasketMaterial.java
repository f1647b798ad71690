/*
 * Pairs an int type code with a head Material and a content Material. Both Material fields stay
 * null until set, and nothing here links the type code to which of them is filled.
 */
package cn.calsatec.model;

public class BasketMaterial {
    private int type;

    private Material materialHead;
    private Material materialContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Material getMaterialHead() {
        return materialHead;
    }

    public void setMaterialHead(Material materialHead) {
        this.materialHead = materialHead;
    }

    public Material getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(Material materialContent) {
        this.materialContent = materialContent;
    }
}
