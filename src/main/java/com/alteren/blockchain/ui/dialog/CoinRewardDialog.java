/*
 * A reward popup shown after a check-in. onCreate writes the reward string into two texts, once as
 * "+<reward>" and once inside the sign-in sentence that ends in BCT. The acknowledge button closes
 * it. The detail link starts SugarHistoryActivity from the constructor's context and leaves the
 * popup open.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.personal.SugarHistoryActivity;

public class CoinRewardDialog extends Dialog implements View.OnClickListener {

    private String reward;
    /**
     * Holds the constructor's context so that the detail link has a Context to start
     * SugarHistoryActivity from.
     */
    private Context context;

    /**
     * onCreate reads this once, on the first show, so it must be set before then. A null reward is
     * concatenated as the text "null", e.g. "+null".
     */
    public void setReward(String reward) {
        this.reward = reward;
    }

    public CoinRewardDialog(@NonNull Context context){
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coin2);
        findViewById(R.id.tv_know).setOnClickListener(this);
        TextView rewardView = findViewById(R.id.tv_num);
        TextView detailView = findViewById(R.id.tv_detail);
        detailView.setOnClickListener(this);
        rewardView.setText("+"+reward);
        TextView signInView = findViewById(R.id.text_qd);
        signInView.setText("签到成功获得"+reward+"个BCT");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_know:
                dismiss();
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(context, SugarHistoryActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
