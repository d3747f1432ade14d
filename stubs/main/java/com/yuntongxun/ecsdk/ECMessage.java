/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/** An IM message of the SDK; the app takes its messages from its own IM, so none arrive here. */
public class ECMessage {
}
