/*
 * Converts text character by character between two aligned tables: position i in SIMPLIFIED pairs
 * with position i in TRADITIONAL.
 */
package cn.calsatec.util;

/**
 * 简繁转换（逐字对照）。表中只收菜谱搜索常用、简繁写法不同的字，表外的字原样保留。
 */
public class SimplifiedTraditionalTransfer {
    /**
     * Both strings must keep the same length and order; adding a character means adding its
     * partner at the same index in the other.
     */
    private static final String SIMPLIFIED =
            "鸡鸭鱼虾猪面汤饭饼点酱卤烧炖锅头发萝卜姜葱饺馄饨凉热营养减红干鲜粮条块丝荤汉鳝鲫鲤鳕鲍蛎贝蚝鸽鹅"
            + "肠脑腊酿腌焖烩卷团粤东饮苹莲笋黄馒们个种样吗么这简单饪谱为儿宝妇补气虚润肤节挞";
    private static final String TRADITIONAL =
            "雞鴨魚蝦豬麵湯飯餅點醬滷燒燉鍋頭發蘿蔔薑蔥餃餛飩涼熱營養減紅乾鮮糧條塊絲葷漢鱔鯽鯉鱈鮑蠣貝蠔鴿鵝"
            + "腸腦臘釀醃燜燴捲團粵東飲蘋蓮筍黃饅們個種樣嗎麼這簡單飪譜為兒寶婦補氣虛潤膚節撻";

    /** 繁体转简体，如 "紅燒雞翅" 得 "红烧鸡翅" */
    public static String complTosimple(String text) {
        return convert(text, TRADITIONAL, SIMPLIFIED);
    }

    /** 简体转繁体 */
    public static String simpleTocompl(String text) {
        return convert(text, SIMPLIFIED, TRADITIONAL);
    }

    private static String convert(String text, String from, String to) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // indexOf scans linearly, and the first match wins if a character repeats.
            int index = from.indexOf(c);
            sb.append(index >= 0 ? to.charAt(index) : c);
        }
        return sb.toString();
    }
}
