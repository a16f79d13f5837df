/*
 * Shows an update notice in the LoadingDialog theme, with a version line, a list of change items
 * and a single tv_update button. The version and item list must be set before the first show.
 * onCreate builds the RecyclerView adapter from the list held at that moment and copies the
 * version text only once. A tap on the button dismisses the dialog and then passes it to the
 * update listener.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * In onCreate, each string becomes one row of item_updata_text.
     */
    private List<String> updateItems;
    private boolean forceUpdate;
    private String version;

    private TextView updateButton;
    private TextView versionView;

    private OnUpdateClickListener updateListener;
    private RecyclerView recyclerView;
    private Context context;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdateItems(List<String> updateItems) {
        this.updateItems = updateItems;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateListener(OnUpdateClickListener listener) {
        this.updateListener = listener;
    }

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update);

        updateButton = findViewById(R.id.tv_update);
        versionView = findViewById(R.id.tv_version);

        recyclerView = findViewById(R.id.recyclerView);
        // The LinearLayoutManager stacks the items vertically, one per row. It needs the context
        // stored by the constructor.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        UpdateAdapter adapter = new UpdateAdapter(R.layout.item_updata_text, updateItems);
        recyclerView.setAdapter(adapter);

        updateButton.setOnClickListener(this);

        // An empty version leaves tv_version with the layout's own text.
        if (!StringUtils.isEmpty(version)) {
            versionView.setText(version);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                dismiss();
                if (updateListener != null)
                    updateListener.onUpdateClick(this);
                break;
        }
    }

    public interface OnUpdateClickListener {
        void onUpdateClick(Dialog dialog);
    }

    /**
     * convert writes each item's string into that row's tv_title whenever the adapter binds a row.
     */
    public class UpdateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public UpdateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_title, item);
        }
    }
}
