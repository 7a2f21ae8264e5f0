/*
 * Estimates the on-screen keyboard height on each global layout pass of MakeEmoticonActivity's
 * root view, then dismisses the emoticon popup or switches the footer mode on the activity.
 */
package emoticon;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import jacob.kakao.emoticon.MakeEmoticonActivity;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MakeEmoticonActivity activity;
    public final View rootView;

    public KeyboardLayoutListener(MakeEmoticonActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // This is the root view's height minus the bottom of the visible frame; a 2000 px root
        // with a visible bottom of 1200 gives 800.
        int keypadHeight = screenHeight - r.bottom;
        int hasNavigationBar = MakeEmoticonActivity.navigationBarSizeOf(activity, activity.getApplicationContext()).y;
        Log.d("MYDBG", "hasNavigationBar: " + hasNavigationBar);
        // When navigationBarSizeOf reports a bar, the system navigation_bar_height dimension is
        // subtracted, so 800 with a 126 px bar leaves 674.
        if (hasNavigationBar > 0) {
            Resources resources = activity.getApplicationContext().getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            keypadHeight -= (id > 0) ? resources.getDimensionPixelSize(id) : 0;
        }

        // A drop of more than 50 px since the last measurement dismisses the popup.
        if (activity.lastKeypadHeight - keypadHeight > 50) {
            activity.popupWindow.dismiss();
        }
        activity.lastKeypadHeight = keypadHeight;

        // Above 100 px the footer is sized to the keyboard height.
        if (keypadHeight > 100) {
            activity.emoticonFooterOnly = true;
            activity.setFooterHeight(keypadHeight);
        }
        else {
            activity.emoticonFooterOnly = false;
        }
    }

}
