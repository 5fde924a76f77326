package app.ui.events;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;

public final class TabSelectListener implements TabLayout.d_2 {
    public final FilterActivity fragment;
    @Override
    public void c(TabLayout.f_2 tab) {
        FilterActivity fragment = this.fragment;
        int index = fragment.currentPage;
        int pageNumber = tab.d;
        if (index != pageNumber) {
            fragment.currentPage = pageNumber;
            androidx.fragment.app.n_2 f = FilterActivity.createFragment(fragment, pageNumber);
            androidx.fragment.app.c0_2 manager = this.fragment.q();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
            transaction.e(R.id.container_fragment, f);
            transaction.c();
            transaction.g();
        }
    }
    @Override
    public void a(TabLayout.f_2 tab) {}
    @Override
    public void b() {}
    public TabSelectListener(FilterActivity fragment) {
        this.fragment = fragment;
    }
}
