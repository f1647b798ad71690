/*
 * Process-wide singleton holding the login type in memory, QUIT until setLoginType is called.
 */
package cn.calsatec.util;

/**
 * 内存中的登录状态，随 SharedPreferencesUtil.saveLoginType 同步更新
 */
public class UserManager {
    /**
     * Created eagerly when the class loads.
     */
    private static final UserManager INSTANCE = new UserManager();
    private int loginType = SharedPreferencesUtil.QUIT;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
