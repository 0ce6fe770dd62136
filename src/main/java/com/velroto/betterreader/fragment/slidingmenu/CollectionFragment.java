/*
 * Hosts CollectionContentFragment inside the collection_content frame. It swaps in a fresh copy
 * whenever a local broadcast with action "CollectionChange" arrives, and the new copy loads the
 * favorites again in its own onCreateView. A return icon finishes the host activity. The receiver
 * is registered in onCreateView and removed in onDestroy.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.upload.BookCollectionEntity;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

public class CollectionFragment extends BaseFragment {
    private View view;
    private LinearLayout leftTopLayout;
    private List<BookCollectionEntity> bookCollectionList;
    private FragmentManager fragmentManager = null;
    /**
     * Null until the first onCreateView; if the view is built again while this instance lives, the
     * existing content fragment is shown instead of being added a second time.
     */
    private CollectionContentFragment fragment = null;
    private FrameLayout collection_content;
    private FragmentTransaction transaction;
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager lbm;

    /**
     * Returns null because this screen builds its view in onCreateView directly.
     */
    @Override
    public View createSucessView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = View.inflate(ViewUtils.getContext(), R.layout.fragment_drawer_collection, null);
        ImageView iv_return = (ImageView) view.findViewById(R.id.iv_collec_return);
        setOnReturnListener(iv_return);
        collection_content = (FrameLayout) view.findViewById(R.id.collection_content);
        // The content fragment goes into the manager this fragment belongs to, in a container that
        // lives inside this fragment's own view.
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        if (fragment == null){
            fragment = new CollectionContentFragment();
            transaction.add(R.id.collection_content,fragment);
        }else {//如果fragment已经存在，直接显示fragment
            transaction.show(fragment);
        }
        transaction.commit();

        //注册广播接收器
        //获取本地广播管理器实例
        lbm = LocalBroadcastManager.getInstance(ViewUtils.getContext());
        //用广播接收
        mReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                collection_content.removeAllViews();
                fragment = new CollectionContentFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace takes the old content fragment out of the manager. commitAllowingStateLoss
                // lets the swap go through even if the broadcast arrives after the state has been
                // saved.
                transaction.replace(R.id.collection_content,fragment).commitAllowingStateLoss();
            }
        };
        // Only broadcasts sent with exactly this action string reach the receiver.
        IntentFilter mIF = new IntentFilter("CollectionChange");
        lbm.registerReceiver(mReceiver, mIF);
        return view;
    }

    private void setOnReturnListener(ImageView iv_return) {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void getDataFromNet() {

    }

    @Override
    public StateChangeView.ServerState getServerStatus() {
        return null;
    }

    @Override
    public void onDestroy() {
        // lbm and mReceiver are set in onCreateView, so this relies on that having run for this
        // instance.
        lbm.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
