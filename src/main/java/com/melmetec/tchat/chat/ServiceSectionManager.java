/*
 * Singleton that fetches two server lists, services and sections, and reconciles each with the
 * local database on an AsyncTask before broadcasting a success intent. requestServices and
 * requestSections send the HTTP requests, and their callbacks start ServiceSyncTask or
 * SectionSyncTask. If rows are already stored, the background step merges the server list into
 * them; if none are, it sets initial flags and sort values. Either way it then saves the result.
 * The merges keep locally held sort and selection where the code allows, and they drop entries the
 * server no longer returns. processMessage is empty and the model type is 0.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.database.SectionDaoImpl;
import com.melmetec.tchat.database.YkServiceDaoImpl;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.http.ss.request.IndexServicesRequest;
import com.melmetec.tchat.http.ss.request.ListInfoSectionsRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchats.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用管家，应用服务区域数据管理
 */
public class ServiceSectionManager extends BaseOperation {
    
    private static ServiceSectionManager instance = null;
    
    private ServiceSectionManager() {
    }
    
    public static ServiceSectionManager getInstance() {
        if (instance == null) {
            instance = new ServiceSectionManager();
        }
        return instance;
    }
    
    
    /**
     * The reply reaches ServicesResponseCallback, which starts ServiceSyncTask only for a
     * successful response that carries a service list.
     */
    public void requestServices(){
        IndexServicesRequest request = new IndexServicesRequest(new ServicesResponseCallback(this));
        request.send();
    }

    @Override
    public int getModelType() {
        return 0;
    }

    @Override
    void processMessage(WiMessage msg) {

    }
    
    
    class ServiceSyncTask extends AsyncTask<List<YkServices>, Void, List<YkServices>>{
        
        @Override
        protected List<YkServices> doInBackground(List<YkServices>... params) {
            return syncServices(params);
        }

        @Override
        protected void onPostExecute(List<YkServices> result) {
            onSyncComplete(result);
        }
        

        /**
         * Only params[0] is read. When services are stored, the server list is merged into them,
         * the user's rows are deleted and the merged list is saved. Otherwise initServices
         * prepares the server list and it is saved as is. Returns the list that was saved.
         */
        protected List<YkServices> syncServices(List<YkServices>... params) {
            List<YkServices> serviceInfo = params[0];
            YkServiceDaoImpl dao = DbHelperManager.getInstance().getChatDao();
            ArrayList<YkServices> localServices = dao.getYkServiceList();
            if (localServices != null && localServices.size() != 0) {
                
                // Deleting the user's rows before saving replaces them wholesale, so items the
                // merge dropped also disappear from the database.
                serviceInfo = mergeServices(serviceInfo, localServices);
                
                //删除用户数据
                dao.deleteYkService(String.valueOf(UserInfoManager.getInstance().getUserId()));
                //保存
                dao.saveYkServices(serviceInfo);
            } else {
                initServices(serviceInfo);
                dao.saveYkServices(serviceInfo);
            }
            
            return serviceInfo;
        }
        
        /**
         * The result list is not forwarded; receivers of the intent have to read the saved data
         * themselves.
         */
        protected void onSyncComplete(List<YkServices> sectionData) {
            Intent intent = new Intent("com.melmetec.tchat.manage.ykservice.success.broadcast");
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
        }

    }
    
    // 合并服务端与本地列表，只保留服务端仍存在的项
    private List<YkServices> mergeServices(List<YkServices> serviceInfo, ArrayList<YkServices> localServices){
        // Items that turn fixed are appended after the existing ones. With 5 local items, the
        // first one gets sort 5 and the next gets 6; items that just became fixed and new fixed
        // items share one counter.
        int size = localServices.size();
        int index = 0;
        long selfId = UserInfoManager.getInstance().getUserId();
        for(YkServices service : serviceInfo){
            // contains and indexOf go by YkServices.equals. A matching local object is updated in
            // place and keeps its own sort and service type unless it has just become fixed.
            if (localServices.contains(service)) {
                YkServices updateService = localServices.get(localServices.indexOf(service));
                updateService.setIcon(service.getIcon());
                updateService.setInsIp(service.getInsIp());
                updateService.setOutIp(service.getOutIp());
                updateService.setParams(service.getParams());
                // Only a change to fixed = 1 moves the item to the end as type 1; an item that
                // stops being fixed keeps its old sort and service type.
                if (updateService.getFixed() != service.getFixed() && service.getFixed() == 1) {
                    updateService.setService_type(1);
                    updateService.setSort(size+index);
                    index++;
                }
                updateService.setFixed(service.getFixed());
                updateService.setSid(service.getSid());
                updateService.setSname(service.getSname());
                updateService.setTarget(service.getTarget());
                updateService.setType(service.getType());
                updateService.setUrl(service.getSimpleUrl());
                updateService.setUserId(service.getUserId());
                
            } else {
                // A new item that is not fixed gets neither a sort nor the current user id here.
                if (service.getFixed() == 1) {
                    service.setService_type(1);
                    service.setUserId(selfId);
                    service.setSort(size+index);
                    index++;
                }
                localServices.add(service);
            }
        }
        // Filtering against serviceInfo drops the local items the server no longer lists and keeps
        // the local order, with new items at the end.
        List<YkServices> finalList = new ArrayList<>();
        for(YkServices ys : localServices){
            if(serviceInfo.contains(ys)){
                finalList.add(ys);
            }
        }
        return finalList;
    }
    
