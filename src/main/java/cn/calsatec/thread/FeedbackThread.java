/*
 * Passes the feedback and email given at construction to Api.setFeedback on a second thread that
 * run() starts, so the outer thread finishes at once.
 */
package cn.calsatec.thread;

import cn.calsatec.http.Api;

public class FeedbackThread extends Thread {
	
	private String email;
	private String feedback;

    public FeedbackThread(String feedback, String email) {
        this.feedback = feedback;
        this.email = email;
    }

    @Override
    public void run() {
        new Thread() {
            public void run() {
                Api api = new Api();
                api.setFeedback(feedback, email);
            }
        }.start();
    }

}
