/*
 * When the emoticon popup closes, hides the activity's emoticon footer and clears the emoticon
 * button's focused state so both match the closed popup.
 */
package emoticon;

import android.view.View;
import android.widget.PopupWindow;

import jacob.kakao.emoticon.MakeEmoticonActivity;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MakeEmoticonActivity activity;

    public PopupDismissListener(MakeEmoticonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.footerForEmoticons.setVisibility(View.GONE);
        activity.setEmoticonButtonFocus(false);
    }
}
