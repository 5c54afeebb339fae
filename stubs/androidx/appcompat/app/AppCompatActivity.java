/*
 * getSupportActionBar returns the platform ActionBar, whereas AppCompat returns its own androidx
 * ActionBar type through its delegate.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity (an AAR whose themes and widgets are not
 * built here): a plain Activity whose support action bar is the platform one.
 */
public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
