/*
 * Puts a ParameterFormFragment_New with hand-built parameter beans into a plain activity and
 * checks it as a user would. It fills the form's EditTexts, toggles the checkbox row, then calls
 * validateParamForm. Errors show up in two places: the blank mandatory value in
 * getParameterErrorDetails, and the rejected values in a toast. Valid input comes back from
 * getSelectedValues, keyed by parameter name with a list of values each. The rows sit in
 * paramHolder in the order the beans are given.
 */
package com.evtato.android.paramview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment_New;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ParamBooleanValues;
import com.evtato.android.bean.xml.response.ParamValidations;
import com.evtato.android.bean.xml.response.ParamValidationsValueRange;
import com.evtato.android.bean.xml.response.ParamValidationsValues;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A parameter form (ParameterFormFragment_New, whose rows ParamViewFactory_New makes) with a
 * mandatory text, a number with the valid range 1 to 100 and a checkbox parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterFormTest {

	private static PFParamBean param(String name, String inputType, String dataType, String mandatory) {
		PFParamBean bean = new PFParamBean();
		bean.name = name;
		// The prompt is the name with only its first letter kept upper case, so "CITY" becomes
		// "City", the word in the blank-value message; the name must not be empty.
		bean.promptName = name.substring(0, 1) + name.substring(1).toLowerCase();
		bean.inputType = inputType;
		bean.dataType = dataType;
		bean.isMandate = mandatory;
		return bean;
	}

	@Test
	public void formReportsTheBlankMandatoryValueAndReturnsGoodInput() {
		PFParamBean city = param("CITY", "TEXT", "CHAR", "YES");
		PFParamBean amount = param("AMOUNT", "TEXT", "NUMBER", "NO");
		ParamValidationsValues valid = new ParamValidationsValues();
		valid.type = "VALID";
		ParamValidationsValueRange range = new ParamValidationsValueRange();
		range.from = "1";
		range.to = "100";
		// AMOUNT is valid only within the range 1 to 100, so "150" is rejected and "42" accepted.
		valid.ranges.add(range);
		amount.validations = new ParamValidations();
		amount.validations.validateionValues.add(valid);
		PFParamBean active = param("ACTIVE", "CHECKBOX", "CHAR", "NO");
		active.booleanValues = new ParamBooleanValues();
		active.booleanValues.checked = "Y";
		active.booleanValues.unChecked = "N";
		// The checkbox starts as "N" and one click on its row turns it to "Y", the value expected
		// at the end.
		active.defaultValue = "N";

		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ParameterFormFragment_New form = new ParameterFormFragment_New();
		form.setParameterBean(new ParamObject(new ArrayList<>(Arrays.asList(city, amount, active))), new ReportsBean(), EntityType.REPORT, 1, false);
		// commitNow builds the fragment's view at once, so getView and the row lookups below are
		// not null.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
		ViewGroup rows = (ViewGroup) form.getView().findViewById(com.android.eldelio.R.id.paramHolder);

		// Only CITY is mandatory, so the first run fails on the blank city alone, while an empty
		// AMOUNT is let through.
		assertFalse(form.validateParamForm());
		assertEquals("City can not be blank.\n", form.getParameterErrorDetails());

		((EditText) rows.getChildAt(0).findViewById(R.id.paramTextValue)).setText("Pune");
		((EditText) rows.getChildAt(1).findViewById(R.id.paramTextValue)).setText("150");
		assertFalse(form.validateParamForm());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'150' is not allowed."));

		((EditText) rows.getChildAt(1).findViewById(R.id.paramTextValue)).setText("42");
		rows.getChildAt(2).performClick();
		assertTrue(form.validateParamForm());
		assertEquals(Arrays.asList("Pune"), form.getSelectedValues().get("CITY"));
		assertEquals(Arrays.asList("42"), form.getSelectedValues().get("AMOUNT"));
		assertEquals(Arrays.asList("Y"), form.getSelectedValues().get("ACTIVE"));
	}

	@Test
	public void aRelativeDateCountsAsAValueAndAPercentSignIsReported() {
		PFParamBean asOf = param("ASOF", "TEXT", "DATE", "YES");
		// CURRENT_DATE fills the mandatory date, and the form returns the token itself rather than
		// a formatted date.
		asOf.defaultValue = "CURRENT_DATE";
		asOf.format = "MM/dd/yyyy";
		asOf.promptFormat = "MM/dd/yyyy";
		PFParamBean code = param("CODE", "TEXT", "CHAR", "NO");
		// An "INVALID" rule lists the characters CODE may not hold; "50%" breaks it and is
		// reported with the same message as a value out of range.
		ParamValidationsValues invalid = new ParamValidationsValues();
		invalid.type = "INVALID";
		invalid.charSet = "37";
		code.validations = new ParamValidations();
		code.validations.validateionValues.add(invalid);

		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ParameterFormFragment_New form = new ParameterFormFragment_New();
		form.setParameterBean(new ParamObject(new ArrayList<>(Arrays.asList(asOf, code))), new ReportsBean(), EntityType.REPORT, 1, false);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
		ViewGroup rows = (ViewGroup) form.getView().findViewById(com.android.eldelio.R.id.paramHolder);

		assertTrue(form.validateParamForm());
		assertEquals(Arrays.asList("CURRENT_DATE"), form.getSelectedValues().get("ASOF"));

		((EditText) rows.getChildAt(1).findViewById(R.id.paramTextValue)).setText("50%");
		assertFalse(form.validateParamForm());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'50%' is not allowed."));
	}
}
