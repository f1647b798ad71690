/*
 * A mutable draft of a recipe in progress, with a name, description, tips, cover image id and
 * lists of materials and steps, each with a getter and setter. CreateRecipeActivity copies the two
 * lists into its own working lists when a draft loads. It sets fresh copies back before
 * serialising the draft with Gson. A draft that lacks a list leaves its getter returning null, so
 * readers check for null first.
 */
package cn.calsatec.model;

import java.util.ArrayList;

/**
 * 创建菜谱的草稿
 */
public class CreateRecipe {
    private String name;
    private String description;
    private String tips;
    private String imageid;
    private ArrayList<Material> materialList;
    private ArrayList<RecipeStep> stepList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public ArrayList<Material> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<Material> materialList) {
        this.materialList = materialList;
    }

    public ArrayList<RecipeStep> getStepList() {
        return stepList;
    }

    public void setStepList(ArrayList<RecipeStep> stepList) {
        this.stepList = stepList;
    }
}
