package com.baidu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import baidu.com.matedemo.R;

/**
 * 列表页面基类：界面是一个ListView。
 * 子类在onViewCreated(View)中准备数据并setAdapter；
 * 子类实现了AdapterView.OnItemClickListener时，自动作为列表的点击监听
 */
public class ListBaseFragment extends BaseFragment {
    private ListView listView;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_list_fragment, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        listView = (ListView) contentView.findViewById(R.id.base_list_view);
        listView.setEmptyView(contentView.findViewById(R.id.base_list_empty));
        if (this instanceof AdapterView.OnItemClickListener) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        onViewCreated(contentView);
    }

    /**
     * 列表界面已创建，子类在此setAdapter
     */
    public void onViewCreated(View view) {
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
