package com.melmetec.tchat.im;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: GroupDetailProcessor
 * @Description: Group detail processor
 */
public class GroupDetailProcessor {
    
    /**
     * Single thread: saves run one at a time in submission order, so database writes from
     * successive responses never interleave.
     */
    private ExecutorService executor;
    
    /**
     * Save group detail to database
     * 
     * @param response query group detail response
     * @param actionType 1: group list download, 2: group info download
     * @param resultCode operation result
     * @param callback call back listener
     */
    public void processGroupResponse(QueryGroupResponse response, int actionType, int resultCode, GroupMessageHandler.GroupCallback callback) {
        // Returns at once; the save runs on the executor thread.
        this.executor.execute(new GroupDetailSaveRunnable(this, response, actionType, resultCode, callback));
    }
    
    /**
     * volatile together with the double-checked lock below ensures other threads see a fully
     * constructed instance.
     */
    private static volatile GroupDetailProcessor instance = null;

    private GroupDetailProcessor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static GroupDetailProcessor getInstance() {
        if (instance == null) {
            synchronized (GroupDetailProcessor.class) {
                if (instance == null) {
                    instance = new GroupDetailProcessor();
                }
            }
        }
        return instance;
    }

}
