// Stand-in for the maker's feedback SDK: its feedback screen. The text and an optional e-mail go
// to the back end through the app's FeedbackThread.
package cn.ecook.xcsufeedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.calsatec.thread.FeedbackThread;
import cn.ecook.xcsufeedback.widget.TitleBar;

public class FeedbackActivity extends Activity {

    private EditText content;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("意见反馈");
        root.addView(titleBar);
        content = new EditText(this);
        content.setId(android.R.id.edit);
        content.setHint("请输入您的意见或建议");
        content.setMinLines(4);
        root.addView(content);
        email = new EditText(this);
        email.setId(android.R.id.input);
        email.setHint("联系邮箱（选填）");
        root.addView(email);
        Button submit = new Button(this);
        submit.setId(android.R.id.button1);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        setContentView(root);
    }

    private void submit() {
        String feedback = content.getText().toString().trim();
        if (feedback.length() == 0) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        new FeedbackThread(feedback, email.getText().toString().trim()).start();
        Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        finish();
    }
}
