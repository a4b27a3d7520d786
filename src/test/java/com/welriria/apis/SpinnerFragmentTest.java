/*
 * Shows a SpinnerFragment in a bare AppCompatActivity and checks that its message label shows a
 * given text and is gone when the message is null. It needs no app start, only Robolectric's
 * activity setup.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerFragmentTest {
    private TextView show(AppCompatActivity activity, String message) {
        SpinnerFragment spinner = new SpinnerFragment();
        spinner.message = message;
        // commitNow adds the fragment synchronously, so its view exists when the label is looked
        // up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, spinner).commitNow();
        return spinner.requireView().findViewById(R.id.spinnerMessage);
    }

    @Test
    public void showsItsMessageAndHidesAnEmptyOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView label = show(activity, "Loading lifts");
        assertEquals("Loading lifts", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // The second spinner is added over the first in the same container, and only its own label
        // is checked.
        assertEquals(View.GONE, show(activity, null).getVisibility());
    }
}
