package com.melmetec.tchat.http.ss.bean;

import java.util.Comparator;

/** Orders phone contacts by the first letter of their name ("#" after the letters), then by name. */
public class ContectMatchModelComparator implements Comparator<ContectMatchModel> {

	@Override
	public int compare(ContectMatchModel left, ContectMatchModel right) {
		char a = left.getReFistLetter();
		char b = right.getReFistLetter();
		if (a != b) {
			if (a == '#') {
				return 1;
			}
			if (b == '#') {
				return -1;
			}
			return Character.compare(a, b);
		}
		String nameA = left.getName() == null ? "" : left.getName();
		String nameB = right.getName() == null ? "" : right.getName();
		return nameA.compareTo(nameB);
	}
}
