/*
 * Gives out one shared instance, created lazily under a class lock; volatile lets other threads
 * see the finished object.
 */
package cn.calsatec.adcontrol;

public class AdControlRepository implements IAdControlRepository{
    private static volatile AdControlRepository instance;

    public static AdControlRepository getInstance() {
        if (instance == null) {
            synchronized (AdControlRepository.class) {
                if (instance == null) {
                    instance = new AdControlRepository();
                }
            }
        }
        return instance;
    }
}
