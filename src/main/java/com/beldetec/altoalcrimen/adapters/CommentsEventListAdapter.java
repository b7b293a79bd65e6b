/*
 * Feeds an event into the shared comments list. The header row gets the event's category name and
 * comment-screen colour, subtype, text, date, image and counts. Each comment row gets a Comment's
 * text and date.
 */
package com.beldetec.altoalcrimen.adapters;

import android.content.Context;
import android.view.View;

import com.beldetec.altoalcrimen.model.Comment;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.utils.CategoryResources;

import java.util.List;

/**
 * The comments of an event, under a first row that shows the event.
 */
public class CommentsEventListAdapter extends CommentsListAdapter<Comment> {

    private final Event event;

    public CommentsEventListAdapter(Context context, int resource, int textViewResourceId, List<Comment> comments, Event event) {
        super(context, resource, textViewResourceId, comments);
        this.event = event;
    }

    @Override
    protected void bindHeader(View header) {
        // An event without a subtype shows an empty subtitle instead of failing.
        String subType = event.getSubEventType() != null ? event.getSubEventType().getName() : "";
        // One category id keys both the name string resource and the comment-screen colour;
        // getEventType() must not be null here.
        int categoryId = event.getEventType().getId();
        bindHeader(header, getContext().getString(CategoryResources.getNameById(categoryId)),
                CategoryResources.getColorCommentScreenById(categoryId), subType, event.getDescription(), event.getFormattedDate(),
                event.getImagePath(), event.getConfirmationCount(), event.getCommentCount());
    }

    @Override
    protected String getText(Comment comment) {
        return comment.getDescription();
    }

    @Override
    protected String getDate(Comment comment) {
        return comment.getDate();
    }
}
