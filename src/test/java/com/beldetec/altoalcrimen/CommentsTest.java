/*
 * Robolectric tests that drive CommentsActivity_ against the server AppTestCase starts for each
 * test. Each test registers a user and fetches an event or a town notification through
 * ServerMethods_. It then opens the activity with that item as an extra and waits for the expected
 * number of list rows. Row 0 is the item itself, with its confirm and comment buttons, and later
 * rows are its comments. Assertions check both what the rows show and what the server stored.
 */
package com.beldetec.altoalcrimen;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetec.altoalcrimen.activities.CommentsActivity_;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.dialogs.CommentEvent;
import com.beldetec.altoalcrimen.model.Comment;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.TownNotification;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The comments of an event or a town notification, confirming and commenting.
 */
public class CommentsTest extends AppTestCase {

    /**
     * A new client on each call, bound to the application context. Its calls return their results
     * directly, so a test can pass them straight on.
     */
    private static ServerMethods_ rest() {
        return new ServerMethods_(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until the list is visible and its adapter holds exactly rows items, so no test reads a
     * half-loaded list. For example, an event with one comment gives 2 rows.
     */
    private static CommentsActivity_ open(String tag, Parcelable item, int rows) {
        Context context = RuntimeEnvironment.getApplication();
        CommentsActivity_ comments = start(CommentsActivity_.class, new Intent(context, CommentsActivity_.class).putExtra(tag, item));
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        await(rows + " rows", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows);
        return comments;
    }

    private static View row(CommentsActivity_ comments, int position) {
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // Builds a fresh row view from the adapter instead of reading an on-screen child. The text
        // read from it therefore reflects the adapter's data after a confirm or a comment.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anEventShowsFirstThenItsCommentsAndIsConfirmedOnce() throws Exception {
        String token = registerUser();
        // Stored before the activity opens, so the first load already lists it as row 1.
        rest().addComment(new Comment(1, "Yo también lo vi", token));
        CommentsActivity_ comments = open(Event.TAG, rest().getEvent(1), 2);
        assertEquals("Arrebato de celular en la parada", text(row(comments, 0), R.id.txtDescription));
        assertEquals("Robo menor", text(row(comments, 0), R.id.txtCategory));
        assertEquals("Yo también lo vi", text(row(comments, 1), R.id.txtDescription));

        row(comments, 0).findViewById(R.id.btnConfirm).performClick();
        await("one confirmation", () -> text(row(comments, 0), R.id.txtConfirmations).equals("1"));
        // The confirmation reached the server, not just the row's counter.
        assertEquals(1, server.getEvents().get(0).get("confirmations"));
        // A second tap in the same session must be refused with evento_ya_confirmado.
        row(comments, 0).findViewById(R.id.btnConfirm).performClick();
        awaitToast(comments.getString(R.string.evento_ya_confirmado));

        // Clearing AppDataController makes the next activity depend on what was persisted. A
        // refusal after this therefore shows the confirmation was remembered, and the server count
        // must stay at 1.
        restartApp();
        CommentsActivity_ again = open(Event.TAG, rest().getEvent(1), 2);
        // Clears earlier toasts, so awaitToast can only match one raised by the next tap.
        ShadowToast.reset();
        row(again, 0).findViewById(R.id.btnConfirm).performClick();
        awaitToast(comments.getString(R.string.evento_ya_confirmado));
        assertEquals(1, server.getEvents().get(0).get("confirmations"));
    }

    @Test
    public void aServerErrorIsShownAndItsProgressDismissed() {
        registerUser();
        Event event = rest().getEvent(2);
        CommentsActivity_ comments = open(Event.TAG, event, 1);
        // With the server stopped, the confirm request fails. The test expects the ws_error toast
        // and the progress dialog to be dismissed, not left showing.
        server.stop();
        row(comments, 0).findViewById(R.id.btnConfirm).performClick();
        awaitToast(comments.getString(R.string.ws_error));
        await("progress dismissed", () -> !ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // Uses start rather than open, because with the server down the list never fills. The
        // activity's own initial load must report the error and dismiss its progress.
        start(CommentsActivity_.class, new Intent(comments, CommentsActivity_.class).putExtra(Event.TAG, event));
        awaitToast(comments.getString(R.string.ws_error));
        await("progress dismissed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Does not wait for the outcome. Callers await either a toast or the new row.
     */
    private static void comment(CommentsActivity_ comments, String text) {
        row(comments, 0).findViewById(R.id.btnComment).performClick();
        await("comment dialog", () -> comments.getFragmentManager().findFragmentById(R.id.dialog) instanceof CommentEvent);
        View dialog = comments.getFragmentManager().findFragmentById(R.id.dialog).getView();
        ((EditText) dialog.findViewById(R.id.txtDescription)).setText(text);
        dialog.findViewById(R.id.buttonSend).performClick();
    }

    @Test
    public void aCommentIsStoredAndListedAndAnEmptyOneRefused() {
        registerUser();
        CommentsActivity_ comments = open(Event.TAG, rest().getEvent(2), 1);
        // A comment of one space counts as empty and is refused with send_mensaje_no_vacio.
        comment(comments, " ");
        awaitToast(comments.getString(R.string.send_mensaje_no_vacio));

        comment(comments, "Pasó lo mismo ayer");
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        await("comment listed", () -> list.getAdapter().getCount() == 2);
        assertEquals("Pasó lo mismo ayer", text(row(comments, 1), R.id.txtDescription));
        // The stored comment is linked to event 2 through eventid, and that event's
        // numberofcomments rises to 1.
        assertEquals(2, server.getComments().get(0).get("eventid"));
        assertEquals(1, server.getEvents().get(1).get("numberofcomments"));
        // The dialog is expected to close once a valid comment has been sent.
        await("dialog closed", () -> comments.getFragmentManager().findFragmentById(R.id.dialog) == null);
    }

    @Test
    public void aTownNotificationIsConfirmedAndCommentedTheSameWay() {
        // The user is registered with town 11 before town notification 1 is fetched.
        registerUser(11);
        TownNotification notification = rest().getTownNotification(1);
        CommentsActivity_ comments = open(TownNotification.TAG, notification, 1);
        assertEquals("Aguas Corrientes", text(row(comments, 0), R.id.txtCategory));

        row(comments, 0).findViewById(R.id.btnConfirm).performClick();
        await("one confirmation", () -> text(row(comments, 0), R.id.txtConfirmations).equals("1"));
        assertEquals(1, server.getNotification(1).get("confirmations"));

        comment(comments, "Gracias por avisar");
        await("comment stored", () -> server.getComments().size() == 1);
        // For a town notification, the comment is linked through notificationid instead of
        // eventid.
        assertEquals(1, server.getComments().get(0).get("notificationid"));
        await("comment listed", () -> ((ListView) comments.findViewById(R.id.comment_list)).getAdapter().getCount() == 2);
    }
}
