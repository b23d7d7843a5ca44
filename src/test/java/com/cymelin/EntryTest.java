package com.cymelin;

import com.cymelin.im.activity.RoomListActivity;
import com.cymelin.im.activity.StartPageActivity;
import com.cymelin.im.activity.WelcomeActivity;
import com.cymelin.im.api.UserApi;

import org.junit.Test;

/** Start, welcome, login and the parts they rest on (J1–J6, J28, J30). */
public class EntryTest extends AppTestBase {

    @Test
    public void startShowsSplashThenWelcomeOrRoomList() {
        StartPageActivity splash = start(StartPageActivity.class);
        advance(2100);
        next(splash, WelcomeActivity.class);

        login("13900000001");
        StartPageActivity again = start(StartPageActivity.class);
        advance(2100);
        next(again, RoomListActivity.class);
    }
}
