package com.melmetec.tchat.message.search;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import java.util.ArrayList;

/**
 * Finds the phone's contacts (as matched against the server's accounts) whose name or number holds
 * the key words.
 */
public class PhoneSearch extends SearchPhoneInterface {

	/** Told when the search should be repeated, once the phone's contacts are matched. */
	public interface PhoneReulstSearch {
		void getReulstSearch();
	}

	/** Kept for the owner to be told when the matches change. */
	private final PhoneReulstSearch resultSearch;

	public PhoneSearch() {
		this(null);
	}

	public PhoneSearch(PhoneReulstSearch resultSearch) {
		this.resultSearch = resultSearch;
	}

	@Override
	public ArrayList<ContectMatchModel> generatePhoneSearchResult(String keyWords) {
		ArrayList<ContectMatchModel> result = new ArrayList<ContectMatchModel>();
		if (TextUtils.isEmpty(keyWords)) {
			return result;
		}
		ArrayList<ContectMatchModel> all = DbHelperManager.getInstance().getStatDao2().getContectMatches();
		for (ContectMatchModel model : all) {
			if ((model.getName() != null && model.getName().contains(keyWords))
					|| (model.getPhone() != null && model.getPhone().contains(keyWords))) {
				result.add(model);
			}
		}
		return result;
	}
}
