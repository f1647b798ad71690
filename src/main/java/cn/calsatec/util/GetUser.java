package cn.calsatec.util;

import android.content.Context;
import android.database.Cursor;

import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;

/**
 * 读取本地登录用户。登录时账号、密码和头衔写入 UserDbAdapter 的 user 表，
 * 用户 id 和头像存在 SharedPreferencesUtil 中；退出登录时两处都被清空。
 */
public class GetUser {
    private final Context context;

    public GetUser(Context context) {
        this.context = context;
    }

    /**
     * The logged-in user, or null when the user table is empty. Only id, username (the login
     * account), password, title and pic are filled.
     */
    public UsersPo selectUserFromPhone() {
        UserDbAdapter adapter = new UserDbAdapter(context);
        adapter.open();
        try {
            Cursor cursor = adapter.getAllNotes();
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                SharedPreferencesUtil sp = new SharedPreferencesUtil();
                UsersPo po = new UsersPo();
                po.setId(sp.getUserid(context));
                po.setUsername(cursor.getString(cursor.getColumnIndex(UserDbAdapter.EMAIL)));
                po.setPassword(cursor.getString(cursor.getColumnIndex(UserDbAdapter.PASSWORD)));
                po.setTitle(cursor.getString(cursor.getColumnIndex(UserDbAdapter.TITLE)));
                po.setPic(sp.getUserPic());
                return po;
            } finally {
                cursor.close();
            }
        } finally {
            adapter.close();
        }
    }

    public boolean isLogin() {
        return selectUserFromPhone() != null;
    }
}
