/*
 * Shows one fragment, named by class in the intent, as the activity's whole content. start packs
 * the class name and the string extras into the intent. onCreate makes a frame container, builds
 * the fragment by reflection and passes it every extra as its arguments. Any failure to create or
 * attach the fragment finishes the activity.
 */
package com.kwai.network.framework.adCommon.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Map;

/** An empty full-screen activity that shows one ad page fragment, with the extras as its arguments. */
public class AllianceEmptyShellActivity extends Activity {
    public static final String KEY_FRAGMENT = "key_fragment_class";

    public static void start(Activity activity, Class<? extends Fragment> fragmentClass, Map<String, String> extras) {
        Intent intent = new Intent(activity, AllianceEmptyShellActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        // Extras are put after the class name, so an entry keyed key_fragment_class replaces the
        // fragment to show.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        // A new fragment is added only on first creation; on recreation the fragment state the
        // framework saved is left to the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        try {
            // The class needs a no-argument constructor. A missing extra, an unknown class or a
            // class that is not a Fragment throws, and the catch below then finishes the activity.
            Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra(KEY_FRAGMENT))
                    .getDeclaredConstructor().newInstance();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } catch (ReflectiveOperationException | RuntimeException e) {
            finish();
        }
    }
}
