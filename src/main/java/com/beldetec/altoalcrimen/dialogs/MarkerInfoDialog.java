/*
 * Shows the tapped marker's event: category icon, name and colour, subtype, text, date, counts and
 * an optional Picasso thumbnail. The comments button opens CommentsActivity_ with the event, and
 * close pops this fragment off the back stack.
 */
package com.beldetec.altoalcrimen.dialogs;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.CommentsActivity_;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.utils.CategoryResources;
import com.beldetec.altoalcrimen.utils.Utils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The details of the event whose marker was tapped, with a way to its comments.
 */
@EFragment(R.layout.dialog_marker_info)
public class MarkerInfoDialog extends Fragment {

    /**
     * Must be set and carry an event type; showEvent reads it without null checks except for
     * subtype and image.
     */
    @FragmentArg
    Event event;

    @ViewById(R.id.imgIcon)
    ImageView mImgIcon;
    @ViewById(R.id.txtCategory)
    TextView mTxtCategory;
    @ViewById(R.id.txtSubcategory)
    TextView mTxtSubcategory;
    @ViewById(R.id.txtDescription)
    TextView mTxtDescription;
    @ViewById(R.id.txtDate)
    TextView mTxtDate;
    @ViewById(R.id.imgThumbnail)
    ImageView mImgThumbnail;
    @ViewById(R.id.txtConfirmations)
    TextView mTxtConfirmations;
    @ViewById(R.id.txtComments)
    TextView mTxtComments;

    /**
     * Runs after the views are injected, so every field below is bound before use.
     */
    @AfterViews
    protected void showEvent() {
        // One category id keys the icon, name and colour; with an id of 8 all three come from the
        // SOS entries.
        int categoryId = event.getEventType().getId();
        mImgIcon.setImageResource(CategoryResources.getIconById(categoryId));
        mTxtCategory.setText(CategoryResources.getNameById(categoryId));
        mTxtCategory.setTextColor(getResources().getColor(CategoryResources.getColorById(categoryId)));
        // Empty subtitle when the event has no subtype.
        mTxtSubcategory.setText(event.getSubEventType() != null ? event.getSubEventType().getName() : "");
        mTxtDescription.setText(event.getDescription());
        mTxtDate.setText(event.getFormattedDate());
        mTxtConfirmations.setText(String.valueOf(event.getConfirmationCount()));
        mTxtComments.setText(String.valueOf(event.getCommentCount()));
        // Loads only for a non-empty path; fit() scales the image to the thumbnail's size.
        if (event.getImagePath() != null && !event.getImagePath().isEmpty()) {
            Picasso.with(getActivity()).load(event.getImagePath()).fit().into(mImgThumbnail);
        }
    }

    @Click(R.id.btnComment)
    protected void onCommentsClick() {
        Intent intent = new Intent(getActivity(), CommentsActivity_.class);
        // CommentsActivity reads the event back under Event.TAG.
        intent.putExtra(Event.TAG, event);
        Utils.startActivityAnimated(getActivity(), intent);
    }

    @Click(R.id.closeButton)
    protected void onCloseClick() {
        getFragmentManager().popBackStack();
    }
}
