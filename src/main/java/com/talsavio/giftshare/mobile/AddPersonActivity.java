/*
 * Collects a new person's name, birthday, gender, height, weight and privacy and monitoring flags,
 * and copies them into a Person linked to the current account. onCreate reads the imperial-units
 * preference and binds the views. It then wires one shared TextWatcher on the two name fields to a
 * Handler-posted validation Runnable, which enables Add only when both names are non-empty.
 * setImperials shows either feet/inches and pounds inputs or centimetre and kilogram inputs, and
 * savePerson parses whichever set is shown. Cancel and Add both close the activity.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Person;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddPersonActivity extends Activity {
	EditText editFirstName, editLastName,editBirthday,editHeight,editHeightFt,editHeightInches,editWeight,editWeightLbs;
	CheckBox cbMonitorHeight, cbMonitorWeight,cbWeightIsPrivate,cbHeightIsPrivate,cbSizeIsPrivate;
	TextView textViewHeight,textViewWeight;
	Button buttonAdd;
	Handler handler;
	TextWatcher textWatcher;
	RadioButton rbMale;
	/**
	 * Read once in onCreate. It decides both which inputs setImperials shows and which inputs
	 * savePerson parses, so the two always agree.
	 */
	boolean useImperials =false;
	LinearLayout linearImperialheight;
	private Runnable validationTask;
	/**
	 * Order matters: useImperials must be set before setImperials, and views must be bound before
	 * listeners attach. handler and validationTask must also exist before the first text change
	 * calls queueValidationCheck.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView root = (ScrollView)View.inflate(this, R.layout.addperson, null);
		setContentView(root);
	    useImperials = useImperialValues();
		setComponents();
	    handler = new Handler();
	    setValidationTask();
	    setTextChangeWatcher();
	    setTextChangeListeners();
	    setImperials();
	}
	/**
	 * Switches the two input sets as a pair. Imperial shows the feet/inches row and pounds box and
	 * hides the metric boxes; metric does the reverse, each with matching label text.
	 */
	private void setImperials() {
		if (useImperials){
			linearImperialheight.setVisibility(LinearLayout.VISIBLE);
			editWeightLbs.setVisibility(LinearLayout.VISIBLE);
			editHeight.setVisibility(LinearLayout.GONE);
			editWeight.setVisibility(LinearLayout.GONE);
			textViewHeight.setText("Height (feets and inches)");
			textViewWeight.setText("Weight (lbs)");
		}else{
			linearImperialheight.setVisibility(LinearLayout.GONE);
			editWeightLbs.setVisibility(LinearLayout.GONE);
			editHeight.setVisibility(LinearLayout.VISIBLE);
			editWeight.setVisibility(LinearLayout.VISIBLE);
			textViewHeight.setText("Height (centimeters)");
			textViewWeight.setText("Weight (kilograms)");
		}
		
	}
	private void setComponents() {
		editFirstName = ((EditText) findViewById(R.id.editTextPersonFirstName));
		editLastName =  ((EditText) findViewById(R.id.editTextPersonLastName));
		editBirthday =  ((EditText) findViewById(R.id.editTextBirthday));
		editHeight =  ((EditText) findViewById(R.id.editTextHeight));
		editHeightFt =  ((EditText) findViewById(R.id.editTextFt));
		editHeightInches =  ((EditText) findViewById(R.id.editTextInches));
		editWeight =  ((EditText) findViewById(R.id.editTextWeight));
		editWeightLbs= ((EditText) findViewById(R.id.editTextWeightLbs));
		cbMonitorWeight = ((CheckBox) findViewById(R.id.checkBoxMonitorWeight));
		cbMonitorHeight = ((CheckBox) findViewById(R.id.checkBoxMonitorHeight));
		cbWeightIsPrivate  = ((CheckBox) findViewById(R.id.checkBoxWeightIsPrivate));
		cbHeightIsPrivate = ((CheckBox) findViewById(R.id.checkBoxHeightIsPrivate));	
		cbSizeIsPrivate = ((CheckBox) findViewById(R.id.checkBoxSizesArePrivate));	
		rbMale =((RadioButton) findViewById(R.id.radioMale));
	    buttonAdd =  (Button)findViewById(R.id.buttonAdd);
	    linearImperialheight = (LinearLayout)findViewById(R.id.linearLayoutImperialHeight);
	    textViewHeight = (TextView)findViewById(R.id.textViewHeight);
	    textViewWeight= (TextView)findViewById(R.id.textViewWeight);
	}
	
	void setTextChangeListeners(){
	    editFirstName.addTextChangedListener(textWatcher);
	    editLastName.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Debounces validation: cancelling any pending run before posting means a burst of keystrokes
	 * gives one check, ms after the last edit. The Handler was created on the UI thread, so the
	 * check runs there and may touch views.
	 */
	void queueValidationCheck(long ms){
	    handler.removeCallbacks(validationTask);
	    handler.postDelayed(validationTask, ms);
	}
	/**
	 * The Runnable reads the name fields when it runs, not when it is built, so it sees the latest
	 * text.
	 */
	void setValidationTask(){
		validationTask = new Runnable()
		  {public void run()
		    {
			  boolean firstNameOk, lastnameOk, canAdd;
			  firstNameOk = false;
			  lastnameOk = false;
			  if((editFirstName.getText().toString().length()) > 0){
				  firstNameOk = true;
			  }
			  if((editLastName.getText().toString().length()) > 0){
				  lastnameOk = true;
			  }
			  canAdd = (firstNameOk && lastnameOk);
		      buttonAdd.setEnabled(canAdd);
		    }
		  };		
	}
	private void setTextChangeWatcher() {
	    textWatcher = new TextWatcher(){
	        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	        public void onTextChanged(CharSequence s, int start, int before, int count){}
	        public void afterTextChanged(Editable editable)
	        {
	            queueValidationCheck(700);
	        }
	    };		
	}
	public void buttonCancelOnClick(View view) {
		finish();
	}
	
	/**
	 * Errors from savePerson are only printed; the activity finishes whether or not saving threw.
	 */
	public void buttonAddPersonOnClick(View view) {
		try {
			this.savePerson();
		}
		catch(AuthorizationException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
	/**
	 * The account id comes from DTOAccessor.getAccount. Optional fields that are empty or fail to
	 * parse are left unset on the Person instead of aborting the save.
	 */
	private boolean savePerson() throws AuthorizationException, IOException{
		boolean result = false;
		Person p = new Person();
		Account ac = DTOAccessor.getAccount();
		p.setAccountId(ac.getId());
		// take data from all the fields
		if(editBirthday.getText().toString().length() > 0){
			try{
				// Expects MM/dd/yyyy and stores yyyy-MM-dd, so 03/14/1990 becomes 1990-03-14, and
				// unparseable text leaves birthday unset. The formatter is lenient by default, so
				// 13/01/1990 rolls over to 1991-01-01.
				SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy");
				Date dateObj = curFormater.parse(editBirthday.getText().toString());
				SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
				String newDateStr = postFormater.format(dateObj);
				p.setBirthday(newDateStr);
			}catch(ParseException e){
				//do nothing
			}
		}
		p.setFamilyName(editLastName.getEditableText().toString());
		p.setFirstName(editFirstName.getEditableText().toString());	
		if (useImperials){
			try{
				Double weight = Double.parseDouble(editWeightLbs.getText().toString());
				// Pounds times 0.4535, e.g. 150 lbs is stored as 68.025.
				p.setWeight(weight*0.4535);			
			}catch (NumberFormatException e){
				//Do nothing
			}
			
			try{
				Double heightFt = Double.parseDouble(editHeightFt.getText().toString());
				Double heightInch = Double.parseDouble(editHeightInches.getText().toString());
				// Both boxes must parse or no height is set, so an empty inches box skips height
				// entirely. For 5 ft 10 in: 5*30.5 + 10*2.54 = 152.5 + 25.4 = 177.9.
				Double total = (heightFt*30.5) + (heightInch*2.54);
				p.setHeight(total);			
			}catch (NumberFormatException e){
				//Do nothing
			}			
		}else{
			try{
				Double weight = Double.parseDouble(editWeight.getText().toString());
				p.setWeight(weight);			
			}catch (NumberFormatException e){
				//Do nothing
			}
			
			try{
				Double height = Double.parseDouble(editHeight.getText().toString());
				p.setHeight(height);			
			}catch (NumberFormatException e){
				//Do nothing
			}		
		}
		p.setHeightIsPrivate(cbHeightIsPrivate.isChecked());
		p.setMonitorHeight(cbMonitorHeight.isChecked());
		p.setMonitorWeight(cbMonitorWeight.isChecked());
		p.setSizesIsPrivate(cbSizeIsPrivate.isChecked());
		p.setWeightIsPrivate(cbWeightIsPrivate.isChecked());
		// Gender comes only from the male radio button; any other selection stores false.
		p.setisMan(rbMale.isChecked());
		return result;
	}
	
	private boolean useImperialValues(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference defaults to false, which selects metric inputs.
		boolean result =prefs.getBoolean(getString(R.bool.useImperialValues), false);
        return result;
	}		
}
