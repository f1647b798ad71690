/*
 * Read-only details with an id, name, description, image id, tags, a recipe count, the creator's
 * nickname and a list of SpecialRecipePo. The recipeCount is a separate string, and nothing in
 * this class keeps it in step with the size of recipeList. The tags arrive as one string, which
 * callers split themselves.
 */
package cn.calsatec.model;

import java.util.List;

/**
 * 专辑详情
 */
public class SpecialDetailsBean {
    private String id;
    private String name;
    private String description;
    private String imageid;
    private String tags;//逗号分隔
    private String recipeCount;
    private String usernickname;
    private List<SpecialRecipePo> recipeList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageid() {
        return imageid;
    }

    public String getTags() {
        return tags;
    }

    public String getRecipeCount() {
        return recipeCount;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public List<SpecialRecipePo> getRecipeList() {
        return recipeList;
    }
}
