/*
 * Edits the nickname: it opens with the current name from the caller and sends the edited name
 * through ProfileUpdater. On success it stores the name locally and returns it to the caller under
 * the name extra. A text watcher shows the clear controls only while the field has text.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;

public class ChangeNameActivity extends AppActivity implements View.OnClickListener, ProfileUpdater.UpdateCallback {

    private ImageView clearButton;
    private EditText nameInput;

    /**
     * Constructed with this activity as its callback, so results arrive in onSucc and onFail.
     */
    ProfileUpdater profileUpdater;
    /**
     * Holds the incoming name and then the text being saved, so onSucc returns exactly what was
     * sent.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        nameInput = findViewById(R.id.et_name);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        newName = getIntent().getStringExtra("name");
        nameInput.setText(newName);
        // Places the cursor after the existing name.
        nameInput.setSelection(nameInput.getText().length());

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        profileUpdater = new ProfileUpdater(this, this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button and its label hide for empty text and show otherwise; the
                // setText("") from iv_clear also runs through here.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.iv_clear_label).setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_clear_label).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                newName = nameInput.getText().toString();
                // An empty name stops here with a toast and sends no request.
                if (StringUtils.isEmpty(newName)) {
                    ToastUtils.showCustomToast(this, "名字不能为空");
                    return;
                }
                // The first argument is 1 here; ChangeDataActivity passes 2 with the avatar key.
                profileUpdater.updateProfile(1, newName);
                break;
            case R.id.iv_clear:
                nameInput.setText("");
                break;
        }
    }

    @Override
    public void onSucc(String msg) {
        ToastUtils.showCustomToast(this, "修改成功");
        UserPreferences.setNickname(this, newName);
        Intent intent = new Intent();
        intent.putExtra("name", newName);
        // ChangeDataActivity reads the name extra under request code 1 and updates its label.
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onFail(String msg) {
        // On failure the screen stays open, and an empty message shows no toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(this, msg);
        }
    }
}
