/*
 * Applies bold sans-serif or resource-colored styling to a character range of text, returning a
 * SpannableStringBuilder; each String overload wraps its text and delegates to the builder
 * overload, so results can be chained into further calls.
 */
package com.beldetec.altoalcrimen.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

public class StringUtils {
	//manage styled strings
	
	//from String
	public static SpannableStringBuilder makeTextBold(Activity activity, String styledString, int start, int end){
		SpannableStringBuilder spannableString = new SpannableStringBuilder(styledString);
        return  makeTextBold(activity, spannableString, start, end);
	}
	
	//from SpannableStringBuilder
	public static SpannableStringBuilder makeTextBold(Activity activity, SpannableStringBuilder styledString, int start, int end){
		// Styles a copy, so the caller's builder is left unchanged, unlike colorText.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(styledString);
        Typeface robotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        TypefaceSpan robotoBoldSpan = new CustomTypefaceSpan("", robotoBold);
        // INCLUSIVE_INCLUSIVE lets text later inserted at either boundary take the style; start
        // and end must lie within the text with start no greater than end, or setSpan throws.
        spannableString.setSpan(robotoBoldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);       
        return spannableString;
	}
	
	//from String
	public static SpannableStringBuilder colorText(int colorId, String styledString, Activity activity, int start, int end) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(styledString);
		return colorText(colorId, spannable, activity, start, end);
	}
	
	//from SpannableStringBuilder
	public static SpannableStringBuilder colorText(int colorId, SpannableStringBuilder styledString, Activity activity, int start, int end){
		// Marks the passed builder in place and returns that same instance; colorId is a color
		// resource id resolved through the activity.
		styledString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorId)),
				start, end, 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return styledString;
	}

}
