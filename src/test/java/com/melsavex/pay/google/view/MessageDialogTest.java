/*
 * Robolectric tests of MessageDialog's text handling, its button taps and the divider that shows
 * only when both buttons exist.
 */
package com.melsavex.pay.google.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.manga.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    private MessageDialog dialog() {
        return new MessageDialog(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private int visibility(MessageDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void shownWithTwoLinesAndTwoButtonsRunsTheTappedOne() {
        final List<String> taps = new ArrayList<>();
        MessageDialog dialog = dialog();
        // The backslash-n and backslash-t sequences here are expected to come out as a real
        // newline and tab, and the null on the next line is expected to leave this text in place.
        dialog.setInfoText("Pay 30 coins?\\nBalance:\\t120");
        dialog.setInfoText(null);
        dialog.setLeftButton("Cancel", v -> taps.add("left"));
        dialog.setRightButton("Pay", v -> taps.add("right"));
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Pay 30 coins?\nBalance:\t120", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        // Only the tapped button's listener runs, so taps holds just right.
        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertEquals(List.of("right"), taps);
    }

    @Test
    public void dividerShowsOnlyWithBothButtons() {
        MessageDialog dialog = dialog();
        // A button stays hidden until it is set.
        assertEquals(View.GONE, visibility(dialog, R.id.tv_left_btn));
        // A null listener still shows the button; one button alone keeps the divider hidden.
        dialog.setRightButton("OK", null);
        assertEquals(View.GONE, visibility(dialog, R.id.tv_v_line));
        dialog.setLeftButton("Cancel", null);
        assertEquals(View.VISIBLE, visibility(dialog, R.id.tv_v_line));
    }
}
