/*
 * Runs as a Robolectric test but asserts nothing. It signs in through Session.home, prints a
 * heading with the server's port, then walks the home screen's view tree depth first and prints
 * the text of every TextView it finds.
 */
package com.sylenor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): starts the stub server, signs an agent in through the sign-in
 * stand-in, starts MainActivity and prints what its home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExample {

    @Test
    public void showHome() throws Exception {
        MainActivity home = Session.home("agent1");
        System.out.println("== " + home.getTitle() + " (stub server on port " + Session.server.port() + ")");
        print(home.findViewById(android.R.id.content));
    }

    /**
     * Buttons extend TextView, so their labels print too; other leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
