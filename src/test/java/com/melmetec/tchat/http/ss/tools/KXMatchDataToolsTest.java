/*
 * Builds a QueryGroupResponse from JSON that holds two groups and checks what
 * matchQueryGroupResponseToQueryGroupResult makes of them. The group with members becomes one
 * entry listing all three, and the group with none gets no member list.
 */
package com.melmetec.tchat.http.ss.tools;

import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A group fetched from the JSON API turned into the form the database keeps. */
@RunWith(RobolectricTestRunner.class)
public class KXMatchDataToolsTest {

	@Test
	public void eachMemberIsKeptOnce() throws Exception {
		JSONArray members = new JSONArray();
		for (int id = 1; id <= 3; id++) {
			// Member id 2, for example, gets phone "13800000002", voip account "v2", mstpId
			// "800002" and userType 0.
			members.put(new JSONObject().put("id", id).put("nickName", "m" + id).put("phone", "1380000000" + id)
					.put("voipaccount", "v" + id).put("mstpId", "80000" + id).put("userType", 0));
		}
		JSONArray groups = new JSONArray()
				.put(new JSONObject().put("gId", 7).put("gCrtUAId", 1).put("gName", "g").put("gCUList", members))
				.put(new JSONObject().put("gId", 8).put("gCrtUAId", 1).put("gName", "empty").put("gCUList", new JSONArray()));
		// data holds the groups array as a string, not as a nested array, and WiJsonTools turns
		// the whole reply into the bean.
		QueryGroupResponse response = WiJsonTools.json2BeanObject(
				new JSONObject().put("responseCode", "200").put("data", groups.toString()).toString(),
				QueryGroupResponse.class);

		ArrayList<QueryGroupResult> results = KXMatchDataTools.matchQueryGroupResponseToQueryGroupResult(response);

		assertEquals(2, results.size());
		// All three members sit under a single gCUList entry of the first group.
		assertEquals(1, results.get(0).getgCUList().size());
		ArrayList<QueryGroupResult.UserInfor> users = results.get(0).getgCUList().get(0).getUserList();
		assertEquals(3, users.size());
		// ext2 joins phone, voip account, mstpId and userType with "=", here for member 2.
		assertEquals("13800000002=v2=800002=0", users.get(1).getExt2());
		// The group with an empty member array gets a null gCUList rather than an empty one.
		assertNull(results.get(1).getgCUList());
	}
}
