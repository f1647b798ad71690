/*
 * A mutable holder that pairs an int type with a Recipe and a Material, each with its own getter
 * and setter. The class itself sets no rule on which of the two is filled or what the type values
 * mean.
 */
package cn.calsatec.model;

public class BasketRecipe {
    private int type;
    private Recipe recipe;
    private Material material;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
