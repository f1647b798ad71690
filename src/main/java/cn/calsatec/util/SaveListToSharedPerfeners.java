/*
 * Stores a list as a "size" count plus one "item_i" string per index in its own preferences file,
 * and reads it back by index.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一个独立的 SharedPreferences 文件里保存字符串列表
 */
public class SaveListToSharedPerfeners {
    private final SharedPreferences sp;

    public SaveListToSharedPerfeners(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 覆盖保存整个列表 */
    public void saveArray(List<String> list) {
        // Clearing first drops items left by a longer earlier list, e.g. item_3 and item_4 when
        // five items are replaced by three.
        SharedPreferences.Editor editor = sp.edit().clear();
        editor.putInt("size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString("item_" + i, list.get(i));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    /** 读取列表，未保存过时为空列表 */
    public ArrayList<String> loadArray() {
        int size = sp.getInt("size", 0);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            list.add(sp.getString("item_" + i, ""));
        }
        return list;
    }
}
