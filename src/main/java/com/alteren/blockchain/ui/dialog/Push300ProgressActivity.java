/*
 * Shows a dialog-styled screen with a title and text taken from the intent. The update button
 * opens MultipleWebActivity with the "url" extra as its keyword and then closes; the close icon
 * only closes. Both ways out use the slide-out animation.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.web.MultipleWebActivity;

public class Push300ProgressActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push);
        activity = this;
        Intent intent = getIntent();
        // Kept in a field because onClick needs it later; it is null when the extra is absent and
        // is passed on as it is.
        url = intent.getStringExtra("url");
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");

        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);

        TextView text_content = findViewById(R.id.text_content);
        TextView text_title = findViewById(R.id.text_title);
        text_content.setText(content);
        text_title.setText(title);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);// 以便Dialog 宽度充满整个屏幕
        getWindow().setGravity(Gravity.CENTER);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                onBackPressed();
                break;
            case R.id.tv_update:
                startActivity(new Intent(activity, MultipleWebActivity.class).putExtra("keyword", url));
                // Closing after startActivity takes this dialog off the stack, so going back from
                // the web screen does not land on it again.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super closes the activity; this call then gives it the slide-out exit and no enter
        // animation.
        this.overridePendingTransition(0, R.anim.activity_slide_out);
    }
}
