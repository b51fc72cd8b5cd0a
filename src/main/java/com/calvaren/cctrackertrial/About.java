/*
 * Displays a static about screen: the layout's text view is filled with an HTML string holding a
 * book recommendation link, a disclaimer and a feedback mail link, converted to styled text. It
 * reads no stored data and starts no other activity.
 */
package com.calvaren.cctrackertrial;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		TextView aboutText = (TextView) this.findViewById(R.id.tvAbout);
		// LinkMovementMethod makes the anchor spans respond to taps; without it the links would be
		// drawn but tapping them would do nothing.
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());
		String text = "<p align='center'>" + "CC Tracker is designed to be used in conjunction "
                               	+ "with Paul Wade's excellent book " +	"<strong>Convict Conditioning</strong>."
				+ "<br /> "
				+ "If you have not done so, please purchase it now! "
				+ "<a href='http://www.amazon.com/gp/product/B004XIZN5M/ref=as_li_ss_tl?ie=UTF8&tag=YOUR_AFFILIATE_TAG&linkCode=as2&camp=1789&creative=390957&creativeASIN=B004XIZN5M'>Amazon: Convict Conditioning</a>"
				+ "</p>"
				+ "<p align='center'>"
				+ "Northwind Studio is not affiliated with Paul Wade or Dragon Door Publications."
				+ "<br />"
				+ "<br />"
				+ "All rights remain with the respective holder."
				+ "<br />"
				+ "<br />"
				+ "Disclaimer: Use at your own risk, consult your physician before doing any exercises, etc. "
				+ "<br />"
				+ "In short: Don't do anything stupid! "
				+ "<br />"
				+ "<br />"
				+ "The author is always happy to receive (constructive) feedback or suggestions. "
				+ "<br />"
				+"Email: <a href='mailto:feedback@tracker.example'>feedback@tracker.example</a></p>";
		// Html.fromHtml turns the tags into spans, so the br tags become line breaks and the
		// anchors become URL spans that the movement method opens.
		aboutText.setText(Html.fromHtml(text));

	}
}
