/*
 * Holds fixed values shared across the module: dot-separated score keys, a guest user name, a
 * sample dialogue, underscore-separated names and two sample articles. There is no state or
 * behavior; every String here is a compile-time constant, so callers hold a copy and must be
 * recompiled when a value changes. The sample dialogue is built from pieces that each end in a
 * space, and the first piece also starts with one, so the joined text begins and ends with a
 * space.
 */
package com.solrino.module_web.common;

/**
 * Every member is static, so no instance is needed to read any value.
 */
public class Constants {
    //预测
    public static final String predScoreKey = "en.pred.score";
    //单词评测
    public static final String enWordScoreKey = "en.word.score";
    //句子评测
    public static final String enSentScoreKey = "en.sent.score";
    /**
     * These keys share the dotted three-part form of the keys above, with score as the last part;
     * callers must match each value exactly, character for character.
     */
    public static final String cnWordScoreKey = "cn.word.score";
    public static final String cnSentScoreKey = "cn.sent.score";
    public static final String enAlphaScoreKey = "en.alpha.score";
    public static final String enPchaScoreKey = "en.pcha.score";
    public static final String enChocScoreKey = "en.choc.score";
    public static final String enPqanScoreKey = "en.pqan.score";
    public static final String enPictScoreKey = "en.pict.score";

    /**
     * 游客userName
     */
    public static final String guestUser = "guest";

    /**
     * 默认情景对话
     */
    public static final String sampleDialogue = " Where can I buy some medicine? " +
            "I get seasick. " +
            "Go to Lang's Drugstore. " +
            "How do I get to Lang's Drugstore? Do you have a map? " +
            "No. " +
            "OK. I can draw it. Go two blocks and turn left. " +
            "Pardon? " +
            "Do I turn left at the bank? " +
            "No, don't turn left at the bank. " +
            "Turn left at the post office. At the post office? Yes. There. " +
            "Turn left there. Then what? " +
            "Go through the park and around the circle. " +
            "Then go straight on Main Street to the coffee shop. " +
            "How far is that? " +
            "About two miles. " +
            "Don't go more than two miles. And then am I there? " +
            "No, there's a big sign: Lang's Drugstore. " +
            "Turn right at the sign. Then you're there. " +
            "Park your car and go up the steps. " +
            "OK. " +
            "Thanks for the directions, Rita. " +
            "Yes, I often walk around my city. " +
            "You see, I often go shopping and in my free time I would like to stay with my friends at the coffee shop. " +
            "Generally, I am familiar with the roads around my house. " +
            "I often walk back home along those roads after work, and I can remember their names quite well. " +
            "Yes, I can. I am ready to help others. " +
            "I think helping others will make me feel happy and useful. " +
            "So I would answer others’ questions with patience. " +
            "How many blocks should the man go before he turns left? " +
            "Where should the man turn left? " +
            "What does he often do in his free time? " +
            "How does he go home after work? " +
            "What does he think of helping others? ";

    /**
     * A second group of plain string values, written as lowercase words joined by underscores
     * instead of dots. Matching is by exact string, so a name spelled any other way matches none
     * of them.
     */
    public static final String nativeWord = "native_word";
    public static final String nativeSentence = "native_sentece";
    public static final String cloudWord = "cloud_word";
    public static final String cloudAcomSentence = "cloud_acom_sentece";
    public static final String cloudSentence = "cloud_sentece";
    public static final String cloudCnWord = "cloud_cn_word";
    public static final String cloudCnSentence = "cloud_cn_sentece";
    public static final String cloudPara = "cloud_para";

    /**
     * Like the others, this value is compared exactly as written.
     */
    public static final String cloudChoice = "cloud_choic";

    public static final String cloudQuest = "cloud_quest";
    public static final String cloudArticle = "cloud_article";
    /**
     * Two sample paragraphs, each one string with several sentences. Valid indexes are 0 and 1;
     * any other index throws ArrayIndexOutOfBoundsException. Unlike the String fields, the array
     * is created when the class is initialized, not copied into callers.
     */
    public final static String[] sampleArticles = {
            "It is very good for our health to do some sports. Basketball is my favourite sport. At weekends, I often play basketball with my friends in the park. I think it is the best way to release my pressure. Also, I can feel more enjoyable from playing basketball. My favourite basketball star is Yaoming. I am going to practise playing basketball everyday so that I can become a basketball player when I grow up.",
            "It is dawn and the sun is rising, as it has every day for the last 5 billion years. It has been a constant golden disk, shining its unchanging light onto the Earth. But look through the glare, and the true face of the sun is revealed. Not constant, but constantly changing. To understand the sun is to understand the forces that drive the universe. If we can control those forces, we can unlock the power of the stars. All life on Earth owes its existence to the sun. It powers every natural system and sustains every plant and animal."};
}
