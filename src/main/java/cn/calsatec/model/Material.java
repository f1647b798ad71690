/*
 * A Serializable material entry holding a name, a dosage, the recipe name, an int isBuy value and
 * an editing flag. Because it is Serializable, CreateRecipeActivity can send a list of these to
 * CreateRecipeMaterial as an Intent extra and read the edited list back. The name starts as an
 * empty string rather than null. The dosage and recipeName stay null unless a constructor or
 * setter fills them.
 */
package cn.calsatec.model;

import java.io.Serializable;

/**
 * 用料
 */
public class Material implements Serializable {
    private String name = "";
    private String dosage;
    private String recipeName;
    private int isBuy;
    private boolean isAdjust;//是否处于编辑状态

    public Material() {
    }

    public Material(String name, int isBuy) {
        this.name = name;
        this.isBuy = isBuy;
    }

    public Material(String name, int isBuy, String recipeName, String dosage) {
        this.name = name;
        this.isBuy = isBuy;
        this.recipeName = recipeName;
        this.dosage = dosage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public boolean isAdjust() {
        return isAdjust;
    }

    public void setIsAdjust(boolean isAdjust) {
        this.isAdjust = isAdjust;
    }
}
