/*
 * Pages a fixed number of emoticon grids: each page inflates a grid layout, fills it through an
 * EmoticonGridAdapter with the matching list from pages, and all pages share one
 * EmoticonSelectListener. instantiateItem adds the grid to the pager and returns that view as the
 * page key, which is why isViewFromObject compares by identity and destroyItem removes the same
 * view.
 */
package emoticon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jacob.kakao.emoticon.R;

import java.util.ArrayList;

public class EmoticonPagerAdapter extends PagerAdapter {

    public ArrayList<ArrayList<String>> pages;
    public Activity activity;
    public EmoticonGridAdapter.EmoticonSelectListener listener;

    public EmoticonPagerAdapter(Activity activity, ArrayList<ArrayList<String>> pages,EmoticonGridAdapter.EmoticonSelectListener listener) {
        this.pages = pages;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count is fixed at seven whatever pages holds, so pages must contain at least seven
        // lists or pages.get throws IndexOutOfBoundsException.
        return 6 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View gridView = (View) inflater.inflate(R.layout.emoticons_popup_gridview, null);
        final ArrayList<String> items = pages.get(position);

        final GridView grid = (GridView) gridView.findViewById(R.id.emoticons_popup_gridview);
        // Cell adapters get the application context rather than the activity for inflating their
        // views.
        EmoticonGridAdapter adapter = new EmoticonGridAdapter(this.activity.getApplicationContext(), items, listener);
        grid.setAdapter(adapter);

        ((ViewPager) collection).addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(View inf, int pos, Object view) {
        ((ViewPager) inf).removeView((View) view);
    }
}
