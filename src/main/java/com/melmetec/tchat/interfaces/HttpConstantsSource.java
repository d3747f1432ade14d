package com.melmetec.tchat.interfaces;

/** A source of the addresses of the form API (HttpManagerConstants). */
public interface HttpConstantsSource {
}
