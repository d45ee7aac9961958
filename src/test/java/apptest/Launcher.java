/*
 * Starts the game activity under Robolectric and walks the first-run path: it prints the policy
 * dialog, accepts it, grants the phone-state permission the game asks for and prints the login
 * screen that follows. screen labels each dump, and print walks the view tree depth-first, writing
 * each visible TextView's text or, when it is empty, its hint in parentheses.
 */
package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvador.game.slsdk.Activity.SLLoginActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Run"): launches the app as Android would, with the backend stand-in
 * serving, answers the first-run questions as a new user would and prints the log and the screen.
 * Not part of the test run; started by name.
 */
public class Launcher extends SdkTestBase {

    @Test
    public void run() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        screen("policy dialog", policy.getWindow().getDecorView());

        System.out.println("== tap 同意");
        // Accepting the policy leads the game to request a runtime permission; the first
        // permission of the last request is printed.
        tap(policy.findViewById(com.syvador.game.slsdk.R.id.S));
        System.out.println("== permission asked: " + shadowOf(game).getLastRequestedPermission().requestedPermissions[0] + ", granted");
        // Pops the activity the game has started so far, so the later peek waits for a start that
        // comes after the permission result.
        shadowOf(game).getNextStartedActivity();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric only records permission requests, so the grant is set on the shadow
        // application and the result is delivered by hand with request code 1.
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity login = started(game, SLLoginActivity.class);
        screen("login screen", login.getWindow().getDecorView());
    }

    private static void screen(String title, View root) {
        System.out.println("== on screen: " + title);
        print(root);
    }

    private static void print(View view) {
        // An invisible view stops the walk, so none of its children are printed either, even
        // visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses; an empty field with no hint prints
            // "(null)", because string concatenation turns a null hint into that text.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
