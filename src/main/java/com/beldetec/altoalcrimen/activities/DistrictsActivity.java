/*
 * Loads all districts and the user's subscribed districts from the server and shows them in a
 * searchable list. Tapping a row adds the district to the selection or removes it. loadDistricts
 * runs both requests on a background thread, then refreshes the list and may show an info dialog.
 * The inner adapter reads userDistricts to mark selected rows and filters by name as the user
 * types in the search field. When the user leaves through goToMap, updateDistricts posts the
 * selection with the stored token, saves the ids through AppDataController, registers with the
 * notification hub and closes the screen.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.District;
import com.beldetec.altoalcrimen.model.DistrictsOfUser;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.AzureUtils;
import com.beldetec.altoalcrimen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Lets the user pick districts. The selection lives in userDistricts and is sent to the server in
 * goToMap, once the user's own districts have been loaded.
 */
@EActivity
public class DistrictsActivity extends BaseActivity {

	@RestService
    protected ServerMethods restClient;
    
    @ViewById(R.id.list_view)
    protected ListView lv;
    
    @ViewById(R.id.inputSearch)
    protected EditText inputSearch;

    private ArrayList<HashMap<String, String>> productList;
    private DistrictListAdapter districtListAdapter;
    private List<District> districts;
    private Map<Integer, District> userDistricts;
    /**
     * Read from shared preferences in afterViews and sent both with the request for the user's
     * districts and with the update.
     */
    private String token;
    /**
     * False until the user's districts are loaded. Until then the selection is not theirs, so
     * leaving sends nothing.
     */
    private volatile boolean userDistrictsLoaded;
	private ProgressDialog mDialogProgress;
	
