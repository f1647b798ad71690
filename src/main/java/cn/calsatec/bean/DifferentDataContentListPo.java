/*
 * Holds one entry of a mixed content list: an int type plus slots for a question, recipe,
 * collection sort, online-teach item and talk. Slots that were never set stay null.
 */
package cn.calsatec.bean;

public class DifferentDataContentListPo {

    private int type;
    private HomeQuestionBean question;
    private RecipeBean recipe;
    private CollectionsortBean collectionsort;
    private OnlineTeachPro onlineTeach;
    private TalkBean talk;

    public void setType(int type) {
        this.type = type;
    }

    public TalkBean getTalk() {
        return talk;
    }

    public void setTalk(TalkBean talk) {
        this.talk = talk;
    }

    public CollectionsortBean getCollectionsort() {
        return collectionsort;
    }

    public void setCollectionsort(CollectionsortBean collectionsort) {
        this.collectionsort = collectionsort;
    }

    public RecipeBean getRecipe() {
        return recipe;
    }

    public void setRecipe(RecipeBean recipe) {
        this.recipe = recipe;
    }

    /**
     * This is the only getter for type, which is written through setType; there is no getType.
     */
    public int getItemType() {
        return type;
    }

    public HomeQuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(HomeQuestionBean question) {
        this.question = question;
    }

    public OnlineTeachPro getOnlineTeach() {
        return onlineTeach;
    }

    public void setOnlineTeach(OnlineTeachPro onlineTeach) {
        this.onlineTeach = onlineTeach;
    }
}
