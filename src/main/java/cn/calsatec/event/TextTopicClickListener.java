package cn.calsatec.event;

import android.view.View;

/**
 * Called for a tap on a topic, with the text of the topic that was tapped.
 */
public interface TextTopicClickListener {

    /**
     * 点击的是某一个话题
     *
     * @param view
     * @param topicName
     */
    void onTopicClick(View view, String topicName);
}
