/*
 * Reply listing conference users' online states: reslist holds OnlineState entries, each a userid
 * with an int status that isOnline reads.
 */
package com.melmetec.tchat.http.ss.response;

import java.util.List;

public class GetConfusrStatusResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
    //在线状态
    public static class OnlineState{
    	
    	private int userid;
    	private int status;
    	
		public void setUserid(int userid) {
			this.userid = userid;
		}
		public int getUserid() {
			return userid;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getStatus() {
			return status;
		}
		
		// status 为 1 表示在线
		public boolean isOnline(){
			// Any status other than 1, such as 0 or 2, gives false.
			return this.status == 1;
		}
	
		@Override
		public boolean equals(Object o) {
			// Two states are equal only when both userid and status match, so the same user with a
			// changed status compares unequal. Null or any other type gives false.
			if(o instanceof OnlineState){
				OnlineState state = (OnlineState) o;
				return this.userid == state.getUserid() && this.status == state.getStatus();
			}else{
				return false;
			}
		}
    }
    
    private List<OnlineState> reslist;

	public List<OnlineState> getReslist() {
		return reslist;
	}

	public void setReslist(List<OnlineState> reslist) {
		this.reslist = reslist;
	}

}
