/*
 * Reports whether any of three fixed advert keys is stored in the private "advert" shared
 * preferences; existsAdvert stops at the first key found and returns false when none is present.
 */
package com.zu.caeexpo.bll;

import android.content.Context;
import android.content.SharedPreferences;

public class Advertisement {
	static final String ADVERT = "advert";
	SharedPreferences advertSharePreferences;
	String[] mAdverts;

	public Advertisement(Context context) {
		this.advertSharePreferences = context.getSharedPreferences(ADVERT, Context.MODE_PRIVATE);
		this.mAdverts = new String[] { "Advert_1", "Advert_2", "Advert_3" };
	}

	public boolean existsAdvert() {
		boolean existsAdvert = false;

		for (String advert : this.mAdverts) {
			if (advertSharePreferences.contains(advert)) {
				existsAdvert = true;
				break;
			}
		}

		return existsAdvert;
	}

}
