package cn.calsatec.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a name into pinyin for the letter index and the pinyin search of the contact lists.
 * Limit: the table below covers only about 700 characters (the common surnames, characters common
 * in given names and nicknames, and some food words), without tones, and gives each character one
 * reading. Any other character, Latin letters and digits included, is passed through unchanged,
 * so a name starting with an unknown Chinese character sorts under "#".
 */
public class CharacterParser {
    /** Each entry is a syllable, a space, and the characters read that way. */
    private static final String[] TABLE = {
            "a 阿啊", "ai 艾爱", "an 安", "ao 敖奥", "ba 巴八爸", "bai 白百柏", "ban 班", "bao 包宝鲍保", "bei 贝北",
            "ben 本", "bi 毕碧", "bian 边卞", "bin 宾斌彬滨", "bing 冰兵饼", "bo 博波", "bu 卜布", "cai 蔡才彩菜",
            "cao 曹草", "cen 岑", "cha 茶", "chang 常昌长畅", "chao 超朝巢炒", "chen 陈晨辰", "cheng 程成诚城承",
            "chi 池迟吃", "chu 褚楚初储厨", "chuan 川", "chun 春纯", "ci 慈", "cong 丛聪", "cu 醋", "cui 崔翠",
            "da 达大", "dai 戴代黛", "dan 丹蛋", "dang 党", "de 的", "deng 邓", "di 狄迪笛弟", "dian 典",
            "ding 丁定", "dong 董东冬", "dou 窦豆", "du 杜都", "duan 段", "e 鄂", "en 恩", "er 尔儿", "fa 法",
            "fan 范樊凡帆饭", "fang 方房芳", "fei 费飞菲", "feng 冯丰封凤峰锋风", "fu 符傅付福富伏扶芙", "gan 甘", "gang 刚钢",
            "gao 高糕", "ge 葛戈格歌哥", "geng 耿", "gong 龚宫弓公", "gu 顾谷古", "guan 关管", "guang 光广", "gui 桂贵",
            "guo 郭国果", "ha 哈", "hai 海", "han 韩寒涵汉含", "hang 杭航", "hao 郝浩好皓", "he 何贺和河荷", "hei 黑",
            "heng 衡恒", "hong 洪红宏鸿虹", "hou 侯", "hu 胡虎湖", "hua 华花", "huai 怀", "huan 欢环", "huang 黄皇",
            "hui 惠慧辉会", "huo 霍火", "ji 纪季吉姬基冀继鸡", "jia 贾佳家嘉", "jian 简建剑健", "jiang 江姜蒋将酱", "jiao 焦娇",
            "jie 杰洁捷姐", "jin 金晋靳锦瑾", "jing 井景京静晶敬婧", "jiu 九", "ju 鞠菊", "juan 娟", "jun 军君俊峻",
            "kai 凯开", "kang 康", "kao 烤", "ke 柯可克", "kong 孔", "kou 寇", "kuai 快", "kuang 匡况",
            "kun 坤", "la 辣", "lai 赖来", "lan 兰蓝岚", "lang 郎朗", "lao 劳老", "le 乐", "lei 雷蕾磊", "leng 冷",
            "li 李黎厉丽立力莉理利礼", "lian 连廉莲", "liang 梁良亮", "liao 廖", "lin 林琳霖麟", "ling 凌玲灵铃令", "liu 刘柳",
            "long 龙隆", "lou 楼", "lu 卢鲁陆路露璐", "luan 栾", "lun 伦", "luo 罗骆洛", "lv 吕绿律", "ma 马麻妈",
            "mai 麦", "man 满曼", "mao 毛茅猫", "mei 梅美媚妹", "meng 孟蒙梦萌", "mi 米宓蜜", "mian 面", "miao 苗妙喵",
            "min 闵敏民", "ming 明鸣铭", "mo 莫墨", "mu 穆木牧慕", "na 那娜纳", "nai 奶", "nan 南楠男", "ni 倪妮你",
            "nian 年", "ning 宁凝", "niu 牛", "nuo 诺", "nv 女", "ou 欧", "pan 潘盼", "pang 庞", "pei 裴培佩",
            "peng 彭鹏", "pi 皮", "ping 平萍", "po 婆", "pu 蒲浦", "qi 齐戚祁琪琦启奇", "qian 钱千倩", "qiang 强",
            "qiao 乔巧", "qin 秦琴勤", "qing 青清晴庆卿", "qiu 邱秋", "qu 瞿曲屈", "quan 全泉", "rao 饶", "ren 任仁人",
            "rong 荣容蓉", "rou 肉", "ru 茹如", "ruan 阮", "rui 瑞睿芮", "run 润", "ruo 若", "sang 桑", "sha 沙",
            "shan 单山珊善", "shang 尚商上", "shao 邵少韶", "shen 沈申深", "sheng 盛生胜圣", "shi 石施史时诗世食师士",
            "shu 舒书淑蜀叔", "shuang 双爽", "shui 水", "shun 顺", "si 司思斯", "song 宋松嵩", "su 苏素", "suan 酸",
            "sun 孙", "ta 他她", "tai 太泰", "tan 谭谈檀", "tang 唐汤棠糖", "tao 陶桃涛", "teng 滕腾", "tian 田天甜",
            "ting 婷亭庭", "tong 童佟彤桐", "tu 涂", "wan 万宛婉晚", "wang 王汪旺", "wei 魏卫韦伟威薇微味", "wen 文温闻雯",
            "weng 翁", "wo 我", "wu 吴武伍吾乌", "xi 席奚西希曦溪喜", "xia 夏霞虾", "xian 冼仙贤先鲜咸", "xiang 向项香翔祥湘想",
            "xiao 萧肖小晓筱笑", "xie 谢", "xin 辛新欣鑫心馨", "xing 邢星兴杏", "xiong 熊雄", "xiu 秀修", "xu 徐许胥旭",
            "xuan 宣轩萱璇", "xue 薛雪学", "xun 荀寻", "ya 雅亚鸭", "yan 严颜闫燕言岩艳妍彦盐", "yang 杨阳羊洋", "yao 姚尧瑶",
            "ye 叶", "yi 易伊依怡一宜义艺毅姨", "yin 尹殷银音", "ying 应英莹颖鹰樱", "yong 雍永勇", "you 尤游优油",
            "yu 于余俞虞鱼雨宇玉瑜语", "yuan 袁元苑圆远媛", "yue 岳月悦越", "yun 云芸韵", "zang 臧", "zeng 曾", "zha 查",
            "zhai 翟", "zhan 詹展", "zhang 张章", "zhao 赵昭照", "zhen 甄珍真贞", "zheng 郑正政蒸", "zhi 植芝志智之",
            "zhong 钟仲中", "zhou 周洲舟", "zhu 朱祝诸竹珠猪煮", "zhuang 庄", "zhuo 卓", "zi 子紫梓", "zong 宗",
            "zou 邹", "zu 祖", "zuo 左"
    };

    private static CharacterParser instance;

    private final Map<Character, String> pinyinOf = new HashMap<Character, String>();

    private CharacterParser() {
        for (String entry : TABLE) {
            int space = entry.indexOf(' ');
            String syllable = entry.substring(0, space);
            for (int i = space + 1; i < entry.length(); i++) {
                pinyinOf.put(entry.charAt(i), syllable);
            }
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Returns the pinyin of each known character joined without spaces, e.g. "张小明" gives
     * "zhangxiaoming"; other characters are kept. A null name gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String syllable = pinyinOf.get(c);
            if (syllable != null) {
                buffer.append(syllable);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