	@Pref
	SharedPrefs_ myPrefs;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_districts_view);
		// Filled by loadDistricts on a background thread while the list reads it.
		userDistricts = new ConcurrentHashMap<Integer, District>();
	}
	
	
	@AfterViews
	void afterViews() {		
		// The dialog stays up until loadDistricts has finished both requests.
		showProgressBar();
		token = myPrefs.token().get();
		districts = new ArrayList<District>();
		// The adapter starts over an empty list; showDistricts later points it at the server's
		// list.
		districtListAdapter = new DistrictListAdapter(this, R.layout.district_item, R.id.list_view, districts);
		lv.setAdapter(districtListAdapter);
		
		final Drawable searchIcon = getResources().getDrawable(R.drawable.search);
		
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start,
					int before, int count) {
				// Each change of the search text runs the adapter's name filter.
				districtListAdapter.getFilter().filter(text);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// The search icon is removed just before the first character goes into an empty
				// field, and afterTextChanged puts it back whenever the field becomes empty, so
				// the icon only shows on an empty field.
				if(s.toString().length()==0) {
                    inputSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	            }
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() ==0) {
	                inputSearch.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
	            }
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the filtered list, so the position matches the row on screen
				// even while a search is active.
				District district = (District) parent.getItemAtPosition(position);
				
				// Toggles the district, keyed by id: a selected one is removed from userDistricts
				// and any other is added.
				if(userDistricts.containsKey(district.getId())) {
					userDistricts.remove(district.getId());
				} else{
					userDistricts.put(district.getId(), district);
				}
				// A redraw is enough, because getView reads userDistricts to decide each row's
				// marker.
				reloadDistricts();
			}
		});
		
		loadDistricts();
	}
	
	@Override
	@UiThread
	public void showProgressBar() {
	   	if (!isFinishing()) {
	   		mDialogProgress = Utils.createProgressBar(this);
	   		mDialogProgress.show();
	   	}
	}
	
	@Override
	@UiThread
	public void hideProgressBar() {
	    if (mDialogProgress!=null && mDialogProgress.isShowing()) {
	    	mDialogProgress.dismiss();
	    }
	}

    @Background
    protected void loadDistricts() {
        List<District> list;
        try {
            // The two requests sit in separate try blocks, so if the full list fails the user's
            // districts still load, and if those fail the full list still shows.
            list = restClient.getDistricts();
            districts = list;
            showDistricts(list);
        } catch (Exception e) {
            //TODO mostrar error al usuario
            e.printStackTrace();
        }
        
        try {
        	List<District> listUserDistricts = restClient.getDistrictsOfUser(token);
        	// Entries are keyed by id, so a district the user already tapped before the reply
        	// arrives is stored once, not twice.
        	for(District d : listUserDistricts) {
        		userDistricts.put(d.getId(), d);
        	}
        	userDistrictsLoaded = true;
        } catch (Exception e) {
            toastOnUI(getResources().getString(R.string.ws_error));
            e.printStackTrace();
        }
        
        // Redraws so that the rows of the user's districts show their marker.
        reloadDistricts();
        // The preference stays true until the user ticks the checkbox in showInfoDialog and
        // confirms.
        if(myPrefs.showDistrictInfo().get()) {
        	showInfoDialog();
        }
        hideProgressBar();
    }
    
    @UiThread
    protected void showDistricts(List<District> list) {
        // Assigned directly because the adapter overrides getCount and getItem to read these
        // fields. The list given to ArrayAdapter is not used for display. Pointing both fields
        // at the same list also clears any active filter. Done on the UI thread, with the
        // notification, so the list view never sees its adapter change unannounced.
        districtListAdapter.mDistricts = list;
        districtListAdapter.mFilteredDistricts = list;
        districtListAdapter.notifyDataSetChanged();
    }

    @UiThread
    protected void reloadDistricts() {
    	districtListAdapter.notifyDataSetChanged();
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
	   super.onPause();
	}

	@Override
	protected void goToMap() {
		// If the user's districts never loaded, the selection is not sent and the base class
		// handles leaving.
		if (userDistrictsLoaded) {
			updateDistricts();
		} else {
			super.goToMap();
		}
	}
	
	/**
	 * Runs off the UI thread because of the network calls. ids and list are filled in the same
	 * order, which follows the map's iteration. An empty selection sends an empty array.
	 */
	@Background
	protected void updateDistricts() {
		List<Integer> list = new ArrayList<Integer>();
		// For a selection holding districts 3 and 7, ids becomes {3, 7} and list becomes [3, 7].
		int ids[] = new int[userDistricts.size()];
		int i = 0;
		for(District d : userDistricts.values()) {
			ids[i] = d.getId();
			list.add(ids[i]);
			i++;
		}
		
		DistrictsOfUser districtsOfUser = new DistrictsOfUser(ids, token);
		
		try {
			restClient.setDistrictToUser(districtsOfUser);
			// The ids are saved locally and the hub registration runs only after the server
			// accepts the update; an exception from any of the three calls skips the ones after
			// it.
			AppDataController.getInstance(this).setSuscribedTowns(list);
			AzureUtils.registerHub(this);
        } catch (Exception e) {
        	toastOnUI(getResources().getString(R.string.save_towns_error));
            e.printStackTrace();
        }
		// The screen closes whether or not saving succeeded; on failure the user only sees the
		// toast.
		hideProgressBar();
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@UiThread
	protected void toastOnUI(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	@UiThread
	protected void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater adbInflater = LayoutInflater.from(this);
		// The inflated layout supplies the message and the checkbox that decides whether the
		// dialog appears again.
		View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
		final CheckBox dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);

		builder.setView(eulaLayout);
		builder.setPositiveButton(R.string.dialog_sos_warning_ok_button,
			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Only the positive button stores the choice; with the box unticked the dialog
    			// shows again on the next load.
    			if(dontShowAgain.isChecked()) {
    				myPrefs.showDistrictInfo().put(false);
    			}
    		}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
    
	private class DistrictListAdapter extends ArrayAdapter implements Filterable {

		/**
		 * mDistricts is the full list that the filter searches, and mFilteredDistricts is what the
		 * list shows; they point to the same list until a filter runs.
		 */
		public List<District> mDistricts;
		public List<District> mFilteredDistricts;
		LayoutInflater inflator;
		
		private DistrictListAdapter(Context context,
				int resource, int textViewResourceId, List<District> objects) {
			super(context, resource, textViewResourceId, objects);
			inflator = LayoutInflater.from(context);
			mDistricts = objects;
			mFilteredDistricts = mDistricts;
		}

		@Override
		public int getCount() {
			return mFilteredDistricts.size();
		}

		@Override
		public Object getItem(int position) {
			return mFilteredDistricts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, so a marker's
			// visibility never carries over from another district.
			View view = inflator.inflate(R.layout.district_item, null);
			TextView tv = (TextView) view.findViewById(R.id.districtName);
			tv.setText(mFilteredDistricts.get(position).getName());
			ImageView img = (ImageView) view.findViewById(R.id.img);
			int id = mFilteredDistricts.get(position).getId();
			// The marker image is hidden for districts not in userDistricts and left as inflated
			// for the rest.
			if(!userDistricts.containsKey(id)) {
				img.setVisibility(View.GONE);
			}
			return view;
		}

		Filter myFilter = new Filter() {
            // Filter calls this off the UI thread; it reads mDistricts and builds a new list
            // without changing it.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
            	FilterResults filterResults = new FilterResults();
                ArrayList<District> tempList = new ArrayList<District>();
                //constraint is the text to filter against,
                //mDistricts is the data set to filter from
                if(constraint != null && mDistricts!=null) {
                    int length = mDistricts.size();
                    int i = 0;
                    while(i < length){
                    	District item = mDistricts.get(i);
                        // Case-insensitive substring match on the name, so typing "nor" keeps a
                        // district named "Norte"; an empty constraint keeps every district.
                        if(item.getName().toLowerCase().contains(constraint.toString().toLowerCase())
                        		|| constraint.toString().isEmpty()) // if no filter, return all
                            tempList.add(item);
                        i++;
                    }
                    // When the constraint or mDistricts is null, values stays null and count stays
                    // 0.
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the UI thread, where the displayed list is swapped.
                mFilteredDistricts = (ArrayList<District>) results.values;
                // With no matches the adapter reports its data as invalidated rather than changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

		@Override
		public Filter getFilter() {
			return myFilter;
		}
		
	}
}
