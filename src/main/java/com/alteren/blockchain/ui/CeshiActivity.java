/*
 * Screen that inflates the activity_ceshi layout on creation and registers as a swipe-refresh
 * listener, though its onRefresh callback has an empty body.
 */
package com.alteren.blockchain.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;

public class CeshiActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);

    }

    @Override
    public void onRefresh() {

    }
}
