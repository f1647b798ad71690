package cn.calsatec.widget;

import cn.calsatec.bean.AtPersonBean;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter: "%" (recent contacts) first, then A to Z, and "#" last.
 */
public class PinyinComparator implements Comparator<AtPersonBean.ContactListBean> {

    @Override
    public int compare(AtPersonBean.ContactListBean o1, AtPersonBean.ContactListBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
