/*
 * Checks how ConfirmDialog treats its OK button. A plain dialog closes after it calls the
 * listener. A dialog with a text field stays shown, so the listener can still read the typed text.
 * Both dialogs record into one shared list through a listener built by `listener`. The main looper
 * is idled after each show and click, because fragment transactions run as posted work.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellConfirmDialogTest {
    /** OK closes a plain dialog, but keeps one with an input open so the listener can read the text. */
    @Test
    public void okClosesPlainDialogButKeepsInputDialog() {
        // A real AppCompatActivity supplies the support fragment manager that both dialogs are
        // shown on.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> confirmed = new ArrayList<>();

        ConfirmDialog plain = ConfirmDialog.newInstance("Title", "Message", "OK", "Cancel");
        plain.setListener(listener(confirmed, () -> "plain"));
        plain.show(activity.getSupportFragmentManager(), "plain");
        // Runs the pending fragment transaction so the dialog's views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Message", plain.messageView.getText().toString());
        plain.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under the tag means the plain dialog was dismissed after confirming.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("plain"));

        ConfirmDialog input = ConfirmDialog.show("Open", null, "Open", "Cancel", "", 0, "id", -1);
        // The supplier reads the field at confirm time, so it captures "demo" rather than the
        // empty initial text.
        input.setListener(listener(confirmed, input::getInputText));
        input.show(activity.getSupportFragmentManager(), "input");
        shadowOf(Looper.getMainLooper()).idle();
        input.editText.setText("demo");
        input.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance is still attached under its tag: OK with an input does not dismiss.
        assertSame(input, activity.getSupportFragmentManager().findFragmentByTag("input"));
        // One entry per confirm, in click order, which shows that each listener fired exactly
        // once.
        assertEquals(List.of("plain", "demo"), confirmed);
    }

    /**
     * Builds a listener that appends the supplier's current value on confirm and ignores cancel.
     */
    private static ConfirmDialog.ConfirmListener listener(List<String> confirmed, java.util.function.Supplier<String> text) {
        return new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                confirmed.add(text.get());
            }
        };
    }
}
