/*
 * An ArrayList whose add(E) skips any element equal to one it already holds, returning false.
 */
package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

public class SArrayList <E> extends ArrayList<E> {
	@Override
	public boolean add(E object) {
		if (contains(object)) {
			return false;
		} else {
			return super.add(object);
		}
	}
}
