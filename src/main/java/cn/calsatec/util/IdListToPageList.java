package cn.calsatec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器返回的完整 id 列表（{"list":["1","2",...]}）按页切分，每页 10 个
 */
public class IdListToPageList {
    private static final int PAGE_SIZE = 10;
    private final List<String> ids;

    public IdListToPageList(String response) {
        List<String> list = JsonToObject.jsonToStringList(response);
        ids = list != null ? list : new ArrayList<String>();
    }

    /**
     * The ids of page (from 0) joined by commas, e.g. "11,12,13"; "" once past the last page.
     */
    public String getPageListByPage(int page) {
        StringBuilder sb = new StringBuilder();
        for (int i = page * PAGE_SIZE; i < Math.min(ids.size(), (page + 1) * PAGE_SIZE); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(ids.get(i));
        }
        return sb.toString();
    }
}
