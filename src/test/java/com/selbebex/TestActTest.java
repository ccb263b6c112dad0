/*
 * Checks that TestAct shows the forcenumber, dob_extra and url extras in its user, pass and link
 * views, using the same keys MainActivity puts on the pay slip Intent.
 */
package com.selbebex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActTest {

    @Test
    public void showsTheExtrasItIsStartedWith() {
        Intent intent = new Intent().putExtra("forcenumber", "123456789").putExtra("dob_extra", "01/01/1980")
                .putExtra("url", "http://203.0.113.10:81/NGOPaySlip.aspx");
        // Built with this Intent, so getIntent() inside TestAct returns these extras.
        TestAct activity = Robolectric.buildActivity(TestAct.class, intent).setup().get();
        assertEquals("123456789", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        assertEquals("01/01/1980", ((TextView) activity.findViewById(R.id.pass)).getText().toString());
        assertEquals("http://203.0.113.10:81/NGOPaySlip.aspx", ((TextView) activity.findViewById(R.id.link)).getText().toString());
    }
}
