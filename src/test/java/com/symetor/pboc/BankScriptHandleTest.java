package com.symetor.pboc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Issuer script handling: commands of tag 86 go to the card, the result code is built from the answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankScriptHandleTest {
    private static final String SCRIPT_ID = "9F180411223344";
    private static final String CMD1 = "86050011223344";
    private static final String CMD2 = "8603AABBCC";

    private static PBOC card(String... answers) {
        Deque<String> queue = new ArrayDeque<>(Arrays.asList(answers));
        PBOCDEVICE device = new PBOCDEVICE() {
            @Override public String sendApdu(String cmd) { return queue.poll(); }
            @Override public String sendApdu(byte[] cmd) { return queue.poll(); }
            @Override public boolean initDevice() { return true; }
            @Override public void disconnect() { }
            @Override public boolean isConnected() { return true; }
            @Override public String GetATR() { return ""; }
            @Override public String GetSEID() { return ""; }
        };
        return new PBOC(device);
    }

    @Test
    public void successfulScriptGivesCode20WithScriptIdAndSetsTsi() throws Exception {
        Map<String, TagLengthValue> tags = new HashMap<>();

        String ret = new BankScriptHandle(card("9000", "6283"), tags).performBankScriptHandle(SCRIPT_ID + CMD1 + CMD2);

        assertEquals("2011223344", ret);
        assertEquals("0400", tags.get("9B").getValue());
        assertEquals("2011223344", tags.get("DF31").getValue());
        assertEquals("2011223344", tags.get("script").getValue());
    }

    @Test
    public void failingSecondCommandGivesCode12AndSetsTvrForScript71() throws Exception {
        Map<String, TagLengthValue> tags = new HashMap<>();
        BankScriptHandle handle = new BankScriptHandle(card("9000", "6A82"), tags);
        handle.currentScriptType = "71";

        String ret = handle.performBankScriptHandle(SCRIPT_ID + CMD1 + CMD2);

        assertEquals("1211223344", ret);
        assertEquals("0000000020", tags.get("95").getValue());
    }

    @Test
    public void silentCardOnFirstCommandThrowsAndRecordsCode00() {
        Map<String, TagLengthValue> tags = new HashMap<>();
        try {
            new BankScriptHandle(card(), tags).performBankScriptHandle(SCRIPT_ID + CMD1);
            throw new AssertionError("expected the missing card answer to throw");
        } catch (Exception expected) {
            assertEquals("0011223344", tags.get("script").getValue());
        }
    }
}
