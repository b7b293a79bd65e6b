/*
 * Builds the comments screen's list from a header plus the comments. Row 0 is always a header that
 * a subclass fills through bindHeader, and every later row shows the comment one position earlier,
 * read through getText and getDate. The shared bindHeader styles the title, loads the image with
 * Picasso and wires the confirm and comment buttons to the hosting CommentsActivity.
 */
package com.beldetec.altoalcrimen.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.CommentsActivity;
import com.beldetec.altoalcrimen.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The comments screen's list: a first row that shows the commented item, then one comment_item
 * row per comment.
 */
abstract class CommentsListAdapter<T> extends ArrayAdapter<T> {

    /**
     * Layout of each comment row; the header always uses comment_header instead.
     */
    private final int resource;
    private final LayoutInflater inflater;

    CommentsListAdapter(Context context, int resource, int textViewResourceId, List<T> comments) {
        super(context, resource, textViewResourceId, comments);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    protected abstract void bindHeader(View header);

    protected abstract String getText(T comment);

    protected abstract String getDate(T comment);

    @Override
    public int getCount() {
        // One extra row for the header: with 3 comments the list reports 4 rows, and with none it
        // still shows the header.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView recycler from handing a header view to a comment row or
        // the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type and every other position shares the comment type, matching
        // the count above.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is inflated anew each time and convertView is ignored, so it is rebound
        // whenever it scrolls back into view.
        if (position == 0) {
            View header = inflater.inflate(R.layout.comment_header, parent, false);
            bindHeader(header);
            return header;
        }
        View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        // Rows are shifted by one for the header: position 2 shows comment index 1. getItem itself
        // is not shifted, so callers holding a list position must subtract one.
        T comment = getItem(position - 1);
        ((TextView) row.findViewById(R.id.txtDescription)).setText(getText(comment));
        ((TextView) row.findViewById(R.id.txtDate)).setText(getDate(comment));
        return row;
    }

    /**
     * Fills the first row: the title in bold and in the given colour, the subtitle, the text,
     * the date, the image and the counts with their buttons.
     */
    protected void bindHeader(View header, String title, int colorId, String subtitle, String description, String date,
                              String imagePath, int confirmations, int comments) {
        // The context must be the CommentsActivity: the cast to Activity fails here otherwise, and
        // the button handlers below cast it again.
        final Activity activity = (Activity) getContext();
        // title must not be null; the bold and colour spans both run from 0 to its length,
        // covering the whole title.
        SpannableStringBuilder styledTitle = StringUtils.makeTextBold(activity, title, 0, title.length());
        styledTitle = StringUtils.colorText(colorId, styledTitle, activity, 0, title.length());
        ((TextView) header.findViewById(R.id.txtCategory)).setText(styledTitle);
        ((TextView) header.findViewById(R.id.txtSubcategory)).setText(subtitle);
        ((TextView) header.findViewById(R.id.txtDescription)).setText(description);
        ((TextView) header.findViewById(R.id.txtDate)).setText(date);
        ((TextView) header.findViewById(R.id.txtConfirmations)).setText(String.valueOf(confirmations));
        ((TextView) header.findViewById(R.id.txtComments)).setText(String.valueOf(comments));
        // With a null or empty path no load starts and the thumbnail keeps what the layout gives
        // it.
        if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.with(activity).load(imagePath).fit().into((ImageView) header.findViewById(R.id.imgThumbnail));
        }
        // Confirm and comment are routed to the host activity, which owns the server calls and the
        // comment dialog.
        header.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentsActivity) activity).confirm(v);
            }
        });
        header.findViewById(R.id.btnComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentsActivity) activity).comment();
            }
        });
    }
}
