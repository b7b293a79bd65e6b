/*
 * Posts a comment on whichever item CommentsActivity shows: an event if one was passed, otherwise
 * a town notification. A send click checks the text, then the REST call runs on a background
 * thread with the stored token. On success the activity reloads its comments and the dialog closes
 * on the UI thread; on any exception a server error toast is shown instead.
 */
package com.beldetec.altoalcrimen.dialogs;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.CommentsActivity;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.Comment;
import com.beldetec.altoalcrimen.model.CommentNotification;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Writes a comment on the event or the town notification of CommentsActivity.
 */
@EFragment(R.layout.dialog_comment)
public class CommentEvent extends Fragment {

    /**
     * Event is checked first; townNotification is used only when event is null.
     */
    @FragmentArg
    Event event;

    @FragmentArg
    TownNotification townNotification;

    @ViewById(R.id.txtDescription)
    EditText mTxtComment;

    @RestService
    ServerMethods mRestClient;

    @Pref
    SharedPrefs_ myPrefs;

    @Click(R.id.buttonSend)
    protected void onSendClick() {
        String text = mTxtComment.getText().toString();
        // Whitespace-only text such as "   " is refused; accepted text is sent as typed,
        // untrimmed.
        if (text.trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.send_mensaje_no_vacio, Toast.LENGTH_SHORT).show();
        } else {
            // The host is cast to CommentsActivity here, on the UI thread, and that reference is
            // used after the background call.
            postComment(text, (CommentsActivity) getActivity());
        }
    }

    /**
     * Runs off the UI thread so the blocking REST call does not stall the screen.
     */
    @Background
    protected void postComment(String text, CommentsActivity activity) {
        try {
            String token = myPrefs.token().get();
            // With both arguments null the else branch throws, and the catch reports it as a
            // server error.
            if (event != null) {
                mRestClient.addComment(new Comment(event.getId(), text, token));
            } else {
                mRestClient.addTownNotificationComment(new CommentNotification(townNotification.getId(), text, token));
            }
            // Reload and close happen only after the post returns; an exception skips both.
            activity.loadComment();
            close();
        } catch (Exception e) {
            e.printStackTrace();
            showServerError(activity);
        }
    }

    @UiThread
    protected void showServerError(CommentsActivity activity) {
        Toast.makeText(activity, R.string.ws_error, Toast.LENGTH_LONG).show();
    }

    @UiThread
    protected void close() {
        // The fragment may have been removed while the request ran, and then it has no manager to
        // pop.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    @Click(R.id.closeButton)
    protected void onCloseClick() {
        getFragmentManager().popBackStack();
    }
}
