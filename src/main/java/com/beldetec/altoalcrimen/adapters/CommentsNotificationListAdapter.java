/*
 * Feeds a town notification into the shared comments list. The header row shows the notification's
 * town, text, date, image, confirmations and comment count with no subtitle. Each comment row gets
 * a CommentNotification's text and date.
 */
package com.beldetec.altoalcrimen.adapters;

import android.content.Context;
import android.view.View;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.model.CommentNotification;
import com.beldetec.altoalcrimen.model.TownNotification;

import java.util.List;

/**
 * The comments of a town notification, under a first row that shows the notification.
 */
public class CommentsNotificationListAdapter extends CommentsListAdapter<CommentNotification> {

    private final TownNotification notification;

    public CommentsNotificationListAdapter(Context context, int resource, int textViewResourceId, List<CommentNotification> comments, TownNotification notification) {
        super(context, resource, textViewResourceId, comments);
        this.notification = notification;
    }

    @Override
    protected void bindHeader(View header) {
        // A notification without a town gets an empty title rather than failing; bindHeader then
        // styles an empty span.
        String town = notification.getTowns() != null ? notification.getTowns().getName() : "";
        // Town notifications have no category; they show their town in the "others" colour.
        bindHeader(header, town, R.color.category_others_color_comment_screen, "", notification.getDescription(), notification.getDate(),
                notification.getImagepath(), notification.getConfirmations(), notification.getNumberofcomments());
    }

    @Override
    protected String getText(CommentNotification comment) {
        return comment.getDescription();
    }

    @Override
    protected String getDate(CommentNotification comment) {
        return comment.getDate();
    }
}
