/*
 * Swaps the filter screen's content fragment when a tab is chosen. currentPage tracks the page on
 * show. A new page is recorded, a fragment for it is built by FilterActivity.createFragment, and
 * that fragment replaces the container in a single transaction.
 */
package app.ui.events;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final FilterActivity fragment;
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FilterActivity fragment = this.fragment;
        int index = fragment.currentPage;
        int pageNumber = tab.getPosition();
        // Comparing with currentPage avoids replacing the fragment when a select event arrives for
        // the page already shown.
        if (index != pageNumber) {
            fragment.currentPage = pageNumber;
            androidx.fragment.app.Fragment f = FilterActivity.createFragment(fragment, pageNumber);
            androidx.fragment.app.FragmentManager manager = this.fragment.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container_fragment, f);
            // commit() schedules the replace rather than running it at once, and it throws if
            // called after the activity's state has been saved.
            transaction.commit();
        }
    }
    /**
     * Reselecting or leaving a tab needs no work; only a change of selection swaps the fragment.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
    public TabSelectListener(FilterActivity fragment) {
        this.fragment = fragment;
    }
}