    /**
     * Fixed items take their server position as sort, so fixed items at positions 0 and 3 get sort
     * 0 and 3. Every item gets the current user id.
     */
    private void initServices(List<YkServices> serviceInfo){
        long selfId = UserInfoManager.getInstance().getUserId();
        for (int i = 0; i < serviceInfo.size(); i++) {
            YkServices ysSection = serviceInfo.get(i);
            if (ysSection.getFixed() == 1) {
                ysSection.setService_type(1);
                ysSection.setSort(i);
            }
            ysSection.setUserId(selfId);
        }
    }
    
    
    
    /**
     * The reply reaches SectionsResponseCallback; a null or failed reply still fires
     * sendSectionsUpdated.
     */
    public void requestSections(){
        ListInfoSectionsRequest request = new ListInfoSectionsRequest(new SectionsResponseCallback(this));
        request.send();
    }
    
    final void sendSectionsUpdated() {
        Intent intent = new Intent("com.melmetec.tchat.manage.yksection.success.broadcast");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }
    
    /**
     * Type-1 sections start selected and every section's sort is its server position; other
     * sections keep their current selected value.
     */
    private void initSections(List<ListInfoSectionData> sectionData) {
        for (int i = 0; i < sectionData.size(); i++) {
            ListInfoSectionData sectionInfo = sectionData.get(i);
            if (sectionInfo.getType() == 1) {
                sectionInfo.setSelected(true);
            }
            sectionInfo.setSort(i);
        }
    }
    
    class SectionSyncTask extends AsyncTask<List<ListInfoSectionData>, Void, List<ListInfoSectionData>>{
        @Override
        protected List<ListInfoSectionData> doInBackground(List<ListInfoSectionData>... params) {
            return syncSections(params);
        }

        @Override
        protected void onPostExecute(List<ListInfoSectionData> result) {
            onSyncComplete(result);
        }

        /**
         * Sections stored under the user id (cast to int) are merged with the server list and
         * sorted by SectionComparator before saving. With none stored, initSections sets the first
         * state instead.
         */
        protected List<ListInfoSectionData> syncSections(List<ListInfoSectionData>... params) {
            List<ListInfoSectionData> recvInfo = params[0];
            SectionDaoImpl dao = DbHelperManager.getInstance().getFileCacheDao();
            List<ListInfoSectionData> listInfos = dao
                    .getListInfos((int)UserInfoManager.getInstance().getUserId());
            if (listInfos != null && listInfos.size() != 0) {

                recvInfo = mergeSections(recvInfo, listInfos);
                
                Collections.sort(recvInfo, new SectionComparator(this));
                //保存
                dao.saveListInfos(recvInfo);
            } else {
                
                initSections(recvInfo);
                dao.saveListInfos(recvInfo);
            }

            return recvInfo;
        }
        
        protected void onSyncComplete(List<ListInfoSectionData> sectionData) {
            sendSectionsUpdated();
        }

    }

    // 合并服务端与本地栏目，本地已有的保留其选中状态
    private List<ListInfoSectionData> mergeSections(List<ListInfoSectionData> recvInfo,  List<ListInfoSectionData> listInfos){
        // Known sections keep their stored index as sort, and new ones go after them. With 4
        // stored sections, two new ones get sort 4 and 5, and each is selected only if its type is
        // 1.
        int size = listInfos.size();
        int index = 0;
        long selfId = UserInfoManager.getInstance().getUserId();
        for(ListInfoSectionData section : recvInfo){
            // A match by equals takes its name and type from the server, and its sort becomes its
            // index in the stored list.
            if (listInfos.contains(section)) {
                int updateIndex = listInfos.indexOf(section);
                ListInfoSectionData updateSection = listInfos.get(updateIndex);
                updateSection.setSectionname(section.getSectionname());
                updateSection.setSelected(updateSection.isSelected());
                updateSection.setType(section.getType());
                updateSection.setSort(updateIndex);
            } else {
                if (section.getType() == 1) {
                    section.setSelected(true);
                    section.setSort(size+index);
                } else {
                    section.setSelected(false);
                    section.setSort(size+index);
                }
                index++;
                listInfos.add(section);
            }
        }
        // Only sections still in the server list survive, stored ones first in stored order, then
        // the new ones.
        List<ListInfoSectionData> finalList = new ArrayList<>();
        for(ListInfoSectionData ls : listInfos){
            if(recvInfo.contains(ls)){
                finalList.add(ls);
            }
        }
        return finalList;
    }
}
