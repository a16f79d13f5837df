/*
 * Fragment shown in place of content when there is no network. It inflates no_network_view, and
 * once its view exists it wires the tv_refresh control. A tap checks connectivity and, only if the
 * network is available, asks the hosting MainActivity to reload through onRefresh(2). The host
 * reference is captured in onCreate and used later by the click handler.
 */
package com.alteren.blockchain.ui.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteren.blockchain.R;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.ui.main.MainActivity;

/**
 * 无网络时显示，点击刷新重新加载
 */
public class EmptyFragment extends Fragment {
    private MainActivity mainActivity;

    /**
     * Builds the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static EmptyFragment newInstance() {
        Bundle bundle = new Bundle();
        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The host must be a MainActivity; any other activity makes this cast throw.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.no_network_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshClickListener(view);
    }

    private void setRefreshClickListener(View view) {
        view.findViewById(R.id.tv_refresh).setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(mainActivity)) {
                mainActivity.onRefresh(2);
            }
        });
    }
}
