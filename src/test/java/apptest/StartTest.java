package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.game.slsdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import a.a.a.a.util.PrivacyPolicySpan;
import a.a.a.a.util.UserAgreementSpan;

public class StartTest extends SdkTestBase {

    @Test
    public void firstRunShowsThePolicyDialog() {
        Robolectric.buildActivity(AppActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", ((Button) dialog.findViewById(R.id.Q)).getText().toString());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.S)).getText().toString());
        Spanned text = ((EditText) dialog.findViewById(R.id.R)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[0] instanceof UserAgreementSpan);
        assertEquals("用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertTrue(links[1] instanceof PrivacyPolicySpan);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }
}
