package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.List;
import app.autoclicker.remote.AppName;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** The script's target-app name dialog, built the way the script card menu builds it (flags 8, from home). */
@RunWith(RobolectricTestRunner.class)
public class TextInputDialogsTest {
    private final List<String> names = new ArrayList<>();
    private MainActivity main;

    /** Validator: "ok…" names succeed, "boom" throws, anything else is refused. */
    private final Function2<AppName, Continuation<? super Boolean>, Object> validator = (name, cont) -> {
        names.add(name.appName);
        if (name.appName.equals("boom")) {
            throw new IllegalStateException("boom");
        }
        return name.appName.startsWith("ok");
    };

    private AlertDialog open(boolean hint) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AlertDialog d = TextInputDialogs.createInputDialog(main.rootContext(), LifecycleOwnerKt.getLifecycleScope(main), "Game", hint, validator, 8);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static EditText input(AlertDialog d) {
        return d.findViewById(0x7F0900E2);
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void validNameGoesToValidatorAndCloses() {
        AlertDialog d = open(false);
        assertTrue(d.isShowing());
        assertEquals("Game", input(d).getText().toString());
        assertEquals(4, input(d).getSelectionStart());
        assertEquals(main.getString(0x7F110123), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        input(d).setText("  ok app  ");
        ok(d);
        assertEquals(List.of("ok app"), names);
        assertFalse(d.isShowing());
        assertEquals(main.getString(com.pellelio.autoclicker.R.string.msg_activated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitsRefusalsAndFailedValidation() {
        AlertDialog d = open(true);
        assertEquals(main.getString(0x7F110120) + "\n\n" + main.getString(0x7F11006A), ((TextView) d.findViewById(0x7F090262)).getText().toString());
        Button okButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(0x7F11006B), okButton.getText().toString());

        // Typing is cut at 30 code points; a surrogate pair counts as one.
        input(d).setText("abcdefghijklmnopqrstuvwxyz0123456789");
        assertEquals("abcdefghijklmnopqrstuvwxyz0123", input(d).getText().toString());
        input(d).setText(new String(new char[31]).replace("\0", "\uD83D\uDE00"));
        assertEquals(60, input(d).getText().length());

        TextInputLayout layout = d.findViewById(0x7F0901C1);
        for (String bad : new String[]{"   ", "a\u0007b"}) {
            input(d).setText(bad);
            ok(d);
            assertEquals(main.getString(0x7F110121), String.valueOf(layout.getError()));
            assertTrue(d.isShowing());
        }
        assertEquals(List.of(), names);

        // A refusal or a failure of the validator leaves the dialog open, usable, with the error text.
        View error = d.findViewById(0x7F090263);
        for (String refused : new String[]{"no", "boom"}) {
            input(d).setText(refused);
            ok(d);
            assertTrue(d.isShowing());
            assertTrue(okButton.isEnabled());
            assertEquals(main.getString(0x7F11006B), okButton.getText().toString());
            assertEquals(View.VISIBLE, error.getVisibility());
        }
        assertEquals(List.of("no", "boom"), names);
        input(d).setText("x");
        assertEquals(View.GONE, error.getVisibility());
    }
}
