/*
 * Shows one person's profile, chosen by the personId and accountId extras. It shows the name with
 * a last-updated date, plus height, weight, birthday and an expandable list of interests. Height
 * and weight appear only when they are not private or the viewer owns the account, and a zero
 * value is skipped. Dates arrive as "yyyy-MM-dd" strings and are reformatted with the device's
 * date format. Units follow the useImperialValues preference.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftshare.adapters.PersonInterestsAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GiftAdvisorPersonActivity  extends Activity {

	ExpandableListView expListView;	
	Person person = null;
	boolean isOwnAccount = false;
	PersonImageHelper personImageHelper;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personview);
		
        Bundle extras = getIntent().getExtras();

        // Without extras nothing is loaded: person stays null and the views keep their layout
        // contents.
        if (extras != null) {
            long personId=extras.getLong("personId");
            long accountId=extras.getLong("accountId");
            // Ownership means the signed-in account's id equals the passed accountId. It reveals
            // private fields and enables the first menu item.
            isOwnAccount = (DTOAccessor.getAccount().getId() == accountId);
            personImageHelper = new PersonImageHelper(this);
            setPersonData(accountId, personId);
        }
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the first item is controlled by ownership, and an empty menu is left alone.
		if (menu.size() > 0)
			menu.getItem(0).setEnabled(isOwnAccount);
		return true;
	}

	private void setPersonData(long accountId, long personId)
	{
		person = DTOAccessor.getPerson(accountId, personId);

		// personImageHelper is created in onCreate just before this method is called.
		personImageHelper.getPersonImage(person.getImageId(), person.getId());
		TextView name = (TextView) findViewById(R.id.textViewPersonName);
    	String fullName = person.getFirstName()+" "+person.getFamilyName();
    	java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	String updatedString = "";
		try {
	    	// If parsing fails, updatedString stays empty and the title reads "(updated )".
	    	java.util.Date updated = formatter.parse(person.getUpdatedDate());
	    	updatedString = dateFormat.format(updated);
		} catch (ParseException e) {
			e.printStackTrace();
		}
       	name.setText(fullName+" (updated "+updatedString+")");

		// A height of zero is treated as unset, so the label keeps its layout text.
		if((!person.isHeightIsPrivate() || isOwnAccount) && person.getHeight()!=0)
		{
			TextView height =(TextView) findViewById(R.id.textViewHeight);
    		height.setText(getHeightString(person.getHeight()));				
		}
		if((!person.isWeightIsPrivate() || isOwnAccount) && person.getWeight()!=0){
			TextView weight =(TextView) findViewById(R.id.textViewWeight);
			weight.setText(getWeightString(person.getWeight()));
		}
		TextView birthDay = (TextView) findViewById(R.id.textViewBirthday);

		// A null birthday clears the label. An unparseable one leaves the label unchanged.
		if (person.getBirthday() != null)
		{
			try {
				java.util.Date bday = formatter.parse(person.getBirthday());
				birthDay.setText(dateFormat.format(bday));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			birthDay.setText("");
		}
		
		expListView = (ExpandableListView) findViewById(R.id.expandableListViewPerson);
		expListView.setAdapter(new PersonInterestsAdapter(person.getIntrests(),this, isOwnAccount, person));
	}
	
	  private String getHeightString(double height)
	  {
		  String result = "";
		  if (useImperialValues())
		  {
			  DecimalFormat dfInches = new DecimalFormat( "0.##" );
			  DecimalFormat dfFeet = new DecimalFormat( "0" );
			  // Height is in centimetres. For 180 cm there are 70.866 inches. The cast applies
			  // before the division, so feet = 70 / 12 = 5. The leftover 10.866 rounds to 11,
			  // giving "5ft 11\"".
			  double inches = height/2.54;
			  int feet = (int)inches/12;
			  double leftoverInches = inches%12;

			  result = dfFeet.format(feet)+"ft"+" "+dfInches.format(Math.round(leftoverInches))+"\"";
		  }
		  else
		  {
			  // Metric output uses Double.toString, so 180 becomes "180.0 cm".
			  result = Double.toString(height)+" cm";
		  }
        return result;
	}

    	  private String getWeightString(double weight)
    	  {
    		  String result = "";
    		  if (useImperialValues())
    		  {
    			  DecimalFormat df = new DecimalFormat( "0.##" );
          		  // 70 kg gives 154.322 pounds, which rounds to 154 and prints as "154 lbs". The
          		  // value is rounded before formatting, so "0.##" never shows decimals.
          		  double pounds = weight*2.2046; 
    			  result = df.format(Math.round(pounds))+" lbs";
    		  }
    		  else
    		  {
    			  result = Double.toString(weight)+" kg";
    		  }
            return result;
		}
            
          		/**
          		 * Returns true if user chose that he/she prefers to see values in imperial units rather than in metric units.
          		 */
  		private boolean useImperialValues()
          {
  			// The default is false, so values are shown in metric units unless the preference is
  			// set.
  			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
  			return prefs.getBoolean(getString(R.bool.useImperialValues), false);     			
          } 


}
