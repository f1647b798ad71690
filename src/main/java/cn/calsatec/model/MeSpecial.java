/*
 * A read-only summary entry with an id, name, image id, description and recipe count, all stored
 * as strings with getters only.
 */
package cn.calsatec.model;

public class MeSpecial {
    private String id;
    private String name;
    private String imageid;
    private String description;
    private String recipeCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageid() {
        return imageid;
    }

    public String getDescription() {
        return description;
    }

    public String getRecipeCount() {
        return recipeCount;
    }
}
