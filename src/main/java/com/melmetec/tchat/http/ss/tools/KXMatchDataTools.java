/*
 * Converts a group query response into two client-side shapes: QueryGroupResult lists with
 * per-member details, and GroupInfor lists with group fields plus a combined avatar string. Both
 * public methods walk getData() in order and produce one output entry per GroupDetail, so output
 * index i matches response index i. They share no state, and formatStr only trims the separator
 * the avatar loop leaves behind.
 */
package com.melmetec.tchat.http.ss.tools;

import android.text.TextUtils;

import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse.GCUListModel;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse.GroupDetail;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.group.QueryGroupResult.UserInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 class Name: KXMatchDataTools.java
 Description: 将服务接口的群组数据转为MstpSDK自定义的数据
 */
public class KXMatchDataTools {

	/**
	 * 将QueryGroupResponse数据转为QueryGroupResult格式数据
	 */
	public static ArrayList<QueryGroupResult> matchQueryGroupResponseToQueryGroupResult(QueryGroupResponse queryGroupResponse)
	{
		ArrayList<QueryGroupResult> dataList = new ArrayList<QueryGroupResult>();
		// getData() and each getgCUList() are iterated with no null checks, so the response must
		// carry non-null lists; an empty data list yields an empty result.
		List<QueryGroupResponse.GroupDetail> data = queryGroupResponse.getData();
		for (int i = 0; i < data.size(); i++) {
			QueryGroupResult queryGroupResult = new QueryGroupResult();
			GroupDetail groupDetail = data.get(i);
			queryGroupResult.setgCrtUAId(groupDetail.getgCrtUAId());
			queryGroupResult.setgCrtCpyId(groupDetail.getgCrtCpyId());
			
			ArrayList<QueryGroupResult.UserInfor> userList = new ArrayList<UserInfor>();
			List<QueryGroupResponse.GCUListModel> gcUList = data.get(i).getgCUList();
			ArrayList<QueryGroupResult.GCUInfor> gcuInforList = new ArrayList<QueryGroupResult.GCUInfor>();
			// A single GCUInfor per group holds the whole member list, so the result's gCUList has
			// at most one element.
			QueryGroupResult.GCUInfor gcuInfor = new QueryGroupResult.GCUInfor();
			for(int j = 0; j<gcUList.size();j++)
			{
				QueryGroupResult.UserInfor userinfor = new QueryGroupResult.UserInfor();
				GCUListModel model = gcUList.get(j);
				userinfor.setUAId(model.getId());
				userinfor.setIsGMgr(model.getIsGMgr());
				userinfor.setIsSilc(model.getIsSlic());
				userinfor.setgUName(model.getNickName());
				userinfor.setHeadImg(model.getHeadImg());
				String phone=model.getPhone();
				String voipaccount=model.getVoipaccount();
				String mstpId = model.getMstpId();
				int userType=model.getUserType();
				StringBuilder sb = new StringBuilder();
				// Ext2 packs four fields as phone=voip=mstpId=userType, and StringBuilder writes a
				// null field as the text null; for example phone p, no voip, mstpId m and type 1
				// give p=null=m=1.
				sb.append(phone).append("=").append(voipaccount).append("=").append(mstpId).append("=").append(userType);
				userinfor.setExt2(sb.toString());
				userinfor.setPhone(phone);
				userinfor.setVoipNumber(voipaccount);
				userinfor.setMstpId(mstpId);				
				userinfor.setUserType(userType);
				userList.add(userinfor);
			}
			// A group with no members keeps whatever gCUList a new QueryGroupResult starts with,
			// rather than getting a list that holds an empty GCUInfor.
			if (!userList.isEmpty()) {
				gcuInfor.setUserList(userList);
				gcuInforList.add(gcuInfor);
				queryGroupResult.setgCUList(gcuInforList);
			}
			dataList.add(queryGroupResult);
		}
		return dataList;
	}
	
	/**
	 * 将QueryGroupResponse数据转为  List<GroupInfor> 格式数据
	 */
	public static List<GroupInfor> matchGroupDetailToGroupInfor(QueryGroupResponse queryGroupResponse) {
		List<GroupInfor> dataList = new ArrayList<GroupInfor>();
		List<GroupDetail> groupDetailList = queryGroupResponse.getData();
		for (int i = 0; i < groupDetailList.size(); i++) {
			GroupInfor groupInfo = new GroupInfor();
			GroupDetail groupDetail = groupDetailList.get(i);
			List<GCUListModel> gCUList = groupDetail.getgCUList();
			int gId = groupDetail.getgId();
			int gType = groupDetail.getgType();
			String gName = groupDetail.getgName();
			String mstpGId = groupDetail.getMstpGId();
			int gUserNum = groupDetail.getgUserNum();
			groupInfo.setgId(gId);
			groupInfo.setgType(gType);
			groupInfo.setgName(gName);
			groupInfo.setMstpGId(mstpGId);
			groupInfo.setgUserNum(gUserNum);
			
			StringBuilder sb = new StringBuilder();  
			for (int j = 0; j < gCUList.size(); j++) {
				GCUListModel model = gCUList.get(j);
				String headImg = model.getHeadImg();
				if(TextUtils.isEmpty(headImg))
				{
					headImg = "default_group_photo";
				}
				// Only members at j 0 to 3 contribute, so the avatar string names at most four
				// images, each followed by =; six members give four entries, and the loop breaks
				// at j 4.
				if(j<=3)
				{
					sb.append(headImg).append("=");
				}else{
					break;
				}
				
			}
			
			groupInfo.setHeadImage(formatStr(sb));  		
		
			dataList.add(groupInfo);
		}
		return dataList;
	}
	
	private static String formatStr(StringBuilder sb)
	{
		// Removes the trailing separator, so heads a, blank and c become a=default_group_photo=c;
		// with no members the builder is empty and an empty string is returned.
		if(!TextUtils.isEmpty(sb))
		{
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
}
