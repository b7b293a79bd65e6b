/*
 * Shows the comments for a single item, which is either an Event or a TownNotification passed in
 * the starting intent. It also lets the user confirm that item or open the comment dialog for it.
 * mIsEvent, set once in initialize, decides which field, server call and adapter each method uses
 * from then on. initialize hides the list and starts loadComment, which fetches the comments on a
 * background thread, builds the adapter through initializeList and then shows the list. confirm
 * sends the confirmation, reloads the item through reloadEvent or reloadTown so the adapter shows
 * fresh data, and records the confirmation in AppDataController.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.adapters.CommentsEventListAdapter;
import com.beldetec.altoalcrimen.adapters.CommentsNotificationListAdapter;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.dialogs.CommentEvent;
import com.beldetec.altoalcrimen.dialogs.CommentEvent_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.Comment;
import com.beldetec.altoalcrimen.model.CommentNotification;
import com.beldetec.altoalcrimen.model.ConfirmNotification;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity
public class CommentsActivity extends BaseActivity {

	@RestService
    protected ServerMethods restClient;
	
	@ViewById(R.id.rootLayout)
	protected RelativeLayout rootLayout;
	
	@ViewById(R.id.comment_list)
	ListView lvCommentList;
	private CommentsEventListAdapter commentsEventListAdapter;
	private CommentsNotificationListAdapter commentsNotificationListAdapter;
	
	private Event mEvent;
	
	TownNotification mTownNotification;

	private ProgressDialog mDialogProgress;

	private List<Comment> comments;
	
	private List<CommentNotification> commentsNotifications;
	
	/**
	 * True when the intent carried an Event; otherwise mTownNotification is read from the intent
	 * and every branch takes the notification path.
	 */
	private boolean mIsEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		// Both start empty, so initializeList can build an adapter even if the server call fails.
		comments = new ArrayList<Comment>();
		commentsNotifications = new ArrayList<CommentNotification>();
	}
	
	@AfterViews
	@UiThread
	protected void initialize(){
		// A missing Event extra gives null, which selects the notification path below.
		mEvent = getIntent().getParcelableExtra(Event.TAG);
		rootLayout.setBackgroundColor(Color.WHITE);
		// Stays hidden until loadComment succeeds and calls showTable.
		lvCommentList.setVisibility(View.GONE);
		if(mEvent != null){
			mIsEvent = true;
		}else{
			mIsEvent = false;
			mTownNotification = getIntent().getParcelableExtra(TownNotification.TAG);
		}
		loadComment();
	}
	
	/**
	 * Runs on the caller's thread. If the server returns null, the current event is kept, and the
	 * list is rebuilt either way. On an exception, the list is not touched and the progress dialog
	 * is dismissed.
	 */
	protected void reloadEvent() {
		try {
			Event reloadedEvent = restClient.getEvent(mEvent.getId());
			if (reloadedEvent != null) {
				mEvent = reloadedEvent;
			}
			initializeList();
			hideProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressBar();
		}
	}
	
	/**
	 * Same steps as reloadEvent for the town notification: a null reply keeps the current object,
	 * the list is rebuilt, and an exception only dismisses the dialog.
	 */
	protected void reloadTown() {
		try {
			TownNotification reloadedTownNotification = restClient.getTownNotification(mTownNotification.getId());
			if (reloadedTownNotification!= null) {
				mTownNotification = reloadedTownNotification;
			}
			initializeList();
			hideProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressBar();
		}
	}
	
	/**
	 * On failure the list stays hidden, and the lists keep their previous contents, which are
	 * empty after onCreate. The progress dialog is dismissed and the user is told.
	 */
	@Background
    public void loadComment() {
        try {
        	// Called from the background thread, so the dialog is shown on the UI thread;
        	// hideProgressBar is reached on both the success and the failure path.
        	showProgressBar();
        	if(mIsEvent){
        		comments = restClient.getComments(mEvent.getId());
        	}else{
        		commentsNotifications = restClient.getCommentsTownNotification(mTownNotification.getId());
        	}
			initializeList();
			showTable();
			Log.d("CommentActivity", "Table loaded successfully");
			hideProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressBar();
            showToastMessage(getResources().getString(R.string.ws_error));
        }
    }
	
	@UiThread
	protected void showTable(){
		lvCommentList.setVisibility(View.VISIBLE);
	}
	
	@Override
	@Background
	public void confirm(View v) {
		final AppDataController appDataController = AppDataController
				.getInstance(this);
		if(mIsEvent){
			// The local record of confirmed events blocks a second confirmation without asking the
			// server.
			if (!appDataController.userAlreadyConfirmedEvent(mEvent.getId())) {
				// The button is disabled while the requests run and enabled again after them, on
				// the success and the failure path alike.
				setViewEnabled(v, false);
				try {
					showProgressBar();
					restClient.confirmEvent(mEvent.getId());
					// reloadEvent catches its own errors, so a failed reload still lets the
					// confirmation be recorded; only an exception from confirmEvent skips the
					// record.
					reloadEvent();
					appDataController.addEventConfirmed(mEvent.getId());
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressBar();
					showToastMessage(getResources().getString(R.string.ws_error));
				}
				setViewEnabled(v, true);
			} else {
				showToastMessage(getResources().getString(
						R.string.evento_ya_confirmado));
			}
		}else{
			if(!appDataController.userAlreadyConfirmedNotification(mTownNotification.getId())){
				setViewEnabled(v, false);
				try{
					showProgressBar();
					restClient.confirmNotification(new ConfirmNotification(mTownNotification.getId(), appDataController.getUserRegistration().getToken()));
					// The local count is raised first, but a successful reloadTown replaces the
					// object with the server's copy: a count of 4 stays shown as 5 only when the
					// reload returns null or fails.
					mTownNotification.setConfirmations(mTownNotification.getConfirmations()+1);
					reloadTown();
					appDataController.addNotificationConfirmed(mTownNotification.getId());
				}catch(Exception e){
					e.printStackTrace();
					hideProgressBar();
					showToastMessage(getResources().getString(R.string.ws_error));
				}
				setViewEnabled(v, true);
			}else {
				showToastMessage(getResources().getString(
						R.string.evento_ya_confirmado));
			}
		}
	}

	@Override
	@UiThread
	protected void setViewEnabled(View v, boolean enable) {
		v.setEnabled(enable);
	}

	@Override
	@UiThread
	protected void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new adapter is built on each call over the current list and item, so reloaded data is
	 * picked up; it runs on the UI thread because it sets the list's adapter.
	 */
	@UiThread
	protected void initializeList() {
		Log.d("CommentActivity", "Initialize table");
		if(mIsEvent){
			commentsEventListAdapter = new CommentsEventListAdapter(this,
					R.layout.comment_item, R.id.comment_list, comments, mEvent);
			lvCommentList.setAdapter(commentsEventListAdapter);
		}else{
			commentsNotificationListAdapter = new CommentsNotificationListAdapter(this,
					R.layout.comment_item, R.id.comment_list, commentsNotifications, mTownNotification);
			lvCommentList.setAdapter(commentsNotificationListAdapter);
		}
	}
	
	public void comment(){
		// The whole back stack is cleared first so only one comment dialog exists; the new
		// fragment is added to the back stack so the back button closes it.
		getFragmentManager().popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		CommentEvent fragment;
		if(mIsEvent){
			fragment =  CommentEvent_.builder().event(mEvent).build();
		}else{
			fragment =  CommentEvent_.builder().townNotification(mTownNotification).build();
		}
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.scale_up,
						R.animator.scale_down, R.animator.scale_up,
						R.animator.scale_down).replace(R.id.dialog, fragment)
				.addToBackStack(null).commit();
	}

	@Override
	@UiThread
	public void showProgressBar() {
		// No dialog is created once the activity is finishing.
		if(!isFinishing()) {
			mDialogProgress = Utils.createProgressBar(this);
			mDialogProgress.show();
		}
	}

	@Override
	@UiThread
	public void hideProgressBar() {
		// Does nothing when no dialog was created or it is already closed, so every path can call
		// it.
		if (mDialogProgress != null && mDialogProgress.isShowing()) {
			mDialogProgress.dismiss();
		}
	}
	
}
