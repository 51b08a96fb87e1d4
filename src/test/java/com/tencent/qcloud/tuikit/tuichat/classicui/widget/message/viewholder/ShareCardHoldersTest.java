/*
 * Binds share-card messages through ClassicUIService.createViewHolder, then checks which holder
 * type comes back, the name it shows, and what a tap on the card does. The one-argument bind
 * builds a card for group "@TGS#1FRIENDS" sent from the given chat group, so the same card can be
 * tapped from another group or from inside its own group. tapCard clicks the bubble's content
 * frame and idles the main looper, so the started activity or toast exists before the assertions.
 * The started intent is then used to build FriendProfileActivity and check the name and id it
 * shows.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.libutils.bean.ShareCardBean;
import com.example.libutils.bean.ShareGroupCardBean;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareGroupCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.ClassicUIService;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCardHoldersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MessageContentHolder bind(String chatGroupID) {
        // The sender is "10004" named "Dave". chatGroupID is the group the message was sent in,
        // which the holder compares with the card's own group id.
        return bind(new CustomShareGroupCardMessageBean(
                new V2TIMMessage("10004", chatGroupID, "Dave", ""), new ShareGroupCardBean("@TGS#1FRIENDS", "Friends")));
    }

    private MessageContentHolder bind(TUIMessageBean message) {
        // The parent is inflated under the application context, so activities started from the
        // holder are recorded on the application's shadow.
        MessageContentHolder holder = ClassicUIService.createViewHolder(new FrameLayout(app), message);
        // Fills the holder's views from the message as if at position 0; the text assertions read
        // what this writes.
        holder.layoutViews(message, 0);
        return holder;
    }

    /** The bubble's content frame, where the card is, takes the tap. */
    private static void tapCard(MessageContentHolder holder) {
        ((ViewGroup) holder.itemView).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupCardShowsTheGroupAndATapOpensItsProfile() {
        MessageContentHolder holder = bind("@TGS#2WORK");
        assertTrue(holder instanceof MsgViewHolderShareGroupCardHolder);
        assertEquals("Friends", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());

        tapCard(holder);
        // The shadow returns the next started intent and removes it from its queue, so each test
        // reads it only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), next.getComponent().getClassName());
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, next).setup().get();
        assertEquals("Friends", profile.nameView.getText().toString());
        assertEquals("@TGS#1FRIENDS", profile.idView.getText().toString());
    }

    @Test
    public void aUserCardShowsTheUserAndATapOpensTheirProfile() {
        MessageContentHolder holder = bind(new CustomShareCardMessageBean(
                new V2TIMMessage("10004", "", "Dave", ""), new ShareCardBean("10002", "Bob", "")));
        assertTrue(holder instanceof MsgViewHolderShareCardHolder);
        assertEquals("Bob", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());

        tapCard(holder);
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The user profile is idled once more so any posted loading has run before its name and id
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", profile.nameView.getText().toString());
        assertEquals("10002", profile.idView.getText().toString());
    }

    @Test
    public void aTapOnTheCardOfTheGroupItWasSentInSaysSo() {
        MessageContentHolder holder = bind("@TGS#1FRIENDS");
        tapCard(holder);
        // When the card's group matches the group the message came from, a toast appears and no
        // activity is started, which the null check confirms.
        assertEquals("您已在群中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
