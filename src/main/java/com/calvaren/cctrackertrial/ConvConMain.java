/*
 * Shows the app's start screen as a full-screen list of exercise groups read from a string array
 * resource. Tapping a row opens the Tabs activity with that row's position as the group number.
 * The options menu leads to the Preferences and About screens. The adapter is kept in a field so
 * the list can be redrawn when the user returns to this screen.
 */
package com.calvaren.cctrackertrial;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ConvConMain extends ListActivity {
	ArrayAdapter<String> myMenu;
	String[] menuItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Window features and flags must be set before setContentView, because
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convconmain);
		AppRater.app_launched(this);
		
		menuItems = getResources().getStringArray(R.array.lExerciseGroup);

		myMenu = new MainMenuArrayAdapter(this, menuItems);
		              
		setListAdapter(myMenu);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    
		openExerciseActivity(v, position);
	}
		
	private void openExerciseActivity(View v, int groupnr){
		
		Intent openExerciseActivity = new Intent(v.getContext(), Tabs.class);
		// The list position is passed as the group number under Tabs.GROUP_ID, in the order of
		// lExerciseGroup.
		openExerciseActivity.putExtra(Tabs.GROUP_ID, Integer.valueOf(groupnr));
		startActivity(openExerciseActivity);		
	}	
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu aboutMenu) {
		 super.onCreateOptionsMenu(aboutMenu);
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.menu, aboutMenu);

	        return true;
	    }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item){
		 
	     	// Unknown item ids fall through the switch without effect, and the method returns
	     	// false in every case.
	     	switch (item.getItemId()) {	    
				case R.id.preferences:
					Intent preferences = new Intent(this, Preferences.class);
 		   startActivity(preferences);
				    break; 
				case R.id.aboutUS:
	   	    	   Intent about = new Intent(this, About.class);
	   startActivity(about);
				 break;
			}
	     
		return false;
		 
	}
	 @Override
	protected void onRestart() {
	 super.onRestart();
	 // Makes the adapter rebuild its row views when this activity comes back after another one,
	 // such as Preferences, has been in front.
	 myMenu.notifyDataSetChanged();
	 }
}
