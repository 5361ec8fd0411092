/*
 * Prints the launcher screen instead of asserting anything, and fails only if a step throws. It
 * resolves the MAIN/LAUNCHER activity for this package and builds it. It then prints the title,
 * every text view found by walking the content view, and the titles of the options menu items.
 */
package torvidex.com.smart_farm_boundary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: opens the manifest's MAIN/LAUNCHER activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class))
                .setup().get();
        System.out.println("== " + launcher.activityInfo.name);
        System.out.println("title: \"" + screen.getActionBar().getTitle() + "\"");
        print(screen.findViewById(android.R.id.content));
        // The PopupMenu serves only as a source of an empty Menu for onCreateOptionsMenu to fill,
        // since no real menu is created here.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: \"" + menu.getItem(i).getTitle() + "\"");
        }
    }

    /**
     * Text views are checked first, so Button, EditText and CheckBox print as leaves; only other
     * ViewGroups are walked. Views that are neither, such as images, print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Unnamed views print no id, so getResourceEntryName is called only when an id is set.
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            String shown = view instanceof EditText ? "hint \"" + text.getHint() + "\" text \"" + text.getText() + "\""
                    : "\"" + text.getText() + "\"" + (view instanceof CheckBox ? " checked " + ((CheckBox) view).isChecked() : "");
            System.out.println(view.getClass().getSimpleName() + id + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
