/*
 * Lists call actions with int codes 0 to 6; valueOf(int) maps a code back, sending 0 and any
 * unknown code to None.
 */
package com.melmetec.mstplib.rtc;

public enum ActionType {
	
	None(0),
	Join(1), 
	Hangup(2), 
	Invite(3), 
	Refuse(4), 
	Accpet(5), 
	Kickout(6),;
	
	private int value;
    private ActionType(int value) {
        this.value = value;
    }
    
    public int value() {
    	return value;
    }
    
    public static ActionType valueOf(int value) {
    	switch (value) {
		case 1:
			return Join;
		case 2:
			return Hangup;
		case 3:
			return Invite;
		case 4:
			return Refuse;
		case 5:
			return Accpet;
		case 6:
			return Kickout;
		default:
			return None;
		}
    }

}
