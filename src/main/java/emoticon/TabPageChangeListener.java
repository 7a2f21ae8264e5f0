/*
 * Highlights the tab of MakeEmoticonActivity that matches the ViewPager page just selected,
 * keeping the tab strip in step with swipes.
 */
package emoticon;

import androidx.viewpager.widget.ViewPager;

import jacob.kakao.emoticon.MakeEmoticonActivity;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MakeEmoticonActivity activity;

    public TabPageChangeListener(MakeEmoticonActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

    }

    @Override
    public void onPageSelected(int position) {
        // All tab colors are reset first, so only the newly selected tab keeps the 0xffb5b6b5
        // background.
        activity.resetTabColors();

        // Pages 0 to 6 map to emoticonTab0 through emoticonTab6; any other position leaves every
        // tab reset.
        switch (position) {
            case 0:
                activity.emoticonTab0.setBackgroundColor(0xffb5b6b5);
                break;
            case 1:
                activity.emoticonTab1.setBackgroundColor(0xffb5b6b5);
                break;
            case 2:
                activity.emoticonTab2.setBackgroundColor(0xffb5b6b5);
                break;
            case 3:
                activity.emoticonTab3.setBackgroundColor(0xffb5b6b5);
                break;
            case 4:
                activity.emoticonTab4.setBackgroundColor(0xffb5b6b5);
                break;
            case 5:
                activity.emoticonTab5.setBackgroundColor(0xffb5b6b5);
                break;
            case 6:
                activity.emoticonTab6.setBackgroundColor(0xffb5b6b5);
                break;
        }
    }

}
