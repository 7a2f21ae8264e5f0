package jacob.kakao.emoticon;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    // application context available to the whole app
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any activity is constructed, so activity field initializers can read
        // it.
        appContext= getApplicationContext();
    }
}
