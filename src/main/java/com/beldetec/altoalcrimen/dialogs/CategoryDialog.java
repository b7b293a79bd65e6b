/*
 * Lists every category for reporting a new event. The list items are just positions, and each
 * row's name, colour and icon are looked up from CategoryResources by position. A pick tells
 * MapActivity first, which places the new-event marker, then swaps this list for
 * EventCreateDialog_ built with that position, on the back stack so Back returns here.
 */
package com.beldetec.altoalcrimen.dialogs;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.MapActivity;
import com.beldetec.altoalcrimen.utils.CategoryResources;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the categories to report an event in. Picking one places the new-event marker and opens
 * EventCreateDialog for it.
 */
@EFragment(R.layout.dialog_category)
public class CategoryDialog extends Fragment {

    @ViewById(R.id.list_view)
    ListView mList;

    @AfterViews
    protected void initList() {
        // Items are the positions 0 to count minus 1; with a count of 5 the array holds 0, 1, 2, 3
        // and 4.
        Integer[] positions = new Integer[CategoryResources.getCount()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
        }
        mList.setAdapter(new ArrayAdapter<Integer>(getActivity(), R.layout.category_item, R.id.txtCategory, positions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super inflates or recycles category_item and puts the Integer's text into
                // txtCategory; the next lines overwrite it with the real name.
                View row = super.getView(position, convertView, parent);
                TextView name = (TextView) row.findViewById(R.id.txtCategory);
                name.setText(CategoryResources.getNameByPosition(position));
                // getResources() needs the fragment to be attached, which holds while its rows are
                // drawn.
                name.setTextColor(getResources().getColor(CategoryResources.getColorByPosition(position)));
                ((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(CategoryResources.getIconByPosition(position));
                return row;
            }
        });
    }

    @ItemClick(R.id.list_view)
    protected void onCategoryClick(int position) {
        ((MapActivity) getActivity()).onCategorySelected(position);
        // The four animators cover enter, exit, pop enter and pop exit; the "createDialog" tag
        // lets the dialog be found in R.id.dialog later.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.scale_up, R.animator.scale_down, R.animator.scale_up, R.animator.scale_down)
                .replace(R.id.dialog, EventCreateDialog_.builder().categoryPosition(position).build(), "createDialog")
                .addToBackStack(null).commit();
    }

    @Click(R.id.closeButton)
    protected void onCloseClick() {
        // Pops the transaction that showed this list, closing it.
        getFragmentManager().popBackStack();
    }
}
