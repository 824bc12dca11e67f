/*
 * Serves fragment pages to a FragmentPagerAdapter from a public list that callers fill, and reads
 * both the page count and each page from that list.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    // 填充数据的列表
    public final List<BaseFragment> items = new ArrayList<>();

    public PageAdapter(FragmentManager fm) {
        super(fm);
        items.clear();
    }

    // 返回指定位置的页面
    public BaseFragment getItem(int position) {
        // Positions are list indices, so the order of the list is the order of the pages.
        return items.get(position);
    }

    // 页面数量
    @Override
    public int getCount() {
        return items.size();
    }
}
