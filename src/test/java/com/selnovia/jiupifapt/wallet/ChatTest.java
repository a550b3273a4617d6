/*
 * Logs in, opens Chat with an empty intent, and checks that the empty-history text is among the
 * shown texts; the full list goes into the failure message.
 */
package com.selnovia.jiupifapt.wallet;

import android.content.Intent;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.home.Chat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Customer-service chat: the IM service can't be had, its screen opens empty. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends OnBackend {

    @Test
    public void opensTheChatScreen() throws Exception {
        Screens.login();
        Chat chat = Screens.open(Chat.class, new Intent());
        List<String> shown = Screens.screenTexts(chat);
        assertTrue(shown.toString(), shown.contains("暂无聊天记录"));
    }
}
