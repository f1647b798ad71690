/*
 * Holds one row of a talk list: an int type code plus fields for a description, a RecUserPo list,
 * a banner list, a header and a talk. Nothing here ties the type code to which fields are filled,
 * so readers must expect the others to be null. The code is a plain int, not a TalkItemType, and
 * any conversion between the two happens outside this class.
 */
package cn.calsatec.model;

import java.util.List;

public class TalkListItem {

    private int type;
    private String description;
    private List<RecUserPo> recUserPoList;
    private List<TalkBanner> talkBannerList;
    private TalkHeader talkHeader;
    private TalkItem talkItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TalkHeader getTalkHeader() {
        return talkHeader;
    }

    public void setTalkHeader(TalkHeader talkHeader) {
        this.talkHeader = talkHeader;
    }

    public TalkItem getTalkItem() {
        return talkItem;
    }

    public void setTalkItem(TalkItem talkItem) {
        this.talkItem = talkItem;
    }

    public List<TalkBanner> getTalkBannerList() {
        return talkBannerList;
    }

    public void setTalkBannerList(List<TalkBanner> talkBannerList) {
        this.talkBannerList = talkBannerList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RecUserPo> getRecUserPoList() {
        return recUserPoList;
    }

    public void setRecUserPoList(List<RecUserPo> recUserPoList) {
        this.recUserPoList = recUserPoList;
    }


}
