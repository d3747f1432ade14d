/*
 * Adds the selected users to the group open in GroupInfoActivity. Groups of type 3 are changed
 * through GroupMessageHandler.modifyMeetingGroup with a single operation carrying all the ids.
 * Every other group gets the ids joined into a string and passed to the activity's
 * inviteGroupMember. Nothing happens when the id array is null or empty.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.message.group.CreateGroupRequest;
import com.melmetec.tchat.message.group.ModifyGroupRequest;

import java.util.ArrayList;

/**
 * 群成员添加任务。
 */
class GroupInfoAddMembersTask implements Runnable {

  final GroupInfoActivity activity;

  private final long[] memberIds;


  GroupInfoAddMembersTask(GroupInfoActivity activity, long[] memberIds) {
    this.activity = activity;
    this.memberIds = memberIds;
  }

  @Override
  public void run() {
    if (null != memberIds && memberIds.length > 0) {
      // Boxes the primitive ids into the ArrayList<Long> that the request beans below are given.
      ArrayList<Long> addIds = new ArrayList<Long>();

      for (long uid : memberIds) {
        addIds.add(uid);
      }

      CreateGroupRequest.GCUInfor gcUInfor = new CreateGroupRequest.GCUInfor();

      gcUInfor.setCpyId(activity.companyId);

      gcUInfor.setUAIdList(addIds);

      ArrayList<CreateGroupRequest.GCUInfor> gcUInforList = new ArrayList<CreateGroupRequest.GCUInfor>();

      gcUInforList.add(gcUInfor);
      activity.logd("[onSelectAddMembersResult] *** run 222 ");
      if (activity.groupInfo.getgType() == 3) {
        // 会议讨论组添加人特殊处理
        activity.logd("onSelectAddMembersResult TYPE_METTING ");
        ArrayList<ModifyGroupRequest.OpList> opLists = new ArrayList<ModifyGroupRequest.OpList>();
        ModifyGroupRequest.OpList opList = new ModifyGroupRequest.OpList();
        opList.setOpType(2);
        opList.setUAIdList(addIds);
        opLists.add(opList);

        // The creator id stays 0 when the group query result has not been loaded.
        long groupCrtUAId = 0;
        if (activity.groupQueryResult != null) {
          groupCrtUAId = activity.groupQueryResult.getgCrtUAId();
        }

        GroupMessageHandler.getInstance()
            .modifyMeetingGroup(activity.groupInfo.getgId(),
                activity.groupInfo.getgName(), null, opLists, groupCrtUAId);
        // Returning here keeps a type 3 group from also going through the invite path.
        return;
      }

      // From here on the bare name is a local string that shadows the long[] field, which is why
      // the field is reached as this.memberIds. The trimming step needs the joined string to have
      // at least one character.
      String memberIds = GroupInfoActivity.joinMemberIds(activity, this.memberIds);

      // 去掉最后一个字符
      memberIds = memberIds.substring(0, memberIds.length() - 1);

      activity.inviteGroupMember(activity.groupInfo.getgId(), memberIds);

    }
  }

}
