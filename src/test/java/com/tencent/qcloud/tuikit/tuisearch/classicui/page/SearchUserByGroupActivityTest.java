/*
 * Opens the group member search for group "@TGS#1FRIENDS", types one letter, and reads each
 * laid-out row of the result list as text. It then taps a row and checks that the profile screen
 * is started with that member's id. text flattens a row depth-first and joins the texts with
 * spaces, so the expected strings depend on the order of views in the row layout.
 */
package com.tencent.qcloud.tuikit.tuisearch.classicui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendProfileActivity;
import com.tencent.qcloud.tuikit.tuisearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchUserByGroupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The texts of a row, in order. */
    private static String text(View view) {
        // A TextView is a leaf, and its text is returned as is, even when empty.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds an empty string. Trimming removes
        // the extra spaces at the ends, but between texts one is left: children "a", an image, "b"
        // give "a  b".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString().trim();
    }

    @Test
    public void searchingByPartOfANameListsExactlyTheGroupsMatchingMembers() {
        SearchUserByGroupActivity activity = Robolectric.buildActivity(SearchUserByGroupActivity.class,
                new Intent(app, SearchUserByGroupActivity.class).putExtra("ChatInputMoreGroupID", "@TGS#1FRIENDS")).setup().get();
        // Alice and Carol have an "a"; Bob has none, and Dave is in the other group
        ((EditText) activity.findViewById(R.id.edt_search)).setText("A");
        // The search runs from the text change through posted work, and idling runs it along with
        // the list's layout.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_layout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.friend_rc_search);
        List<String> shown = new ArrayList<>();
        // getChildCount counts only laid-out rows, so this reads what is on screen rather than the
        // adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i)));
        }
        assertEquals(List.of("10001 昵称: Alice", "10003 昵称: Carol"), shown);

        // Adapter position 1 is the second row, Carol, and her id "10003" must appear in the
        // intent's "checkUserInfoById" extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", next.getStringExtra("checkUserInfoById"));
    }
}
